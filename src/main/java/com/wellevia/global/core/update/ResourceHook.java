/*
 * Static entry point that holds one shared store. init must run before putStrings or clearStrings,
 * because the store is created there. Until then, the wrap methods return their input unchanged.
 * After init, every wrapped Context or Resources reads the same store, so strings put later apply
 * to later lookups.
 */
package com.wellevia.global.core.update;

import android.content.Context;
import android.content.res.Resources;

import java.util.Map;

/**
 * 资源补丁用于替换下载的字符串
 */
public abstract class ResourceHook {

    private static ResStringStore store;

    private static boolean initialized = false;

    /**
     * 包装 context，用于 subclassing。
     */
    public static Context wrapContext(Context context) {
        return initialized ? PatchContextWrapper.create(context, store) : context;
    }

    /**
     * 包装 Android Resources
     */
    public static Resources wrapResources(Resources resources) {
        return initialized ? new PatchResources(resources, store) : resources;
    }

    private static void initStore() {
        store = new StringMapStore();
    }

    /**
     * 初始化
     */
    public static void init(Context context) {
        // Repeat calls keep the existing store and its strings; the context argument is not used.
        if (initialized) {
            return;
        }
        initialized = true;
        initStore();
    }

    /**
     * 设置语言映射
     */
    public static void putStrings(String locale, Map<String, String> map) {
        // Replaces any earlier map for the same locale instead of merging into it.
        store.put(locale, map);
    }

    /**
     * 清空
     */
    public static void clearStrings() {
        store.clear();
    }
}
