/*
 * Reports a failed SafetyNet v2 challenge to the caller that started verification, using the
 * callback and loading flag stored in the originating listener chain.
 */
package com.wellevia.global.core.moudle.recaptcha;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;

class SafetyNetFailureListener implements OnFailureListener {
    final CaptchaConfigObserver captchaObserver;

    SafetyNetFailureListener(CaptchaConfigObserver captchaObserver) {
        this.captchaObserver = captchaObserver;
    }

    @Override
    public void onFailure(Exception e) {
        // An ApiException gives its status code as the error code, and any other exception gives
        // "-1".
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            RecaptchaManager.callBackOnFailure(String.valueOf(apiException.getStatusCode()), apiException.getMessage(), captchaObserver.tokenListener.tasksListener.callback, captchaObserver.tokenListener.tasksListener.showLoading);
        } else {
            RecaptchaManager.callBackOnFailure("-1", e.getMessage(), captchaObserver.tokenListener.tasksListener.callback, captchaObserver.tokenListener.tasksListener.showLoading);
        }
    }
}
