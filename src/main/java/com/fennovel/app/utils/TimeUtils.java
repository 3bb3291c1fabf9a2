/*
 * Converts UTC time strings to the device's time zone and formats second counts as clock text;
 * getTimeLocal only fixes the input pattern for utc2Local.
 */
package com.fennovel.app.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间转换
 */
public class TimeUtils {

    /**
     * UTC时间字符串转为本地时间字符串; 为空或解析失败返回""
     */
    public static String utc2Local(String utcTime, String utcPattern, String localPattern) {
        if (TextUtils.isEmpty(utcTime)) {
            return "";
        }
        SimpleDateFormat utcFormat = new SimpleDateFormat(utcPattern, Locale.getDefault());
        // The input is read as UTC whatever the device zone, e.g. 10:00:00 UTC prints as 18:00:00
        // on a device set to UTC+8.
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date;
        try {
            date = utcFormat.parse(utcTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        SimpleDateFormat localFormat = new SimpleDateFormat(localPattern, Locale.getDefault());
        localFormat.setTimeZone(TimeZone.getDefault());
        return localFormat.format(date);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"格式的UTC时间转为本地时间, 按pattern输出
     */
    public static String getTimeLocal(String utcTime, String pattern) {
        return utc2Local(utcTime, "yyyy-MM-dd HH:mm:ss", pattern);
    }

    /**
     * 秒数转为"HH:mm:ss", 如 3725 为 "01:02:05"
     */
    public static String secToTime(long time) {
        if (time <= 0) {
            return "00:00:00";
        }
        // Hours are not capped at 24: 90000 s gives 25 h, 0 min, 0 s, shown as "25:00:00".
        long hour = time / 3600;
        long minute = time % 3600 / 60;
        long second = time % 60;
        return unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
    }

    private static String unitFormat(long i) {
        // Pads single digits only, so 100 hours stays "100".
        return i < 10 ? "0" + i : String.valueOf(i);
    }
}
