/*
 * Dialog click handler that reruns the new-guest login with the context, two stored values and
 * callback held by the given LoginErrorCallback, passing report false so retries are not recorded.
 */
package com.wellevia.global.core.platform.core;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final LoginErrorCallback errorCallback;

    RetryClickListener(LoginErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PlatformActions.newGuestLoginByGame(
                this.errorCallback.context,
                this.errorCallback.firstValue,
                this.errorCallback.secondValue,
                false,
                this.errorCallback.callback);
    }
}
