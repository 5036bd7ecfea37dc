/*
 * Process-wide singleton holding a Handler bound to the main looper and the Unity object name.
 * UnitySender reads the name when logging events, and the name stays null until setUnityObjectName
 * is called.
 */
package com.wellevia.unity.activity.bridge.manager;

import android.os.Handler;
import android.os.Looper;

/**
 * 缓存管理类
 */
public class GlobalCacheManager {

    private static class Holder {
        public static final GlobalCacheManager INSTANCE = new GlobalCacheManager();
    }

    /**
     * 主线程Handler
     */
    private final Handler mHandler;

    /**
     * Unity调用native时的ObjectName
     */
    private String mUnityObjectName;

    public static GlobalCacheManager getInstance() {
        return Holder.INSTANCE;
    }

    private GlobalCacheManager() {
        // Binding to the main looper means work posted here runs on the UI thread, whichever
        // thread first calls getInstance.
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    public Handler getHandler() {
        return mHandler;
    }

    public String getUnityObjectName() {
        return mUnityObjectName;
    }

    public void setUnityObjectName(String unityObjectName) {
        this.mUnityObjectName = unityObjectName;
    }

}
