/*
 * A process-wide holder for the app id, channel id, app type, environment number and application
 * Context, plus a main-thread Handler. init sets all five values at once; until it runs, env and
 * appType are 0 and the rest are null. runOnMainThread runs the task inline on the main thread and
 * posts it from any other thread, while runDelayed always posts.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * SDK环境管理类
 */
public class SdkEnvironment {
    private int appType = 0;
    private int env = 0;
    private String appId;
    private String channelId;
    private Context appContext;
    /**
     * Bound to the main Looper, so it can be created from any thread and always delivers work on
     * the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private SdkEnvironment() {

    }

    public static SdkEnvironment getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final SdkEnvironment instance = new SdkEnvironment();
    }

    public String getAppId() {
        return appId;
    }

    public void init(Context context, String appId, String channelId, int appType, int env) {
        this.appId = appId;
        this.channelId = channelId;
        // The application Context is stored rather than the one passed in, so this holder does not
        // keep an Activity alive; context must be non-null.
        this.appContext = context.getApplicationContext();
        this.appType = appType;
        this.env = env;
    }

    public void runOnMainThread(Runnable runnable) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Always posts, even when called from the main thread, so the runnable runs after the delay
     * and never inline.
     */
    public void runDelayed(Runnable runnable, int delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Context getAppContext() {
        return appContext;
    }

    public int getAppType() {
        return appType;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public int getEnv() {
        return env;
    }
}
