/*
 * Starts activation on the UI thread: it registers the caller's callback with
 * ActivateCodeActivity, then asks UserApi for the switch state and hands the reply to an
 * ActivateObserver.
 */
package com.wellevia.global.core.cdk;

import android.app.Activity;

import com.wellevia.global.core.cdk.ui.ActivateCodeActivity;
import com.wellevia.global.core.net.UserApi;

/**
 * @description CDK 激活类
 */
class CdkActivator implements CdkHandler {

    @Override
    public void activate(final Activity activity, final String uid, final String token, final String serverId,
                                final ActivationCallback callback) {
        activity.runOnUiThread(() -> {
            // Must come before the request, because the screen that the observer opens reports
            // back through this static callback.
            ActivateCodeActivity.setCallback(new ActivityCallbackAdapter(CdkActivator.this, callback));
            UserApi.activateCodeKg(activity, uid, token, serverId, true,
                   new ActivateObserver(CdkActivator.this, activity, activity, uid, token, serverId, callback));
        });
    }
}
