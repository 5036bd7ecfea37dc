package com.wellevia.dfga.sdk.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * 日志打印工具类
 */
public class Logger implements IProguard {


    /**
     * 默认的log tag
     */
    private static String TAG = "PERFECT_DFGA";
    /**
     * 是否输出日志
     */
    private static boolean isShowLog;


    /**
     * verbose
     *
     * @param format 类似String.format的格式
     * @param args   对应format 中的输入源
     */
    public static void v(String format, Object... args) {
        doLog(Log.VERBOSE, null, String.format(Locale.getDefault(), format, args));
    }

    /**
     * verbose
     *
     * @param msg log信息
     */
    public static void v(String msg) {
        doLog(Log.VERBOSE, null, msg);
    }

    /**
     * verbose
     *
     * @param tag log tag
     * @param msg log信息
     */
    public static void v(String tag, String msg) {
        doLog(Log.VERBOSE, tag, msg);
    }

    /**
     * debug
     *
     * @param format 类似String.format的格式
     * @param args   对应format 中的输入源
     */
    public static void d(String format, Object... args) {
        doLog(Log.DEBUG, null, String.format(Locale.getDefault(), format, args));
    }

    /**
     * debug
     *
     * @param msg log信息
     */
    public static void d(String msg) {
        doLog(Log.DEBUG, null, msg);
    }

    /**
     * debug
     *
     * @param tag log tag
     * @param msg log信息
     */
    public static void d(String tag, String msg) {
        doLog(Log.DEBUG, tag, msg);
    }

    /**
     * info
     *
     * @param format 类似String.format的格式
     * @param args   对应format 中的输入源
     */
    public static void i(String format, Object... args) {
        doLog(Log.INFO, null, String.format(Locale.getDefault(), format, args));
    }

    /**
     * info
     *
     * @param msg log信息
     */
    public static void i(String msg) {
        doLog(Log.INFO, null, msg);
    }

    /**
     * info
     *
     * @param tag log tag
     * @param msg log信息
     */
    public static void i(String tag, String msg) {
        doLog(Log.INFO, tag, msg);
    }

    /**
     * warning
     *
     * @param format 类似String.format的格式
     * @param args   对应format 中的输入源
     */
    public static void w(String format, Object... args) {
        doLog(Log.WARN, null, String.format(Locale.getDefault(), format, args));
    }

    /**
     * warning
     *
     * @param msg log信息
     */
    public static void w(String msg) {
        doLog(Log.WARN, null, msg);
    }

    /**
     * warning
     *
     * @param tag log tag
     * @param msg log信息
     */
    public static void w(String tag, String msg) {
        doLog(Log.WARN, tag, msg);
    }

    /**
     * error
     *
     * @param format 类似String.format的格式
     * @param args   对应format 中的输入源
     */
    public static void e(String format, Object... args) {
        doLog(Log.ERROR, null, String.format(Locale.getDefault(), format, args));
    }

    /**
     * error
     *
     * @param msg log信息
     */
    public static void e(String msg) {
        doLog(Log.ERROR, null, msg);
    }

    /**
     * error
     *
     * @param tag log tag
     * @param msg log信息
     */
    public static void e(String tag, String msg) {
        doLog(Log.ERROR, tag, msg);
    }

    /**
     * 开启日志版本
     *
     * @param isDumpLog dump log的开关
     */
    public static void init(boolean isDumpLog) {
        init(isDumpLog, "");
    }

    /**
     * 开启日志以tag作为当前tag
     *
     * @param isDumpLog dump log的开关
     * @param tag       tag
     */
    public static void init(boolean isDumpLog, String tag) {
        // Always sets the switch, but the tag is replaced only when a non-empty one is given, so
        // init(flag) keeps a tag set earlier.
        isShowLog = isDumpLog;
        if (!TextUtils.isEmpty(tag)) {
            TAG = tag;
        }
    }

    /**
     * 是否开启dump log
     *
     * @return 返回dum log的开关
     */
    public static boolean isDebugMode() {
        return isShowLog;
    }

    /**
     * 设置当前的调试模式是否生效
     *
     * @param debug 是否dum log
     */
    public static void setDebug(boolean debug) {
        Logger.init(debug);
    }

    /**
     * Nothing is formatted or written unless logging was enabled through init or setDebug.
     */
    private static void doLog(final int priority, final String tag, final String msg) {
        if (!isShowLog) {
            return;
        }
        // 通过调用栈来打印出输出log的是哪个类的哪个方法的多少行
        final StackTraceElement e = Thread.currentThread().getStackTrace()[4];
        final String cls = e.getFileName();
        final String func = e.getMethodName();
        final int line = e.getLineNumber();
        // An empty or null tag falls back to the default tag, which init can replace.
        final String tagCur = TextUtils.isEmpty(tag) ? TAG : tag;
        // Capitalises the caller's method name, for example "onReceive" becomes "OnReceive".
        final String funcStr = func.substring(0, 1).toUpperCase() + func.substring(1);
        final StringBuilder sb = new StringBuilder("[(");
        sb.append(cls).append(":").append(line).append(")#").append(funcStr).append("]").append(msg);
        switch (priority) {
            case Log.ERROR:
                Log.e(tagCur, sb.toString());
                break;
            case Log.WARN:
                Log.w(tagCur, sb.toString());
                break;
            case Log.INFO:
                Log.i(tagCur, sb.toString());
                break;
            case Log.DEBUG:
                Log.d(tagCur, sb.toString());
                break;
            case Log.VERBOSE:
                Log.v(tagCur, sb.toString());
                break;
            // Priorities other than the five levels are silently dropped.
            default:
                break;
        }
    }
}
