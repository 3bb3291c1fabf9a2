/*
 * Converts between millisecond times and date strings in the default locale and time zone; a parse
 * failure becomes 0.
 */
package com.fennovel.app.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间与字符串转换
 */
public class DateToStringUtils {

    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * "yyyy-MM-dd HH:mm:ss"转为毫秒, 解析失败返回0
     */
    public static long dateStr2Long(String dateStr) {
        return parse(dateStr, DEFAULT_FORMAT);
    }

    /**
     * 不带秒的"yyyy-MM-dd HH:mm"转为毫秒, 解析失败返回0
     */
    public static long dateStr2LongNos(String dateStr) {
        return parse(dateStr, "yyyy-MM-dd HH:mm");
    }

    public static String longToDateFormat(long time, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(time));
    }

    /**
     * 毫秒时间戳转为时间字符串, format为空时用"yyyy-MM-dd HH:mm:ss"
     */
    public static String timeStamp2Date(long timeStamp, String format) {
        // An empty format falls back to seconds precision instead of producing an empty string.
        if (format == null || format.isEmpty()) {
            format = DEFAULT_FORMAT;
        }
        return longToDateFormat(timeStamp, format);
    }

    /**
     * Both parsers end here. Null and unparseable text both return 0, the same value as the epoch
     * itself, so callers cannot tell them apart.
     */
    private static long parse(String dateStr, String format) {
        if (dateStr == null) {
            return 0;
        }
        try {
            // parse(String) reads only a leading match, so any text after the pattern is ignored.
            return new SimpleDateFormat(format, Locale.getDefault()).parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
