// Stand-in for the xUtils 2 library (not served by any registry): only the members this app calls.
package com.lidroid.xutils.util;

import android.util.Log;

/** Logs under a tag naming the calling class and method. */
public class LogUtils {

    public static void i(String content) {
        Log.i(callerTag(), content);
    }

    private static String callerTag() {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String className = caller.getClassName();
        return className.substring(className.lastIndexOf('.') + 1) + "." + caller.getMethodName();
    }
}
