package com.fennovel.app.entitys;

import java.io.Serializable;

/**
 * Every field defaults to "" so the UI never receives null for a missing key.
 */
public class NotifiPushModel implements Serializable {
    public String imei = "";//报警设备的ID
    public String statusName = "";//状态名字
    public String devName = "";//设备名字
    public String type = ""; //警报类型
    public String pusher = ""; //推送人
    public String pushTime = ""; //推送时间
    public String soundName = ""; //报警音名字
    public String message = "";  //消息
    public String title = "";  //标题
    public String clickUrl = ""; //是否可以被点击
    public String id = ""; //消息ID
    public String startTime = ""; //开始时间
    public String endTime = ""; //结束时间
}
