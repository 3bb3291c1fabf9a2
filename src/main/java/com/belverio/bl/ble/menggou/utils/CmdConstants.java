/*
 * Holds BLE commands written as hex text.
 */
package com.belverio.bl.ble.menggou.utils;

/**
 * 蓝牙指令（十六进制字符串）
 */
public class CmdConstants {

    /**
     * 获取蓝牙随机码：类型 06、子类型 01；设备以 0602 开头的数据应答（见 BleManager 的超时取消）
     */
    public static final String CMD_GET_TOKEN = "0601";

    private CmdConstants() {
    }
}
