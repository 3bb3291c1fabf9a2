/*
 * Callback contract for the results of live video control commands. Each method receives a result
 * code, and startPlayResult also receives a play URL.
 */
package com.beldano.vidoe.jimi;

public interface ILiveConnectListener {


    // 视频图片开启指令返回结果
    void startVedioImageResult(int code);
    // 视频图片关闭指令返回结果
    void stopVedioImageResult(int code);
    // 自定义心跳包返回结果
    void sendHeartBeatResult(int code);
    // 开启播放服务器发送指令to设备
    void startPlayResult(int code, String url);
    // 关闭播放服务器发送指令to设备
    void stopPlayResult(int code);
    // 切换摄像头
    void switchCameraResult(int code );



}
