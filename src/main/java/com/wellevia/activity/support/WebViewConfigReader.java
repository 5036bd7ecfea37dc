/*
 * Static readers that turn a string parameter map into typed page settings. Most flags are true
 * only for the exact text "1", number fields fall back to 0 when missing or unparsable, and params
 * must not be null.
 */
package com.wellevia.activity.support;

import android.text.TextUtils;

import com.wellevia.activity.utils.Logger;

import java.util.Map;

public class WebViewConfigReader {
    /**
     * webViewMode must be "2" here and "1" in isWebViewModeOne. Any other value, such as "3" or a
     * missing key, makes both false.
     */
    public static boolean isWebViewModeTwo(Map<String, String> params) {
        String webViewMode = params.get("webViewMode");
        if (!TextUtils.isEmpty(webViewMode) && "2".equals(webViewMode))
            return true;
        return false;
    }

    public static boolean isWebViewModeOne(Map<String, String> params) {
        String webViewMode = params.get("webViewMode");
        if (!TextUtils.isEmpty(webViewMode) && "1".equals(webViewMode))
            return true;
        return false;
    }

    public static String getCloseNum(Map<String, String> params) {
        // Unlike the other readers, this gives null when closeNum is absent.
        return params.get("closeNum");
    }

    public static String getSetOrientation(Map<String, String> params) {
        // Gives "" rather than null when setOrientation is missing.
        String setOrientation = params.get("setOrientation");
        if (!TextUtils.isEmpty(setOrientation))
            return setOrientation;
        return "";
    }

    public static boolean isShowCloseButton(Map<String, String> params) {
        String showCloseButton = params.get("showCloseButton");
        if (!TextUtils.isEmpty(showCloseButton) && "1".equals(showCloseButton))
            return true;
        return false;
    }

    public static boolean isHideNavigationBar(Map<String, String> params) {
        String hideNavigationBar = params.get("hideNavigationBar");
        if (!TextUtils.isEmpty(hideNavigationBar) && "1".equals(hideNavigationBar))
            return true;
        return false;
    }

    public static boolean isNotFocusMode(Map<String, String> params) {
        String notFocusMode = params.get("notFocusMode");
        if (!TextUtils.isEmpty(notFocusMode) && "1".equals(notFocusMode))
            return true;
        return false;
    }

    public static boolean isFullscreen(Map<String, String> params) {
        String fullscreen = params.get("fullscreen");
        if (!TextUtils.isEmpty(fullscreen) && "1".equals(fullscreen))
            return true;
        return false;
    }

    public static boolean isCutOutAdapt(Map<String, String> params) {
        String cutOutAdapt = params.get("cutOutAdapt");
        if (!TextUtils.isEmpty(cutOutAdapt) && "1".equals(cutOutAdapt))
            return true;
        return false;
    }

    public static boolean isClosingNotice(Map<String, String> params) {
        String closingNotice = params.get("closingNotice");
        if (!TextUtils.isEmpty(closingNotice) && "1".equals(closingNotice))
            return true;
        return false;
    }

    public static boolean isChatPage(Map<String, String> params) {
        String chatPage = params.get("chatPage");
        if (!TextUtils.isEmpty(chatPage) && "1".equals(chatPage))
            return true;
        return false;
    }

    public static int getOfflineCache(Map<String, String> params) {
        // Reads the lowercase key "offlinecache". A value such as "abc" is logged and yields 0, as
        // does a missing value.
        String offlineCacheStr = params.get("offlinecache");
        if (!TextUtils.isEmpty(offlineCacheStr))
            try {
                return Integer.parseInt(offlineCacheStr);
            } catch (NumberFormatException e) {
                Logger.d("offScreenType NumberFormatException e = " + e.getMessage());
            }
        return 0;
    }

    public static long getTimeout(Map<String, String> params) {
        String timeoutStr = params.get("timeout");
        if (!TextUtils.isEmpty(timeoutStr)) {
            try {
                // A value such as "5000" gives 5000; "5s" is logged and yields 0. The unit is not
                // set here.
                return Long.parseLong(timeoutStr);
            } catch (NumberFormatException e) {
                Logger.d("offScreenType NumberFormatException e = " + e.getMessage());
            }
        }
        return 0L;
    }

    public static boolean isMultipleWebview(Map<String, String> params) {
        String multipleWebviewStr = params.get("multipleWebview");
        // Unlike the "1"-only flags, any non-empty value other than "0" counts, so "true" or "2"
        // gives true.
        if (!TextUtils.isEmpty(multipleWebviewStr) && !"0".equals(multipleWebviewStr))
            return true;
        return false;
    }
}
