/*
 * Runs the SDK setup that GlobalApplication starts from onCreate. Each call in init is a static or
 * singleton entry point that is given the same Application. They run in the order written:
 * lifecycle tracking, the shared context, the log tag, DfgaPlatform, crash reporting keys, the
 * deep-link subscription and finally ad setup.
 */
package com.wellevia.global.core.application;

import android.app.Application;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.global.ad.AdvertiseManager;
import com.wellevia.global.base.AppContextProvider;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.manager.ActivityLifecycleManager;
import com.wellevia.global.core.moudle.deeplink.DeepLinkManager;

/**
 * SDK初始化，在Application中调用
 */
public class GlobalSdk {

    private static final String SDK_VERSION = "sdk_version";

    public static void init(Application application) {

        /** 注册监听Activity的生命周期 */
        ActivityLifecycleManager.getInstance().registerCallbacks(application);

        /** 获取到Application，为全局提供Context */
        AppContextProvider.init(application);

        // 设置日志tag
        Logger2.setTag("WelleVia");
        // dfga
        DfgaPlatform.getInstance().setApplication(application);

        // Attaches the key sdk_version with the fixed text 3.0.0 to Crashlytics reports sent after
        // this point.
        FirebaseCrashlytics.getInstance().setCustomKey(SDK_VERSION, "3.0.0");

        DeepLinkManager.subscribe();

        AdvertiseManager.getInstance().initSdks(application);
    }
}
