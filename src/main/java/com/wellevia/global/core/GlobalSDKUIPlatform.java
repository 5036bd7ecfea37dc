/*
 * Provides the UI singleton of GlobalSDKPlatform, whose methods open the SDK's own login,
 * account-center and account-switch screens through UIPlatform on the UI thread of the Activity
 * passed in. Every getInstance call sets the inherited static isUiPlatform flag before returning
 * the one shared instance.
 */
package com.wellevia.global.core;

import android.app.Activity;
import android.content.Context;

import com.wellevia.global.core.platform.core.UIPlatform;

/**
 * @Description : 内部 UI SDK 类
 */

public final class GlobalSDKUIPlatform extends GlobalSDKPlatform {

    public static GlobalSDKUIPlatform getInstance() {
        // The flag is set on every call, not just the first, so it is true whenever code holds
        // this instance.
        GlobalSDKPlatform.isUiPlatform = true;
        return InstanceHolder.instance;
    }

    /**
     * 使用 SDK 中的 UI 交互登录逻辑
     */
    public void loginBySdkView(Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The context must be an Activity, because the cast around this Runnable throws
                // ClassCastException otherwise.
                UIPlatform.login(context);
            }
        });
    }

    /**
     * 使用 SDK 中的 UI 交互账号中心逻辑
     */
    public void openUserCenterBySdkView(Context context, IGlobalSdkAPICallback.IOpenUserCenterCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIPlatform.openUserCenter(context, callback);
            }
        });
    }

    /**
     * UI 交互切换账号
     */
    public void uiSwitchAccount(Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIPlatform.switchAccount(context);
            }
        });
    }

    private static class InstanceHolder {
        /**
         * Created once, when InstanceHolder is first loaded by the first getInstance call.
         */
        private static GlobalSDKUIPlatform instance = new GlobalSDKUIPlatform();
    }

    private GlobalSDKUIPlatform() {
    }

}
