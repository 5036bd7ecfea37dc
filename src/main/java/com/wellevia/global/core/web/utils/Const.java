/*
 * Shared constants: an SDK id, an "@" marker string, and the log tag that WebActionHandler
 * prefixes to its cookie logs.
 */
package com.wellevia.global.core.web.utils;

public class Const {

    public static final String SDK_ID = "1";

    public static final String APP_WITH_SDK = "@";

    public static final String LOG_TAG = "wp_log_console";
}
