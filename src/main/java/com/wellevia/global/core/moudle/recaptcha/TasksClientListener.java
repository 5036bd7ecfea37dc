/*
 * Receives the reCAPTCHA v3 tasks client once it is ready and runs a LOGIN action to get a v3
 * token. It also carries the flow's context (activity, scenario type, callback, loading flag and
 * v2 site key), which later steps read through TokenSuccessListener and CaptchaConfigObserver.
 */
package com.wellevia.global.core.moudle.recaptcha;

import android.app.Activity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaTasksClient;

/**
 * Acts as the shared context holder for the rest of the flow, so later steps reach these fields
 * through it instead of taking them as parameters.
 */
class TasksClientListener implements OnSuccessListener<RecaptchaTasksClient> {
    final Activity activity;
    final int type;
    final RecaptchaManager.RecaptchaCallback callback;
    final boolean showLoading;
    /**
     * Decrypted v2 key, used only if the server later asks for a visible challenge.
     */
    final String siteKey;

    TasksClientListener(Activity activity, int type, RecaptchaManager.RecaptchaCallback callback, boolean showLoading, String siteKey) {
        this.activity = activity;
        this.type = type;
        this.callback = callback;
        this.showLoading = showLoading;
        this.siteKey = siteKey;
    }

    @Override
    public void onSuccess(RecaptchaTasksClient recaptchaTasksClient) {
        // Every scenario type runs the same LOGIN action, and the type is told to the server only
        // later, with the token.
        recaptchaTasksClient
                .executeTask(RecaptchaAction.LOGIN)
                .addOnSuccessListener(activity, new TokenSuccessListener(this))
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            RecaptchaManager.callBackOnFailure(String.valueOf(apiException.getStatusCode()), apiException.getMessage(), callback, showLoading);
                        } else {
                            RecaptchaManager.callBackOnFailure("-1", e.getMessage(), callback, showLoading);
                        }
                    }
                });
    }
}
