/*
 * Reads space with StatFs for the data directory and, only when it is mounted, for the external
 * storage directory. Each call builds a new StatFs, so figures from separate calls may not add up.
 */
package com.wellevia.dfga.sdk.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Space of the internal data storage and of the external storage, in bytes; -1 when unknown.
 */
public class StorageInfo {

    /**
     * Returns null when StatFs cannot be built for the path; each caller turns null into -1.
     */
    private static StatFs stat(File dir) {
        try {
            return new StatFs(dir.getPath());
        } catch (Exception e) {
            return null;
        }
    }

    public static long getTotalSpace() {
        StatFs stat = stat(Environment.getDataDirectory());
        return stat == null ? -1 : stat.getTotalBytes();
    }

    public static long getFreeSpace() {
        StatFs stat = stat(Environment.getDataDirectory());
        // Available bytes are those an app can use, which can be fewer than all free blocks.
        return stat == null ? -1 : stat.getAvailableBytes();
    }

    public static long getUsedSpace() {
        StatFs stat = stat(Environment.getDataDirectory());
        // Blocks not available to apps count as used, e.g. 64 GB total with 20 GB available gives
        // 44 GB.
        return stat == null ? -1 : stat.getTotalBytes() - stat.getAvailableBytes();
    }

    public static long getAvailableSdSize() {
        // Any state other than mounted, read-only included, returns -1 before StatFs is tried.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return -1;
        }
        StatFs stat = stat(Environment.getExternalStorageDirectory());
        return stat == null ? -1 : stat.getAvailableBytes();
    }

    public static long getTotalSdSize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return -1;
        }
        StatFs stat = stat(Environment.getExternalStorageDirectory());
        return stat == null ? -1 : stat.getTotalBytes();
    }
}
