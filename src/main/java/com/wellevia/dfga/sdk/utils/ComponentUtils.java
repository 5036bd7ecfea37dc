package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Limits how often one kind of internal error is reported: each key is reported on its first
 * three occurrences of a day, after that not again until the next day.
 */
public class ComponentUtils {
    private static final int REPORTS_PER_DAY = 3;
    private static Counter counter;

    /**
     * Only the first call creates the Counter, so later calls with another context change nothing.
     */
    public static synchronized void init(Context context) {
        if (counter == null) {
            counter = new Counter(context.getApplicationContext());
        }
    }

    public static String buildKey(String methodName, int code) {
        return methodName + "_" + code;
    }

    /**
     * Initializes on demand, so callers need not call init first.
     */
    public static synchronized Counter getCounter(Context context) {
        init(context);
        return counter;
    }

    public static final class Counter {
        private final SharedPreferences prefs;

        Counter(Context context) {
            prefs = context.getSharedPreferences("dfga_report_counter", Context.MODE_PRIVATE);
        }

        /** Counts one occurrence of the key and tells whether this one is to be reported. */
        public synchronized boolean shouldReport(String key) {
            long now = System.currentTimeMillis();
            // The default day 0 never matches today, so the first call ever also starts a fresh
            // day.
            if (!DateUtils.isSameDay(prefs.getLong("day", 0), now)) {
                // Clearing drops every key's count, so all keys start again at zero each day.
                prefs.edit().clear().putLong("day", now).apply();
            }
            int count = prefs.getInt(key, 0) + 1;
            prefs.edit().putInt(key, count).apply();
            // Counts 1, 2 and 3 are reported; the fourth and later return false but still count
            // up.
            return count <= REPORTS_PER_DAY;
        }

        public synchronized int getReportCount(String key) {
            return prefs.getInt(key, 0);
        }
    }
}
