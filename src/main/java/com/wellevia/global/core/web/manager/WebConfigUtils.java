/*
 * Reads per-page WebView options from the query parameters of the page URL.
 */
package com.wellevia.global.core.web.manager;

import android.text.TextUtils;

import com.wellevia.global.base.utils.UrlUtils;

/**
 * WebView 配置项
 */

public class WebConfigUtils {

    /**
     * Returns the "timeout" query value as a long, or 5 when it is missing or not a valid number.
     */
    public static long getTimeout(String url) {
        String timeoutString = UrlUtils.parseQueryParams(url).get("timeout");

        if (!TextUtils.isEmpty(timeoutString)) {
            try {
                return Long.parseLong(timeoutString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 5L;
    }

    /**
     * 控制是否启用离线缓存
     */
    public static boolean isOfflineCacheEnabled(String url) {
        // Offline cache is on only when the "offlinecache" value is exactly "1"; any other value
        // or absence means off.
        String timeoutString = UrlUtils.parseQueryParams(url).get("offlinecache");
        if (!TextUtils.isEmpty(timeoutString) && "1".equals(timeoutString)) {
            return true;
        }
        return false;
    }
}
