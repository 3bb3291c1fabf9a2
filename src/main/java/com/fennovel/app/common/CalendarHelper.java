/*
 * Calendar helpers on the default time zone: current date parts with 1-based months, month
 * lengths, and last week's Monday or Sunday.
 */
package com.fennovel.app.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日历工具, 月份从1开始
 */
public class CalendarHelper {

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 某年某月的天数
     */
    public static int getDaysofMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops today's day and time, so a day of 31 cannot roll the month forward before
        // the maximum is read; year 2024, month 2 gives 29.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 上一周(周一至周日)的日期"yyyy-MM-dd": 1 为上周一, 0 为上周日
     */
    public static String getLastweekDay(int start) {
        Calendar calendar = Calendar.getInstance();
        // 本周周一
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -offset);
        // Counting from that Monday, 7 days back is last Monday and 1 day back is last Sunday; any
        // start other than 1 behaves like 0.
        calendar.add(Calendar.DAY_OF_MONTH, start == 1 ? -7 : -1);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
    }
}
