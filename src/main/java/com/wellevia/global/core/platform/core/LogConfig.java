/*
 * Static switches for SDK diagnostics: error dialogs through a ConfigChecker flag, log output
 * through Logger2 and toasts through ToastUtil.
 */
package com.wellevia.global.core.platform.core;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.utils.ConfigChecker;

public class LogConfig {

    /**
     * 是否显示错误提示信息
     */
    public static void setDebugMode(boolean debug) {
        ConfigChecker.showErrorDialog = debug;
    }

    /**
     * 设置是否打印 log
     */
    public static void setLogEnabled(boolean enable) {
        Logger2.setEnabled(enable);
    }

    public static void setToastEnabled(boolean enable) {
        ToastUtil.setEnabled(enable);
    }

    /**
     * 开启 log 打印
     */
    public static void enableVerboseLog() {
        // Same effect as setLogEnabled(true); there is no matching call to turn logs off.
        Logger2.setEnabled(true);
    }
}
