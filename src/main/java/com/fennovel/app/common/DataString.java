/*
 * Formats dates for track queries: the day n days back, the current minute, and today's offset
 * from Monday. The Context argument is not used.
 */
package com.fennovel.app.common;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 轨迹查询用的日期字符串
 */
public class DataString {

    public DataString(Context context) {
    }

    /**
     * n天前的日期"yyyy-MM-dd", 0 为今天
     */
    public String getYesDate(int n) {
        Calendar calendar = Calendar.getInstance();
        // A negative n gives a date in the future.
        calendar.add(Calendar.DAY_OF_MONTH, -n);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * 当前时间"yyyy-MM-dd HH:mm"
     */
    public String getTodayData() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Calendar.getInstance().getTime());
    }

    /**
     * 今天距本周周一的天数, 周一为0, 周日为6
     */
    public int getThisWeek1() {
        // Sunday (1) gives (1+5)%7 = 6, and Monday (2) gives 0.
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }
}
