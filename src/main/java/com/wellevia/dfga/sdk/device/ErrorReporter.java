/*
 * Turns errors into error events for EventManager. reportMessage and reportEvent send a fixed type
 * 8 with code "2005". reportException logs the exception, fills in defaults, adds the method
 * prefix and stack trace to the extra map, and sends the caller's type and code.
 */
package com.wellevia.dfga.sdk.device;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.dispatch.EventManager;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ErrorReporter {

    public static void reportMessage(Context context, String errorMsg) {
        reportEvent(context, errorMsg, null);
    }

    public static void reportException(Context context,
                                       String prefix,
                                       String errorType,
                                       int errorCode,
                                       Exception exception,
                                       Map<String, String> extra) {
        exception.printStackTrace();
        Logger.e("m = " + prefix + ", msg = " + exception.toString());
        // The exception is printed and logged before this check, so a null context still leaves a
        // log line but sends no event.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(errorType)) {
            // An empty type falls back to "8"; a non-numeric type makes Integer.parseInt below
            // throw.
            errorType = "8";
        }
        if (extra == null) {
            extra = new HashMap<>();
        }
        // When the caller passes a map, these writes go into it and overwrite any existing
        // "method" or "stackTrace" entries.
        extra.put("method", prefix);
        extra.put("stackTrace", StringUtils.getStackTrace(exception));
        EventManager.getInstance().addErrorEvent(context, Integer.parseInt(errorType), String.valueOf(errorCode),
                exception.toString(), extra);
    }

    public static void reportEvent(Context context, String errorMsg, Map<String, String> extra) {
        if (context == null) {
            Logger.e("Context is null");
            return;
        }
        EventManager.getInstance().addErrorEvent(context, 8, "2005", errorMsg, extra);
    }
}
