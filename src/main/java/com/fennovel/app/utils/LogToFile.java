/*
 * Logs errors to logcat and appends the same message, with a local timestamp and level, to log.txt
 * in the app's files directory. init must be called with a Context first; until then e still logs
 * to logcat but writes nothing to the file.
 */
package com.fennovel.app.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志输出到logcat, 并追加到应用files目录下的log.txt
 */
public class LogToFile {

    private static File logFile;

    public static void init(Context context) {
        logFile = new File(context.getFilesDir(), "log.txt");
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        writeToFile("E", tag, msg);
    }

    private static synchronized void writeToFile(String level, String tag, String msg) {
        if (logFile == null) {
            return;
        }
        // A new formatter per call, since SimpleDateFormat is not thread-safe; each line reads
        // time, a space, then level/tag: message.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
        FileWriter writer = null;
        try {
            // true opens in append mode; the writer is opened and closed on every call, so each
            // line is written out before the method returns.
            writer = new FileWriter(logFile, true);
            writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(writer);
        }
    }
}
