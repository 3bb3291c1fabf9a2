/*
 * Sends Android log output. log always writes at debug level under the fixed TAG. The level
 * methods write only when isDebug is true; it starts false and nothing shown sets it, so by
 * default they print nothing. A null message is logged as "null", and a null or empty tag falls
 * back to TAG. e writes at debug level under TAG and does not use the tag argument.
 */
package com.fennovel.app.common;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

    private static final String TAG = "yczx_";

    //设置我们是否需要在debug的时候进行日志的打印
    private static boolean isDebug = false;
    public LogUtil() {
    }


    public static void log(String msg) {
        // The one method not gated by isDebug.
        Log.d(TAG, (msg == null ? "null" : msg));
    }

    public static void v(String tag, String msg) {
        if (isDebug == true) {
            Log.v(isStrEmpty(tag) ? TAG : tag, msg == null? "null" : msg);
        }
    }

    public static void v(String msg) {
        v(TAG, msg == null ? "null" : msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug == true) {
            Log.d(isStrEmpty(tag) ? TAG : tag, msg);
        }
    }

    public static void d(String msg) {
        d(TAG, msg == null ? "null" : msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug == true) {
            Log.i(isStrEmpty(tag) ? TAG : tag, msg == null ? "null" : msg);
        }
    }

    public static void i(String msg) {
        i(TAG, msg == null ? "null" : msg);
    }

    public static void w(String tag, String msg) {
        if (isDebug == true) {
            Log.w(isStrEmpty(tag) ? TAG : tag, msg == null ? "null" : msg);
        }
    }
    public static void w(String msg) {
        w(TAG, msg == null ? "null" : msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug == true) {
            // Writes with Log.d and the fixed TAG whatever tag was passed in.
            Log.d(TAG, msg == null ? "null" : msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg == null ? "null" : msg);
    }

    private static boolean isStrEmpty(String str) {
        if (str == null || str.equals("")) {
            return true;
        }
        return false;
    }
}
