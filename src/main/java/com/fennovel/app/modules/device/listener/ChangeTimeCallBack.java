package com.fennovel.app.modules.device.listener;

/**
 * 时间选择窗口关闭的回调: confirmed is true when a new range was confirmed and its track is being
 * requested, false when the window was cancelled.
 */
public interface ChangeTimeCallBack {
    void ChangeTime(boolean confirmed);
}
