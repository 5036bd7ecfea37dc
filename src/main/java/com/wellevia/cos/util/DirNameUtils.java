package com.wellevia.cos.util;

/**
 * Names of the day folders the temporary download and encryption files go in: the day number since
 * 1970 (UTC), so old folders can be told by their distance from today's.
 */
public class DirNameUtils {
    private static final long DAY = 24L * 60 * 60 * 1000;

    public static String getCurrentDirName() {
        // Integer division gives whole days since the epoch in UTC, whatever the device's time
        // zone. Example: 86,400,000 ms gives "1".
        return String.valueOf(System.currentTimeMillis() / DAY);
    }

    public static String getDirName() {
        return getCurrentDirName();
    }

    public static String generateDirName() {
        return getCurrentDirName();
    }

    public static String createDirName() {
        return getCurrentDirName();
    }

    /** Days from the first folder name to the second. */
    public static long getDistance(String from, String to) {
        // Negative when "to" is the earlier day. A name that is not a number throws
        // NumberFormatException.
        return Long.parseLong(to) - Long.parseLong(from);
    }
}
