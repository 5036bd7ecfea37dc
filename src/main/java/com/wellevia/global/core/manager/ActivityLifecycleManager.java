/*
 * Tracks whether the app is in the foreground by counting activities that are started but not yet
 * stopped, through callbacks registered on the Application. A count of zero means background, and
 * dropping to zero also clears the real-name-required flag in SdkSessionManager. Until
 * registerCallbacks runs, the count stays 0 and isBackground reports background.
 */
package com.wellevia.global.core.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.wellevia.global.base.utils.Logger2;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 监听app在前台还是在后台
 */
public class ActivityLifecycleManager {

    private final AtomicInteger activityCount = new AtomicInteger(0);

    public boolean isBackground() {
        return activityCount.get() == 0;
    }

    public static ActivityLifecycleManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Each call adds another listener on the same counter, so calling it twice counts every
     * activity twice.
     */
    public void registerCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Logger2.debug("---LifeCycleCallbackManager---onActivityStarted:" + activity.getComponentName().getClassName());
                // Android starts the next activity before stopping the previous one, so switching
                // A to B goes 1, 2, 1 and never reaches zero.
                activityCount.getAndIncrement();
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Logger2.debug("---LifeCycleCallbackManager---onActivityStopped:" + activity.getComponentName().getClassName());
                activityCount.getAndDecrement();
                if (isBackground()) {
                    // 切到后台时重置该状态
                    SdkSessionManager.getInstance().setRealNameRequired(false);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static class InstanceHolder {
        private static ActivityLifecycleManager instance = new ActivityLifecycleManager();
    }
}
