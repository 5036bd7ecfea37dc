package com.wellevia.dfga.sdk.utils;

import java.util.Calendar;

public class DateUtils {

    /** True when both times fall on the same calendar day of the default time zone. */
    public static boolean isSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        // Comparing the year as well keeps the same day of different years apart.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static long getTimestampDaysAgo(int days) {
        // The long literal keeps the product from overflowing int: 30 days is 2,592,000,000 ms.
        return System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
    }
}
