/*
 * Wraps android.util.Log with one on/off switch, a call-site prefix and simple elapsed-time
 * measurement. Every level method funnels into doLog. doLog returns at once unless init enabled
 * logging. Otherwise it prefixes the message with the caller's file, line and method, writes it to
 * logcat at the matching level and mirrors it to Logger2. startRecordFunc and stopRecordFunc share
 * the tmStarts map, keyed by strings the caller chooses, to report the milliseconds between the
 * two calls.
 */
package com.wellevia.activity.utils;

import android.text.TextUtils;
import android.util.Log;

import com.wellevia.activity.logconsole.logger.Logger2;

import java.util.HashMap;
import java.util.Locale;

public class Logger {
    /**
     * Off until init(true). It gates every level, not only info, and is cleared after an
     * OutOfMemoryError in doLog.
     */
    private static boolean isInfoLogEnable = false;

    // 各耗时记录的起始时间(纳秒)
    private static HashMap<String, Long> tmStarts = new HashMap<>();

    public static void d(String msg) {
        doLog(Log.DEBUG, Const.LOG_TAG, msg);
    }

    public static void d(String tag, String msg) {
        doLog(Log.DEBUG, tag, msg);
    }

    /**
     * A call with two String arguments resolves to d(tag, msg), not to this overload. The format
     * runs before doLog checks the switch, so it costs time, and a bad format throws to the caller
     * even with logging off.
     */
    public static void d(String format, Object... args) {
        doLog(Log.DEBUG, Const.LOG_TAG, String.format(Locale.getDefault(), format, args));
    }

    private static void doLog(int logType, String tag, String msg) {
        if (!isInfoLogEnable) {
            return;
        }

        StackTraceElement[] stackTraceElements;

        if (TextUtils.isEmpty(tag)) {
            tag = Const.LOG_TAG;
        }

        stackTraceElements = Thread.currentThread().getStackTrace();

        try {
            if (stackTraceElements.length >= 5) {
                StackTraceElement e = stackTraceElements[4];
                String fileName = e.getFileName();
                if (TextUtils.isEmpty(fileName)) {
                    fileName = e.getClassName();
                }

                msg = "[(" + fileName + ":" + e.getLineNumber() + ")#" + e.getMethodName() + "]" + msg;
            }
            switch (logType) {
                case Log.VERBOSE:
                    Log.v(tag, msg);
                    break;
                case Log.DEBUG:
                    Log.d(tag, msg);
                    break;
                case Log.INFO:
                    Log.i(tag, msg);
                    break;
                case Log.WARN:
                    Log.w(tag, msg);
                    break;
                case Log.ERROR:
                    Log.e(tag, msg);
                    break;
                // Unknown levels skip logcat but still reach Logger2 below.
                default:
                    break;
            }
            Logger2.logToWindow(logType, msg);
        } catch (Exception ignored) {
        } catch (OutOfMemoryError error) {
            Log.e(tag, error.getMessage());

            // 内存不足时关闭日志
            isInfoLogEnable = false;
        }
    }

    public static void e(String msg) {
        doLog(Log.ERROR, Const.LOG_TAG, msg);
    }

    public static void e(String tag, String msg) {
        doLog(Log.ERROR, tag, msg);
    }

    public static void e(String format, Object... args) {
        doLog(Log.ERROR, Const.LOG_TAG, String.format(Locale.getDefault(), format, args));
    }

    public static void i(String msg) {
        doLog(Log.INFO, Const.LOG_TAG, msg);
    }

    public static void i(String tag, String msg) {
        doLog(Log.INFO, tag, msg);
    }

    public static void i(String format, Object... args) {
        doLog(Log.INFO, Const.LOG_TAG, String.format(Locale.getDefault(), format, args));
    }

    /**
     * Sets the switch and forwards it to Logger2; a Logger2 exception is ignored, so the local
     * switch still applies.
     */
    public static void init(boolean enableLog) {
        isInfoLogEnable = enableLog;

        try {
            Logger2.setEnabled(enableLog);
        } catch (Exception ignored) {
        }
    }

    /**
     * 开始记录耗时逻辑
     *
     * @param key 该函数的标记
     */
    public static void startRecordFunc(String key) {
        if (!isInfoLogEnable || key == null)
            return;

        // A second start with the same key overwrites the first start time.
        final Long tmStart = System.nanoTime();

        synchronized (tmStarts) {
            tmStarts.put(key, tmStart);
        }
    }

    /**
     * 结束记录耗时逻辑，key要与startRecordFunc使用的一致
     *
     * @param key 该函数的标记
     */
    public static void stopRecordFunc(String key) {
        if (!isInfoLogEnable || key == null)
            return;

        final long tmEnd = System.nanoTime();

        long tmStart = 0;
        synchronized (tmStarts) {
            // Removing the entry matches each start with at most one stop; a repeated stop reports
            // the missing-start message.
            Long start = tmStarts.remove(key);
            if (start != null) {
                tmStart = start;
            }
        }

        String msg;
        if (tmStart > 0) {
            // Integer division truncates, so 2,999,999 ns reports 2ms.
            msg = "FuncTime -> " + key + " time: " + ((tmEnd - tmStart) / 1000000) + "ms";
        } else {
            msg = "FuncTime -> " + key + " wrong functime, not call startRecordFunc";
        }

        i(msg);
    }

    public static void v(String msg) {
        doLog(Log.VERBOSE, Const.LOG_TAG, msg);
    }

    public static void v(String tag, String msg) {
        doLog(Log.VERBOSE, tag, msg);
    }

    public static void v(String format, Object... args) {
        doLog(Log.VERBOSE, Const.LOG_TAG, String.format(Locale.getDefault(), format, args));
    }

    public static void w(String msg) {
        doLog(Log.WARN, Const.LOG_TAG, msg);
    }

    public static void w(String tag, String msg) {
        doLog(Log.WARN, tag, msg);
    }

    public static void w(String format, Object... args) {
        doLog(Log.WARN, Const.LOG_TAG, String.format(Locale.getDefault(), format, args));
    }
}
