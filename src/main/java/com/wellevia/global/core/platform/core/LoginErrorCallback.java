/*
 * Error callback for a guest login flow that turns a failure into a login-error dialog with a
 * retry listener. It holds the context, the two strings and the guest login callback in
 * package-visible fields, and the retry listener receives this whole instance.
 */
package com.wellevia.global.core.platform.core;

import android.content.Context;

import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.utils.DialogHelper;

class LoginErrorCallback implements IGlobalSdkAPICallback.IErrorCallback {

    final Context context;
    final IGlobalSdkAPICallback.INewGuestLoginCallback callback;
    final String firstValue;
    final String secondValue;

    LoginErrorCallback(Context context,  String autoLaunch, String confirmCount,
                       IGlobalSdkAPICallback.INewGuestLoginCallback callback) {
        this.context = context;
        this.firstValue = autoLaunch;
        this.secondValue = confirmCount;
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // A new listener is built for each error and wraps this instance, so a retry has access to
        // the original context, strings and callback.
        RetryClickListener retryListener = new RetryClickListener(this);
        DialogHelper.showLoginError(context, errorCode, errorMsg, retryListener);

    }
}
