package com.wellevia.framework.base.log;

import android.util.Log;

/**
 * Logcat logger of the base framework; debug lines show only once the client switches logging on.
 */
public class BaseLogUtil {
    private static final String TAG = "WpBaseFramework";
    /**
     * volatile so a switch made on one thread is seen by logging on others. Off until the client
     * sets it.
     */
    private static volatile boolean logStatusClient = false;

    public static void setLogStatusClient(boolean status) {
        logStatusClient = status;
    }

    public static void d(String msg) {
        if (logStatusClient) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        // Errors log whatever the client switch says. String.valueOf prints a null message as
        // "null".
        Log.e(TAG, String.valueOf(msg));
    }
}
