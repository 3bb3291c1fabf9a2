/*
 * Contract for a downloader that saves a URL to a file path, reports through one
 * IDownloadListener, and takes its state from the STATE_ values.
 */
package com.fennovel.app.modules.device;

public interface IDownload {
    int STATE_NORMAL = 0x00;
    int STATE_PLAY = 0x01;
    int STATE_WAIT = 0x02;
    int STATE_PAUSE = 0x03;
    int STATE_INTERRUPT = 0x04;
    int STATE_DONE = 0x05;
    /**
     * Error states step by 0x10 (16, 32, 48, 64, 80), so they never overlap the plain states 0 to
     * 5.
     */
    int STATE_ERROR_IO = 0x010;

    int STATE_ERROR_SPACE_FULL = 0x020;
    int STATE_ERROR_TIME_OUT = 0x030;
    int STATE_ERROR_NETWORKS = 0x040;
    int STATE_ERROR_SERVER = 0x050;

    void setOnDownloadListener(IDownloadListener l);

    void download(String url, String path);

    void setState(int state);
}
