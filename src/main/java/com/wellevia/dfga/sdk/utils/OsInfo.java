package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.os.SystemClock;

/**
 * Times of the running system, in milliseconds.
 */
public class OsInfo {

    /** When the system booted, as a wall-clock time. */
    public static long getOsLaunchTime() {
        // Wall clock minus time since boot, so the result moves when the clock is changed.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    /** How long the system has been awake since it booted (deep sleep not counted). */
    public static long getOsActiveTime(Context context) {
        // The context is not used.
        return SystemClock.uptimeMillis();
    }

    /** How long ago the system booted, sleep included. */
    public static long getOsStartTime() {
        return SystemClock.elapsedRealtime();
    }
}
