/*
 * Tracks whether the app is in the background by counting started minus stopped activities, once
 * registerLifecycle has been called with the Application. When a stop brings the count to zero, it
 * uploads a backgroundEvent and, if the config enables it, client logs. isInBackground reads the
 * same counter, so it reports true before any activity has started or before registration.
 */
package com.wellevia.dfga.sdk.device;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.dfga.sdk.upload.UploadManager2;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class LifecycleCallbackManager {

    /**
     * Number of started activities not yet stopped. When moving from one activity to another,
     * Android starts the new one before stopping the old one, so the count stays above zero and no
     * background event fires.
     */
    private final AtomicInteger foregroundCount = new AtomicInteger(0);

    private static class InstanceHolder {
        private static LifecycleCallbackManager INSTANCE = new LifecycleCallbackManager();
    }

    public static LifecycleCallbackManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void registerLifecycle(Application application) {
        // Each call registers another callback that updates the same counter, so registering twice
        // counts every start and stop twice.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                Logger.d("---LifeCycleCallbackManager---onActivityStarted:" + activity.getComponentName().getClassName());

                // Count started activities
                foregroundCount.getAndIncrement();
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                Logger.d("---LifeCycleCallbackManager---onActivityStopped:" + activity.getComponentName().getClassName());

                // Count stopped activities
                foregroundCount.getAndDecrement();

                // Checked right after the decrement; a stop that leaves other activities started
                // does nothing here.
                if (isInBackground()) {
                    // The stopped activity serves as the context for both uploads.
                    DfgaPlatform.getInstance().uploadEvent(activity, 8, "backgroundEvent", new HashMap<String, String>());

                    // Only upload client logs when enabled in the config
                    if (ConfigManager.isUploadEnabled(activity)) {
                        Logger.d("---LifeCycleCallbackManager---Upload the Client Log in background");
                        UploadManager2.getInstance().uploadClientLogs(activity);
                    }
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

    public boolean isInBackground() {
        return foregroundCount.get() == 0;
    }
}
