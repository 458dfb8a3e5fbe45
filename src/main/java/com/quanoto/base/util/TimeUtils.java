/*
 * Formats epoch milliseconds and finds local-time boundaries: the start and end of the day, the
 * Monday start of the week, and the start of the month and year. All of them are built from the
 * day-start calendar.
 */
package com.quanoto.base.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtils {

    public static String long2Format(long time, String pattern) {
        // Creates a new formatter on each call, using the default locale and time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    private static Calendar dayStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static long getFirstTimeOfDay(long time) {
        return dayStart(time).getTimeInMillis();
    }

    public static long getEndTimeOfDay(long time) {
        Calendar calendar = dayStart(time);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        // The start of the next day minus 1 ms, which is 23:59:59.999 of the same day.
        return calendar.getTimeInMillis() - 1;
    }

    /**
     * 本周第一天（周一）0 点
     */
    public static long getFirstTimeOfWeek(long time) {
        Calendar calendar = dayStart(time);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so Monday (2) gives an offset of 0, Sunday
        // (1) goes 6 days back and Saturday (7) goes 5 days back.
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -offset);
        return calendar.getTimeInMillis();
    }

    public static long getFirstTimeOfMonth(long time) {
        Calendar calendar = dayStart(time);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    public static long getFirstTimeOfYear(long time) {
        Calendar calendar = dayStart(time);
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTimeInMillis();
    }
}
