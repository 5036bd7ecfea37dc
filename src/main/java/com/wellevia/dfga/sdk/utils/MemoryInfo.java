/*
 * Reports system RAM from a fresh ActivityManager.MemoryInfo snapshot on each call, and heap sizes
 * of this process from Runtime and Debug. Methods that combine two fields read both from one
 * snapshot so they agree.
 */
package com.wellevia.dfga.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

/**
 * Memory of the device and of this process, in bytes.
 */
public class MemoryInfo {

    /**
     * Builds a new snapshot each time, so two separate calls can see different values.
     */
    private static ActivityManager.MemoryInfo read(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info;
    }

    public static long getTotalMemory(Context context) {
        return read(context).totalMem;
    }

    public static long getAvailableMemory(Context context) {
        return read(context).availMem;
    }

    public static long getFreeMemory(Context context) {
        // Returns the same figure as available memory.
        return getAvailableMemory(context);
    }

    public static long getUsedMemory(Context context) {
        ActivityManager.MemoryInfo info = read(context);
        // Total minus available, both from one snapshot.
        return info.totalMem - info.availMem;
    }

    /** The Java heap this app uses. */
    public static long getAppMemory() {
        Runtime runtime = Runtime.getRuntime();
        // Java heap in use: the heap currently reserved minus its free part; native heap is not
        // included.
        return runtime.totalMemory() - runtime.freeMemory();
    }

    /** Used memory in percent of the total. */
    public static double getMemoryUsage(Context context) {
        ActivityManager.MemoryInfo info = read(context);
        // E.g. total 8,000,000,000 and available 2,000,000,000 give 75.0; a total of 0 or less
        // returns 0 instead of dividing by it.
        return info.totalMem <= 0 ? 0 : (info.totalMem - info.availMem) * 100.0 / info.totalMem;
    }

    public static long getNativeHeapFree() {
        return Debug.getNativeHeapFreeSize();
    }

    public static long getNativeHeapSize() {
        return Debug.getNativeHeapSize();
    }
}
