/*
 * Static logger that, once enabled, writes each message to logcat with the caller's file, line and
 * method, and forwards the same text to the console window under a level name. Both logging paths
 * do nothing while disabled, which is the starting state; logToWindow skips logcat and the caller
 * prefix.
 */
package com.wellevia.activity.logconsole.logger;

import android.text.TextUtils;
import android.util.Log;

import com.wellevia.activity.logconsole.ConsoleWindow;

public class Logger2 {

    private static String defaultTag = "wp_log_console_wellevia";
    private static boolean enabled = false;


    public static void setEnabled(boolean flag) {
        // An empty tag keeps the current tag, so only the flag changes.
        configure(flag, "");
    }

    public static void configure(boolean enabled, String tag) {
        Logger2.enabled = enabled;
        if (!TextUtils.isEmpty(tag)) {
            Logger2.defaultTag = tag;
        }
    }

    public static void logDebug(String message) {
        logInternal(Log.DEBUG, null, message);
    }


    public static void logInfo(String message) {
        logInternal(Log.INFO, null, message);
    }


    public static void logError(String message) {
        logInternal(Log.ERROR, null, message);
    }


    private static void logInternal(int level, String tag, String message) {
        if (!enabled) {
            return;
        }
        StackTraceElement[] stackTraceElements = Thread.currentThread()
                .getStackTrace();
        // Fixed depth: the frame at index 4 is taken as the caller, which holds only when
        // logInternal is reached through one of the one-line wrappers above.
        int callerIndex = 4;
        // Holds the source file name, not a class name.
        String callerClassName = stackTraceElements[callerIndex].getFileName();
        String callerMethodName = stackTraceElements[callerIndex]
                .getMethodName();
        int callerLineNumber = stackTraceElements[callerIndex].getLineNumber();
        String levelText = "";
        // The wrappers always pass a null tag, so defaultTag is used.
        if (TextUtils.isEmpty(tag)) {
            tag = defaultTag;
        }
        String formated = callerMethodName.substring(0, 1).toUpperCase()
                + callerMethodName.substring(1);
        StringBuilder sbf = new StringBuilder();
        sbf.append("[").append("(").append(callerClassName).append(":")
                .append(callerLineNumber).append(")").append("#")
                .append(formated).append("]").append(message);
        // Level names match the filter strings the console adapters test, including "warning" for
        // WARN; a level outside these cases writes nothing to logcat and forwards an empty level.
        switch (level) {
            case Log.ERROR:
                Log.e(tag, sbf.toString());
                levelText = "error";
                break;
            case Log.WARN:
                Log.w(tag, sbf.toString());
                levelText = "warning";
                break;
            case Log.INFO:
                Log.i(tag, sbf.toString());
                levelText = "info";
                break;
            case Log.DEBUG:
                Log.d(tag, sbf.toString());
                levelText = "debug";
                break;
            case Log.VERBOSE:
                Log.v(tag, sbf.toString());
                levelText = "verbose";
                break;
        }
        // The prefixed text, not the bare message, is what appears in the console list.
        ConsoleWindow.getInstance().logWithLevel(sbf.toString(), levelText);
    }

    public static void logToWindow(int level, String message) {
        if (!enabled) {
            return;
        }
        String levelText = "";
        switch (level) {
            case Log.ERROR:
                levelText = "error";
                break;
            case Log.WARN:
                levelText = "warning";
                break;
            case Log.INFO:
                levelText = "info";
                break;
            case Log.DEBUG:
                levelText = "debug";
                break;
            case Log.VERBOSE:
                levelText = "verbose";
                break;
        }
        // The bare message goes to the console with no caller prefix; an unmatched level sends an
        // empty level name.
        ConsoleWindow.getInstance().logWithLevel(message, levelText);
    }
}
