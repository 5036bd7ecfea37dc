/*
 * Writes log lines to logcat through one static tag and two static switches that are shared by
 * every caller. All the public methods funnel into write, which applies the filter, appends any
 * stack trace and prints. The many names for each level forward to debug, info, warn or error
 * without change.
 */
package com.wellevia.global.base.utils;

import android.util.Log;

/**
 * The Global SDK's log. Every line goes to logcat under one tag (GlobalSdk sets "WelleVia").
 * setEnabled switches the debug and info lines (warnings and errors are always written);
 * setDebug is the SDK's debug mode, which the third-party SDKs follow.
 */
public class Logger2 {

    /**
     * Tag for every line until setTag replaces it.
     */
    private static String sTag = "Logger2";
    /**
     * When false, lines below WARN are dropped unless debug mode is on.
     */
    private static boolean sEnabled = true;
    /**
     * Debug mode flag; all three query methods return this same value.
     */
    private static boolean sDebug;

    public static void setTag(String tag) {
        sTag = tag;
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static boolean isDebugEnabled() {
        return sDebug;
    }

    public static boolean isDebugMode() {
        return sDebug;
    }

    /**
     * Lines are written to logcat at once, so only the standard streams may still hold output.
     */
    public static void flush() {
        System.out.flush();
        System.err.flush();
    }

    private static void write(int priority, String msg, Throwable tr) {
        // Lines below WARN are dropped only when both flags are off, so setDebug(true) keeps debug
        // and info lines even after setEnabled(false).
        if (priority < Log.WARN && !sEnabled && !sDebug) {
            return;
        }
        // String.valueOf turns a null message into "null" instead of failing.
        String text = String.valueOf(msg);
        if (tr != null) {
            // The stack trace goes after a newline, so one call prints the message and its trace
            // together.
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, sTag, text);
    }

    public static void verbose(String msg) {
        write(Log.VERBOSE, msg, null);
    }

    public static void debug(String msg) {
        write(Log.DEBUG, msg, null);
    }

    public static void debug(String msg, Throwable tr) {
        write(Log.DEBUG, msg, tr);
    }

    public static void debugThrowable(String msg, Throwable tr) {
        write(Log.DEBUG, msg, tr);
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void logDebug(String msg) {
        debug(msg);
    }

    public static void logDetail(String msg) {
        debug(msg);
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void info(String msg) {
        write(Log.INFO, msg, null);
    }

    public static void info(String msg, Throwable tr) {
        write(Log.INFO, msg, tr);
    }

    /**
     * Prefixes the line with the caller's class, e.g. a fragment's lifecycle step.
     */
    public static void info(Object owner, String msg) {
        // An owner of class MainFragment and message "onResume" give the line
        // "MainFragment---onResume".
        info((owner == null ? "null" : owner.getClass().getSimpleName()) + "---" + msg);
    }

    public static void i(String msg) {
        info(msg);
    }

    public static void logInfo(String msg) {
        info(msg);
    }

    public static void logInfo(String msg, Throwable tr) {
        info(msg, tr);
    }

    public static void warn(String msg) {
        write(Log.WARN, msg, null);
    }

    public static void warn(String msg, Throwable tr) {
        write(Log.WARN, msg, tr);
    }

    public static void w(String msg) {
        warn(msg);
    }

    public static void logWarning(String msg) {
        warn(msg);
    }

    public static void logWarn(String msg) {
        warn(msg);
    }

    public static void error(String msg) {
        write(Log.ERROR, msg, null);
    }

    public static void error(String msg, Throwable tr) {
        write(Log.ERROR, msg, tr);
    }

    public static void e(String msg) {
        error(msg);
    }

    public static void e(String msg, Throwable tr) {
        error(msg, tr);
    }

    public static void logError(String msg) {
        error(msg);
    }

    public static void logError(String msg, Throwable tr) {
        error(msg, tr);
    }

    public static void logException(String msg, Throwable tr) {
        error(msg, tr);
    }

    public static void logThrowable(String msg, Throwable tr) {
        error(msg, tr);
    }
}
