/*
 * Carries out key-value storage actions described by a DatabaseInfo against SharedPrefsCache, and
 * clears WebView cookies. It logs one site's cookie before the removal and again once the removal
 * finishes.
 */
package com.wellevia.global.core.web.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.web.models.DatabaseInfo;

public class WebActionHandler {

    public static String handleStorageAction(DatabaseInfo databaseInfo, Context context) {
        if (databaseInfo == null || context == null) {
            return null;
        }

        SharedPrefsCache cache = SharedPrefsCache.getInstance(context.getApplicationContext());
        // Switching on a null type throws NullPointerException.
        switch (databaseInfo.getType()) {
            case "select":
                // Only select returns the stored value.
                return cache.getString(databaseInfo.getKey());
            case "update":
            case "insert":
                cache.putString(databaseInfo.getKey(), databaseInfo.getValue());
                break;
            case "delete":
                cache.remove(databaseInfo.getKey());
                break;
            default:
                break;
        }
        // Insert, update, delete and unknown types all echo the request's own value, not what is
        // stored.
        return databaseInfo.getValue();
    }

    public static void clearCookies(String website) {
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Read before removal so it can be compared with the value logged in the callback.
        String cookieVal = cookieManager.getCookie(website);
        Logger2.warn(Const.LOG_TAG + "Cookie5=" + cookieVal);
        ValueCallback<Boolean> callback = new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                String cookie = cookieManager.getCookie(website);
                Logger2.warn(Const.LOG_TAG + "Cookie4=" + cookie);
            }
        };
        // removeAllCookies clears cookies for every site, not only website, and calls the callback
        // asynchronously when it finishes.
        cookieManager.removeAllCookies(callback);
    }
}
