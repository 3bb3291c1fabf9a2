/*
 * Wraps android.util.Log so that each call logs only when T.isDebug() returns true. It builds the
 * tag from the call stack, so each line names the class, method and line that called LogUtil. The
 * optional customTagPrefix goes in front of that tag; e(TAG, msg) skips both and uses the tag as
 * given.
 */
package com.lanreto.frame.common.utils;

import android.text.TextUtils;
import android.util.Log;

import com.lanreto.frame.T;

public class LogUtil {
    /**
     * Public and mutable; setting it to null or an empty string drops the prefix and its colon
     * from every generated tag.
     */
    public static String customTagPrefix = "Terran_log";  // 日志前缀

    private LogUtil(){ }

    /**
     * 获取日志打印的 TAG (类名:方法)
     * @return String
     */
    private static String generateTag(){
        // Index 2 skips frame 0 (generateTag) and frame 1 (the public LogUtil method), so
        // generateTag must be called directly from those methods; any wrapper in between would
        // make the tag name the wrong frame.
        StackTraceElement caller = new Throwable().getStackTrace()[2]; // 获取被调用者的描述
        String callerClazzName = caller.getClassName();
        // lastIndexOf returns -1 for a class without a package, so substring(0) keeps the whole
        // name; nested classes keep their $ part.
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".")+1);
        String tag = String.format("%s.%s(L:%d)", callerClazzName, caller.getMethodName(), caller.getLineNumber());
        tag = TextUtils.isEmpty(customTagPrefix)? tag: customTagPrefix + ":" + tag;
        return tag;
    }

    // 级别为 VERBOSE
    public static void v(String msg){
        if(!T.isDebug()) return;
        Log.v(generateTag(), msg);
    }

    // 级别为 VERBOSE
    public static void v(String msg, Throwable thr){
        if(!T.isDebug()) return;
        Log.v(generateTag(), msg, thr);
    }

    // 级别为 DEBUG
    public static void d(String msg){
        if(!T.isDebug()) return;
        Log.d(generateTag(), msg);
    }

    // 级别为 DEBUG
    public static void d(String msg, Throwable thr){
        if(!T.isDebug()) return;
        Log.d(generateTag(), msg, thr);
    }

    // 级别为 INFO
    public static void i(String msg){
        if(!T.isDebug()) return;
        Log.i(generateTag(), msg);
    }

    // 级别为 INFO
    public static void i(String msg, Throwable thr){
        if(!T.isDebug()) return;
        Log.i(generateTag(), msg, thr);
    }

    // 级别为 WARN
    public static void w(String msg){
        if(!T.isDebug()) return;
        Log.w(generateTag(), msg);
    }

    // 级别为 WARN
    public static void w(String msg, Throwable thr){
        if(!T.isDebug()) return;
        Log.w(generateTag(), msg, thr);
    }

    // 级别为 WARN
    public static void w(Throwable thr){
        if(!T.isDebug()) return;
        Log.w(generateTag(), thr);
    }

    // 级别为 ERROR
    public static void e(String msg){
        if(!T.isDebug()) return;
        Log.e(generateTag(), msg);
    }

    public static void e(String TAG, String msg){
        if(!T.isDebug()) return;
        Log.e(TAG, msg);
    }

    // 级别为 ERROR
    public static void e(String msg, Throwable thr){
        if(!T.isDebug()) return;
        Log.e(generateTag(), msg, thr);
    }

    // 级别为 ASSERT
    public static void wtf(String msg){
        if(!T.isDebug()) return;
        Log.wtf(generateTag(), msg);
    }

    // 级别为 ASSERT
    public static void wtf(String msg, Throwable thr){
        if(!T.isDebug()) return;
        Log.wtf(generateTag(), msg, thr);
    }

    // 级别为 ASSERT
    public static void wtf(Throwable thr){
        if(!T.isDebug()) return;
        Log.wtf(generateTag(), thr);
    }
}
