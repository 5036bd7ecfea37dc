package com.wellevia.global.base;

import android.app.Application;
import android.content.Context;

/**
 * The application context for code that has none at hand (set once by GlobalSdk.init).
 */
public class AppContextProvider {

    public static void init(Application application) {
        // Keeps the application context, which lives with the process, so the static field holds
        // no activity.
        AppContextHolder.set(application.getApplicationContext());
    }

    public static Context getContext() {
        return AppContextHolder.getContext();
    }

    /**
     * The same value as getContext.
     */
    public static Context getAppContext() {
        return AppContextHolder.getContext();
    }
}
