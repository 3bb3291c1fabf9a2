/*
 * Writes error logs only while the public isDebug switch is on, which it is not by default.
 */
package com.beldano.vidoe.utils;

import android.util.Log;

/**
 * 视频库日志，isDebug 为 true 时输出
 */
public class LogUtil {
    public static boolean isDebug = false;

    private LogUtil() {
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }
}
