/*
 * Stand-in for the vendor network SDK (com.one.networksdk): its logcat logger; debug and warning
 * lines show once init(true) has run.
 */
package com.one.networksdk.utils;

import android.util.Log;

public final class Logger {
    private static final String TAG = "OneNetwork";
    private static volatile boolean enabled;

    private Logger() {
    }

    public static void init(boolean enable) {
        enabled = enable;
    }

    public static void setDebug(boolean enable) {
        enabled = enable;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (enabled) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
