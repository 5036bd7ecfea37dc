/*
 * Common entry point for starting code activation, implemented by the activator and the manager.
 */
package com.wellevia.global.core.cdk;

import android.app.Activity;

interface CdkHandler {

    /**
     * 触发激活码相关流程
     */
    void activate(Activity activity, String uid, String token, String serverId, ActivationCallback callback);
}
