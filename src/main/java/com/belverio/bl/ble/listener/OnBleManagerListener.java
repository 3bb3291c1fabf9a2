/*
 * Callbacks through which BleManager reports to its client: scanning, Bluetooth power changes,
 * connection results, command time-outs and received data. One implementor receives all of them.
 */
package com.belverio.bl.ble.listener;

import android.bluetooth.BluetoothDevice;

/**
 * BleManager 的回调
 */
public interface OnBleManagerListener {

    void startScanDevice();

    void endScanDevice();

    void scanTimeOut();

    /**
     * @param requestCode 超时的指令：sendHexStringCmd 为指令字符串的 hashCode，getToken 为 -201
     */
    void cmdTimeTimeOut(int requestCode);

    void bluetoothOn();

    void bluetoothOff();

    /**
     * @param isFromUser 是否为手动断开
     */
    void disconnect(boolean isFromUser);

    void connectionSuccess();

    /**
     * @param isTimeOut true 为连接超时，false 为连接失败
     */
    void connectionFailed(boolean isTimeOut);

    /**
     * @param data 收到的数据，大写十六进制字符串
     */
    void getData(String data);

    void searchBleDevice(BluetoothDevice device);
}
