package com.wellevia.dfga.sdk.utils;

import android.text.TextUtils;

import com.wellevia.dfga.sdk.device.InitManager;
import com.wellevia.dfga.sdk.device.SdkState;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * String helpers. isEmpty takes only null and "" as empty; isEmptyOrNull also takes the literal
 * "NULL", the SDK's marker for a value that is not known.
 */
public class StringUtils {

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    public static boolean isEmptyOrNull(String value) {
        // Only the exact upper-case marker matches; "null" does not.
        return isEmpty(value) || "NULL".equals(value);
    }

    public static String toStackTraceString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // Includes causes and suppressed exceptions, unlike getStackTrace below.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** The exception and its first stack frames, short enough for an event field. */
    public static String getStackTrace(Throwable throwable) {
        StringBuilder builder = new StringBuilder(String.valueOf(throwable));
        StackTraceElement[] elements = throwable.getStackTrace();
        // At most 10 frames and no causes keep the text bounded.
        for (int i = 0; i < elements.length && i < 10; i++) {
            builder.append("\n\tat ").append(elements[i]);
        }
        return builder.toString();
    }

    /** The SDK's init and collection state, for log lines. */
    public static String getStatusInfo() {
        return " {initStarted=" + InitManager.isInitStarted()
                + ", initDone=" + InitManager.isInitDone()
                + ", active=" + SdkState.getInstance().isActive()
                + ", ready=" + SdkState.getInstance().isReady() + "}";
    }
}
