package com.wellevia.global.base.utils;

/**
 * Another name for {@link ClickGuard#isFastClick(String)}.
 */
public class ClickUtil {

    public static boolean isContinuousClick(String key) {
        // Shares ClickGuard's key map, so the same key is throttled across both classes.
        return ClickGuard.isFastClick(key);
    }
}
