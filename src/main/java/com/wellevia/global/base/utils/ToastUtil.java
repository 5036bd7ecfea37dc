package com.wellevia.global.base.utils;

/**
 * Toast switch set through LogConfig.setToastEnabled; shows through {@link ToastUtils}.
 */
public class ToastUtil {

    /**
     * Read on every show call, so it applies to the next toast.
     */
    public static void setEnabled(boolean enabled) {
        ToastUtils.sEnabled = enabled;
    }

    public static void show(String msg) {
        ToastUtils.show(msg);
    }
}
