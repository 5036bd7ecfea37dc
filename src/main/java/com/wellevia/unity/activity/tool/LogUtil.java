/*
 * Debug-only logging over android.util.Log. Nothing is written until setDebug finds the marker
 * file onesdk_develop.properties at the root of mounted external storage. Once enabled, doLog
 * prefixes each message with the file, line and method of the code that called d or e. An
 * OutOfMemoryError raised while logging turns logging off again.
 */
package com.wellevia.unity.activity.tool;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class LogUtil {

    private static final String DEVELOP_FILE_NAME = "onesdk_develop.properties";
    /**
     * Read on every log call, set only by setDebug, and cleared only by doLog when it catches an
     * OutOfMemoryError.
     */
    private static boolean    isDebug             = false;

    /**
     * Once logging is on, later calls skip the storage check, and this method never switches
     * logging off.
     */
    public static void setDebug() {
        if (!isDebug){
            isDebug = isDevelopMode ();
        }
    }

    public static boolean isFileExists(String filePath) {
        return new File(filePath).exists();
    }

    /**
     * Returns false whenever external storage is not in the MEDIA_MOUNTED state, without looking
     * for the file.
     */
    private static boolean isDevelopMode() {
        synchronized (LogUtil.class) {
            String root = Environment.getExternalStorageState();
            if (!root.equals(Environment.MEDIA_MOUNTED)) return false;
            String file = Environment.getExternalStorageDirectory().getAbsolutePath();
            file += File.separator+DEVELOP_FILE_NAME;
            return isFileExists(file);
        }
    }

    public static void d(String msg) { doLog(Log.DEBUG, null, msg); }

    public static void d(String tag, String msg) { doLog(Log.DEBUG, tag, msg); }

    public static void e(String msg) { doLog(Log.ERROR, null, msg); }

    public static void e(String tag, String msg) { doLog(Log.ERROR, tag, msg); }

    private static void doLog(int logLevel, String tag, String msg) {
        if (!isDebug) return;
        final String defTag = "wp_ActivityAgent";
        if (TextUtils.isEmpty(tag)) tag = defTag;
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        try {
            // Frame 4 is taken as the caller of d or e, past the frames of the stack walk, doLog
            // and the d/e overload. The length check keeps a short stack from causing an
            // out-of-range read.
            if (stack.length >= 5) {
                StackTraceElement element = stack[4];
                // The file name is preferred and the class name is used when no file name was
                // recorded, giving a prefix such as "[(GCodeTool.java:51)#getRolesWithServerId]".
                String className = TextUtils.isEmpty(element.getFileName())?element.getClassName():element.getFileName();
                String methodName = element.getMethodName();
                msg = "[(" + className + ":" + element.getLineNumber() + ")#" + methodName + "]" + msg;
            }
            // Only DEBUG and ERROR ever arrive through d and e. A level not listed here logs
            // nothing.
            switch (logLevel) {
                case Log.VERBOSE :
                    Log.v(tag, msg);
                    break;
                case Log.DEBUG :
                    Log.d(tag, msg);
                    break;
                case Log.INFO :
                    Log.i(tag, msg);
                    break;
                case Log.WARN :
                    Log.w(tag, msg);
                    break;
                case Log.ERROR :
                    Log.e(tag, msg);
                    break;
            }
        } catch (OutOfMemoryError e) {
            Log.e(tag, e.getMessage());
            // Turns logging off after memory runs out while the message is being built, until
            // setDebug turns it on again.
            isDebug = false;
        }
    }
}
