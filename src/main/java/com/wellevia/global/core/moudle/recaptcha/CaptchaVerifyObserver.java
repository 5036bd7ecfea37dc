/*
 * Receives the server's answer to the v2 challenge token and ends the captcha flow. Success is
 * reported only when the response carries both a key and a code, and every path reports through
 * RecaptchaManager so the loading dialog is closed.
 */
package com.wellevia.global.core.moudle.recaptcha;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.core.bean.RecaptchaBean;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.observer.base.ResponseObserver;

class CaptchaVerifyObserver extends ResponseObserver<RecaptchaBean> {
    final CaptchaConfigObserver captchaObserver;
    final Activity activity;
    final RecaptchaManager.RecaptchaCallback callback;
    final boolean showLoading;

    CaptchaVerifyObserver(CaptchaConfigObserver captchaObserver, Context context, Activity activity, RecaptchaManager.RecaptchaCallback callback, boolean showLoading) {
        super(context);
        this.captchaObserver = captchaObserver;
        this.activity = activity;
        this.callback = callback;
        this.showLoading = showLoading;
    }

    @Override
    protected void onError(int code, String msg) {
        RecaptchaManager.callBackOnFailure(String.valueOf(code), msg, callback, showLoading);
    }

    @Override
    protected String setTag() {
        return activity.toString();
    }

    @Override
    protected void onSuccess(RecaptchaBean data) {
        // A missing key or code counts as failure even when the request itself succeeded.
        if (!TextUtils.isEmpty(data.getCaptchaCode()) && !TextUtils.isEmpty(data.getCaptchaKey())) {
            RecordProvider.getSdkRecordWriter().recordReCaptchaV2Success();
            RecaptchaManager.callBackOnSuccess(data.getCaptchaKey(), data.getCaptchaCode(), callback, showLoading);
        } else {
            RecaptchaManager.callBackOnFailure("-1", "key or code is null", callback, showLoading);
        }
    }
}
