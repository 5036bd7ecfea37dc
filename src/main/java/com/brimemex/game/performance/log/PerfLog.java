/*
 * Static logging facade that drops every call unless setEnabled(true) has been called, and
 * otherwise formats the message with its arguments and writes it to Android's Log through a single
 * Logger2. That logger is held in a one-element array read under a lock. The untagged helpers
 * forward to their tagged forms with the fixed tag "Game_Performance". Logging is off by default,
 * so nothing is written until a caller turns it on.
 */
package com.brimemex.game.performance.log;

import android.util.Log;

/**
 * 日志封装工具类
 */

public class PerfLog {

    private static boolean enabled = false;
    private static final Logger2 LOGGER = new Logger2() {
        @Override
        public void info(String tag, String message, Object... args) {
            // String.format runs only when arguments are given, so a message with a stray percent
            // sign and no args is logged as is; with args, a malformed format throws
            // IllegalFormatException.
            if (args != null && args.length != 0) {
                message = String.format(message, args);
            }

            Log.i(tag, message);
        }

        @Override
        public void error(String tag, String message, Object... args) {
            if (args != null && args.length != 0) {
                message = String.format(message, args);
            }

            Log.e(tag, message);
        }

        @Override
        public void debug(String tag, String message, Object... args) {
            if (args != null && args.length != 0) {
                message = String.format(message, args);
            }

            Log.d(tag, message);
        }

        @Override
        public void errorWithThrowable(String tag, Throwable throwable, String message, Object... args) {
            if (args != null && args.length != 0) {
                message = String.format(message, args);
            }

            // A null message becomes empty, and two spaces separate it from the stack trace text.
            Log.e(tag, (message == null ? "" : message) + "  " + Log.getStackTraceString(throwable));
        }
    };

    /**
     * One-slot holder for the active logger; the built-in LOGGER is the only value ever stored in
     * it.
     */
    private static final Logger2[] LOGGERS = new Logger2[]{LOGGER};


    public static Logger2 getLogger() {
        // Reads the logger under a lock on the array, which guards LOGGERS[0].
        synchronized (LOGGERS) {
            return LOGGERS[0];
        }
    }

    public static void info(String message, Object... args) {
        PerfLog.infoWithTag("Game_Performance", message, args);
    }

    public static void infoWithTag(String tag, String message, Object... args) {
        if (enabled) {
            getLogger().info(tag, message, args);
        }
    }

    public static void errorWithTag(String tag, String message, Object... args) {
        if (enabled) {
            getLogger().error(tag, message, args);
        }
    }


    public static void debugWithTag(String tag, String message, Object... args) {
        if (enabled) {
            getLogger().debug(tag, message, args);
        }
    }

    public static void error(String message, Object... args) {
        PerfLog.errorWithTag("Game_Performance", message, args);
    }

    public static void errorWithThrowable(Throwable throwable, String message, Object... args) {
        PerfLog.errorWithThrowableTag("Game_Performance", throwable, message, args);
    }

    public static void errorWithThrowableTag(String tag, Throwable throwable, String message, Object... args) {
        if (enabled) {
            getLogger().errorWithThrowable(tag, throwable, message, args);
        }
    }

    public static void setEnabled(boolean enabled) {
        PerfLog.enabled = enabled;
    }

}
