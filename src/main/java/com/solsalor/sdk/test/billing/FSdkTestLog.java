/*
 * Thin static wrappers over android.util.Log that write every message, with or without a
 * throwable, at debug, info, warn or error level under one fixed tag, so test-mode output can be
 * filtered together.
 */
package com.solsalor.sdk.test.billing;

import android.util.Log;

class FSdkTestLog {

    private static final String LOGGER_TAG = "FlexionBillingService_TEST_MODE";


    public static void debug(String msg) {
        Log.d(LOGGER_TAG, msg);
    }

    public static void info(String msg) {
        Log.i(LOGGER_TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(LOGGER_TAG, msg);
    }

    public static void warn(String msg, Throwable tw) {
        Log.w(LOGGER_TAG, msg, tw);
    }

    public static void error(String msg) {
        Log.e(LOGGER_TAG, msg);
    }

    public static void error(String msg, Throwable tw) {
        Log.e(LOGGER_TAG, msg, tw);
    }

}
