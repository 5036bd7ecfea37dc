/*
 * Takes the v3 token produced by the tasks client and sends it to the server with the scenario
 * type. The server's answer goes to a CaptchaConfigObserver, and an empty token ends the flow as a
 * failure.
 */
package com.wellevia.global.core.moudle.recaptcha;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnSuccessListener;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.UserApi;

class TokenSuccessListener implements OnSuccessListener<String> {
    final TasksClientListener tasksListener;

    TokenSuccessListener(TasksClientListener tasksListener) {
        this.tasksListener = tasksListener;
    }

    @Override
    public void onSuccess(final String token) {
        if (!TextUtils.isEmpty(token)) {
            RecordProvider.getSdkRecordWriter().recordReCaptchaV3Success();
            // This observer decides whether a v2 challenge follows, and it reaches the flow's
            // context through this listener.
            UserApi.getRecaptcha(tasksListener.activity, token, String.valueOf(tasksListener.type), new CaptchaConfigObserver(TokenSuccessListener.this, tasksListener.activity));
        } else {
            RecaptchaManager.callBackOnFailure("-1", "token is null", tasksListener.callback, tasksListener.showLoading);
        }
    }
}
