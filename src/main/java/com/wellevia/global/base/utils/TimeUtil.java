package com.wellevia.global.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Clock and date texts. Times are milliseconds, except the int form of formatTime, which takes
 * the seconds the server sends.
 */
public class TimeUtil {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static long currentTimeSeconds() {
        // Integer division drops the rest, e.g. 5999 ms gives 5 s.
        return System.currentTimeMillis() / 1000;
    }

    public static String format(long millis, String pattern) {
        // A new SimpleDateFormat per call, as one instance must not be shared across threads. Uses
        // the default locale and time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatTime(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatTime(int seconds, String pattern) {
        // 1000L makes the product long. A seconds count of e.g. 1,700,000,000 times int 1000 would
        // overflow.
        return format(seconds * 1000L, pattern);
    }

    /**
     * Rewrites a date text from inPattern to outPattern; a text that doesn't parse is returned as
     * it is.
     */
    public static String formatDate(String date, String outPattern, String inPattern) {
        // Parsing and formatting both use the default time zone, so the instant is kept as
        // written.
        Calendar calendar = parseDate(date, inPattern);
        if (calendar == null) {
            return date;
        }
        return format(calendar.getTimeInMillis(), outPattern);
    }

    /**
     * The date as a Calendar, or null when the text doesn't match the pattern.
     */
    public static Calendar parseDate(String date, String pattern) {
        // A null text gives null before any parsing.
        if (date == null) {
            return null;
        }
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing. Text after the matched part is ignored.
            Date parsed = new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parsed);
            return calendar;
        } catch (ParseException e) {
            Logger2.warn("---TimeUtil--- parseDate " + date + " with " + pattern + " failed");
            return null;
        }
    }
}
