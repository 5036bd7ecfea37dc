/*
 * Constants shared by the SDK: the default log tag, the SDK id and a separator.
 */
package com.wellevia.activity.utils;

public class Const {
    public static final String LOG_TAG = "wp_log_console_wellevia";

    public static final String SDK_ID = "1";

    // 分隔app的id和sdk的id
    public static final String APP_WITH_SDK = "@";
}
