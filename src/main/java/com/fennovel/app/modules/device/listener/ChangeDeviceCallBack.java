package com.fennovel.app.modules.device.listener;

/**
 * 切换设备的回调: name is the newly chosen device's name, or its IMEI when it has none.
 */
public interface ChangeDeviceCallBack {
    void ChangeDevice(String name);
}
