/*
 * Forwards the network check to NetworkUtils.
 */
package com.wellevia.global.base.utils;

import android.content.Context;

/**
 * Another name for {@link NetworkUtils#isNetworkAvailable(Context)}.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
