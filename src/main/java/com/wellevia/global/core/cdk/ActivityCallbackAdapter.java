/*
 * Passes the activity's cancel and finish straight through to the caller's ActivationCallback, so
 * ActivateCodeActivity only needs its own ActivityCallback interface.
 */
package com.wellevia.global.core.cdk;

import com.wellevia.global.core.cdk.ui.ActivateCodeActivity;

class ActivityCallbackAdapter implements ActivateCodeActivity.ActivityCallback {

    final CdkActivator activator;
    final ActivationCallback callback;

    ActivityCallbackAdapter(final CdkActivator activator, final ActivationCallback callback) {
        this.activator = activator;
        this.callback = callback;
    }

    @Override
    public void cancel() {
        callback.cancel();
    }

    @Override
    public void finish() {
        callback.finish();
    }
}
