package com.wellevia.framework.base.application;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

/**
 * A module that BaseApplication creates with its no-arg constructor and to which it forwards the
 * application's lifecycle, trim and configuration calls. Each method does nothing by default; a
 * module overrides the ones it needs.
 */
public class BaseApplicationModuleClass {

    /**
     * BaseApplication builds modules through a no-arg constructor, so a subclass needs one as
     * well.
     */
    public BaseApplicationModuleClass() {
    }

    public void onCreate() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onLowMemory() {
    }

    public void onTerminate() {
    }

    /**
     * level is the application's trim level, one of the ComponentCallbacks2 TRIM_MEMORY values.
     */
    public void onTrimMemory(int level) {
    }

    /**
     * A module sees each registration here; the default ignores it.
     */
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
    }

    public void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
    }

    public void registerComponentCallbacks(ComponentCallbacks callback) {
    }

    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
    }

    public void registerOnProvideAssistDataListener(Application.OnProvideAssistDataListener listener) {
    }

    public void unregisterOnProvideAssistDataListener(Application.OnProvideAssistDataListener listener) {
    }
}
