/*
 * Download callbacks; getNotifyFlags returns a bit mask of FLAG_ values, each being a separate bit
 * from 1 to 16.
 */
package com.fennovel.app.modules.device;

public interface IDownloadListener {
    int FLAG_NOT = 0x00;
    int FLAG_FINISH = 0x01;
    int FLAG_PROGRESS = 0x01 << 1;
    int FLAG_STATE_CHANGE = 0x01 << 2;
    int FLAG_ERROR = 0x01 << 3;
    int FLAG_ALL = 0x01 << 4;

    void onFinish();

    void onProgress(long progress);

    void onStateChange(int state);

    void onError(int errorCode);

    int getNotifyFlags();
}
