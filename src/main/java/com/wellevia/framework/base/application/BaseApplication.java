/*
 * Provides an Application base that fans its lifecycle and callback-registration calls out to
 * pluggable module objects. A subclass registers module classes from initAppAppliction, which
 * onCreate calls first. onCreate then instantiates each registered class in order through its
 * no-argument constructor and calls that module's onCreate. Every later override calls the
 * platform implementation first, then forwards the same argument to each module created so far, in
 * registration order.
 */
package com.wellevia.framework.base.application;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseApplication extends Application {
    /**
     * Module classes queued by registerModuleApplication. The list is read only once, in
     * initModuleApplication, so classes added after onCreate are never instantiated.
     */
    private List<Class<? extends BaseApplicationModuleClass>> mBaseApplicationModuleClazzList = new ArrayList<Class<? extends BaseApplicationModuleClass>>();
    /**
     * Live module instances in registration order. A class that failed to instantiate is absent
     * from this list, so it receives no forwarded calls.
     */
    private List<BaseApplicationModuleClass> mBaseApplicationModuleClassList = new ArrayList<BaseApplicationModuleClass>();

    private void initModuleApplication() {
        for (Class<? extends BaseApplicationModuleClass> moduleClass : mBaseApplicationModuleClazzList) {
            try {
                // Needs an accessible no-argument constructor. Access and instantiation failures
                // are printed, that module is skipped, and the rest still load. The instance joins
                // the list before its own onCreate runs.
                BaseApplicationModuleClass clazzInstance = moduleClass.newInstance();
                mBaseApplicationModuleClassList.add(clazzInstance);
                clazzInstance.onCreate();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Subclass hook, called from onCreate before any module exists; this is where
     * registerModuleApplication must be called.
     */
    public abstract void initAppAppliction();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (BaseApplicationModuleClass item : mBaseApplicationModuleClassList) {
            item.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The order matters: initAppAppliction must register modules before initModuleApplication
        // reads the class list. Swapping these two lines would leave the class list empty when it
        // is read.
        initAppAppliction();
        initModuleApplication();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (BaseApplicationModuleClass item : mBaseApplicationModuleClassList) {
            item.onLowMemory();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (BaseApplicationModuleClass item : mBaseApplicationModuleClassList) {
            item.onTerminate();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (BaseApplicationModuleClass item : mBaseApplicationModuleClassList) {
            item.onTrimMemory(level);
        }
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        super.registerActivityLifecycleCallbacks(callback);
        // Forwarding reaches only modules that already exist. A callback registered before the
        // module step, for example inside initAppAppliction, is never passed to the modules.
        for (BaseApplicationModuleClass item : mBaseApplicationModuleClassList) {
            item.registerActivityLifecycleCallbacks(callback);
        }
    }

    @Override
    public void registerComponentCallbacks(ComponentCallbacks callback) {
        super.registerComponentCallbacks(callback);
        for (BaseApplicationModuleClass item : mBaseApplicationModuleClassList) {
            item.registerComponentCallbacks(callback);
        }
    }

    /**
     * Has effect only if called before initModuleApplication runs in onCreate. A class registered
     * twice is instantiated twice and receives every forwarded call twice.
     */
    public void registerModuleApplication(Class<? extends BaseApplicationModuleClass> moduleClass) {
        mBaseApplicationModuleClazzList.add(moduleClass);
    }

    @Override
    public void registerOnProvideAssistDataListener(OnProvideAssistDataListener listener) {
        super.registerOnProvideAssistDataListener(listener);
        for (BaseApplicationModuleClass item : mBaseApplicationModuleClassList) {
            item.registerOnProvideAssistDataListener(listener);
        }
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        super.unregisterActivityLifecycleCallbacks(callback);
        for (BaseApplicationModuleClass item : mBaseApplicationModuleClassList) {
            item.unregisterActivityLifecycleCallbacks(callback);
        }
    }

    @Override
    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
        super.unregisterComponentCallbacks(callback);
        for (BaseApplicationModuleClass item : mBaseApplicationModuleClassList) {
            item.unregisterComponentCallbacks(callback);
        }
    }

    @Override
    public void unregisterOnProvideAssistDataListener(OnProvideAssistDataListener listener) {
        super.unregisterOnProvideAssistDataListener(listener);
        for (BaseApplicationModuleClass item : mBaseApplicationModuleClassList) {
            item.unregisterOnProvideAssistDataListener(listener);
        }
    }
}
