package com.wellevia.global.base.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Click guards. isFastClick and its other names: true when the same action was let through less
 * than {@link #INTERVAL} ms before (the repeat is then ignored). isMultiClick / check: true once
 * the given number of taps fell within the given time (hidden debug taps).
 */
public class ClickGuard {

    static final long INTERVAL = 1000;

    private static final Map<String, Long> LAST_CLICKS = new HashMap<>();
    private static long[] sTaps = new long[0];

    public static synchronized boolean isFastClick(String key) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICKS.get(key);
        // elapsedRealtime does not jump when the wall clock changes. An ignored repeat does not
        // store its time, so the interval counts from the last click let through.
        if (last != null && now - last < INTERVAL) {
            return true;
        }
        LAST_CLICKS.put(key, now);
        return false;
    }

    public static boolean isRapidClick(String key) {
        return isFastClick(key);
    }

    public static boolean isRepeatClick(String key) {
        return isFastClick(key);
    }

    public static synchronized boolean isMultiClick(int count, long duration) {
        if (sTaps.length != count) {
            sTaps = new long[count];
        }
        // sTaps keeps the last count tap times, oldest first. A different count starts the window
        // again.
        System.arraycopy(sTaps, 1, sTaps, 0, count - 1);
        sTaps[count - 1] = SystemClock.elapsedRealtime();
        // A zero in the oldest slot means fewer than count taps so far. For example, count 5 and
        // duration 2000 need five taps within 2 s.
        if (sTaps[0] != 0 && sTaps[count - 1] - sTaps[0] <= duration) {
            // Emptied so the next trigger needs a whole new set of taps.
            sTaps = new long[count];
            return true;
        }
        return false;
    }

    public static boolean check(int count, long duration) {
        return isMultiClick(count, duration);
    }
}
