/*
 * Holds one process-wide application Context: the first init call sets it, later calls are
 * ignored, and getContext returns null before init.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;

/**
 * APP上下文
 */
public class AppContext {
    private static Context context;

    /**
     * 获取上下文
     *
     * @return 返回上下文环境
     */
    public static Context getContext() {
        return context;
    }

    /**
     * 初始化上下文
     *
     * @param ctx 上下文
     */
    public static synchronized void init(Context ctx) {
        if (context == null) {
            AppContext.context = ctx.getApplicationContext();
        }
    }
}
