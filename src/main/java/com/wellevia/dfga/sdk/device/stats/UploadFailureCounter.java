package com.wellevia.dfga.sdk.device.stats;

/**
 * Counts client-log uploads that failed in a row. After five of them the uploads pause, for ten
 * minutes after the last failure; a success starts the count again.
 */
public class UploadFailureCounter {
    private static final int LIMIT = 5;
    private static final long PAUSE_MS = 10 * 60 * 1000L;

    private static int failures;
    private static long lastFailure;

    public static synchronized boolean isLimitReached() {
        // The counts live only in memory. Example: after the fifth failure, checks return true for
        // ten minutes, and the first check after that resets the count to 0.
        if (failures >= LIMIT && System.currentTimeMillis() - lastFailure > PAUSE_MS) {
            failures = 0;
        }
        return failures >= LIMIT;
    }

    public static synchronized void increase() {
        failures++;
        lastFailure = System.currentTimeMillis();
    }

    public static synchronized void reset() {
        failures = 0;
    }
}
