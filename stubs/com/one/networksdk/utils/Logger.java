/*
 * Stand-in for the maker's network SDK (com.one.networksdk, not served): its log, printed to
 * logcat when debug is on (errors always).
 */
package com.one.networksdk.utils;

import android.util.Log;

public final class Logger {
    private static final String TAG = "OneNetwork";
    private static volatile boolean debug;

    private Logger() {
    }

    public static void init(boolean isDebug) {
        debug = isDebug;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (debug) {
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
