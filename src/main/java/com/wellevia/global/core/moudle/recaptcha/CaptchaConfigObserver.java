/*
 * Handles the server's answer after the reCAPTCHA v3 token has been sent, and chooses the next
 * step of the captcha flow. If the server asks for a v2 challenge, the SafetyNet reCAPTCHA is
 * shown with the v2 site key, and the resulting token goes to the server with a
 * CaptchaVerifyObserver. Otherwise the key and code returned here end the flow. Each outcome goes
 * through RecaptchaManager, which dismisses the loading dialog.
 */
package com.wellevia.global.core.moudle.recaptcha;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.safetynet.SafetyNetClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.wellevia.global.core.bean.RecaptchaBean;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.ResponseObserver;

class CaptchaConfigObserver extends ResponseObserver<RecaptchaBean> {
    /**
     * Reached through tokenListener.tasksListener, which holds the activity, type, callback,
     * showLoading flag and v2 site key captured when verification started.
     */
    final TokenSuccessListener tokenListener;

    CaptchaConfigObserver(TokenSuccessListener tokenListener, Context context) {
        super(context);
        this.tokenListener = tokenListener;
    }

    @Override
    protected void onError(int code, String msg) {
        // Network or server errors end the whole flow, and the numeric code is passed on as a
        // string.
        RecaptchaManager.callBackOnFailure(String.valueOf(code), msg, tokenListener.tasksListener.callback, tokenListener.tasksListener.showLoading);
    }

    @Override
    protected String setTag() {
        // The activity's string form serves as the request tag, which ties this request to the
        // screen that started it.
        return tokenListener.tasksListener.activity.toString();
    }

    @Override
    protected void onSuccess(final RecaptchaBean data) {
        // A value of 1 means the v3 score was not enough and a visible v2 challenge is required.
        if (data.isShowV2() == 1) {
            RecordProvider.getSdkRecordWriter().recordShowReCaptchaV2View();
            final SafetyNetClient client = SafetyNet.getClient(tokenListener.tasksListener.activity);
            Task<SafetyNetApi.RecaptchaTokenResponse> task = client.verifyWithRecaptcha(tokenListener.tasksListener.siteKey);

            // Copied into locals so the lambda below uses the same values without reaching back
            // through the listener chain.
            final Activity activity = tokenListener.tasksListener.activity;
            final int type = tokenListener.tasksListener.type;
            final RecaptchaManager.RecaptchaCallback callback = tokenListener.tasksListener.callback;
            final boolean showLoading = tokenListener.tasksListener.showLoading;
            task.addOnSuccessListener((OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse>) response -> {
                String userResponseToken = response.getTokenResult();
                // An empty SafetyNet token is treated as a failure with code "-1" and is not sent
                // to the server.
                if (!TextUtils.isEmpty(userResponseToken)) {
                    UserApi.getRecaptchaActivity(activity, userResponseToken, String.valueOf(type), new CaptchaVerifyObserver(CaptchaConfigObserver.this, activity, activity, callback, showLoading));
                } else {
                    RecaptchaManager.callBackOnFailure("-1", "token is null", callback, showLoading);
                }
            }).addOnFailureListener(new SafetyNetFailureListener(CaptchaConfigObserver.this));
        } else if (!TextUtils.isEmpty(data.getCaptchaCode()) && !TextUtils.isEmpty(data.getCaptchaKey())) {
            // No challenge is needed here: the server already issued the captcha key and code, and
            // they are passed straight to the caller.
            RecaptchaManager.callBackOnSuccess(data.getCaptchaKey(), data.getCaptchaCode(), tokenListener.tasksListener.callback, tokenListener.tasksListener.showLoading);
        } else {
            RecaptchaManager.callBackOnFailure("-1", "key or code is null", tokenListener.tasksListener.callback, tokenListener.tasksListener.showLoading);
        }
    }
}
