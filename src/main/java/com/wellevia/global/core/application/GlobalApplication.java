/*
 * Application subclass that hands itself to GlobalSdk.init right after the framework's own
 * onCreate work.
 */
package com.wellevia.global.core.application;

import android.app.Application;

public class GlobalApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalSdk.init(this);
    }
}
