/*
 * Debug logging for the BLE code: messages are written only after openDebug(true), and their tags
 * carry the shared HEAD prefix so they filter together.
 */
package com.belverio.bl.ble.common.utils;

import android.util.Log;

/**
 * 蓝牙模块日志，BleConfig.setEnableLog 打开
 */
public class Dbug {
    private static final String HEAD = "BLE_";
    private static boolean debug = false;

    private Dbug() {
    }

    public static String getHeadStr() {
        return HEAD;
    }

    public static void openDebug(boolean open) {
        debug = open;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(HEAD + tag, msg);
        }
    }
}
