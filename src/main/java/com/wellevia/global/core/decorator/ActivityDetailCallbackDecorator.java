/*
 * Wraps a caller's activity-detail callback so that every outcome first clears the phone-bound
 * flag in SdkSessionManager and then forwards the same arguments to the wrapped callback.
 */
package com.wellevia.global.core.decorator;

import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.manager.SdkSessionManager;

public class ActivityDetailCallbackDecorator implements IGlobalSdkAPICallback.IGetActivityDetailCallback {
    /**
     * May be null; each method then only resets the flag.
     */
    private IGlobalSdkAPICallback.IGetActivityDetailCallback delegate;

    public ActivityDetailCallbackDecorator(IGlobalSdkAPICallback.IGetActivityDetailCallback delegate) {
        this.delegate = delegate;
    }

    /**
     * Shared by all three callbacks, so the flag is false after any of them.
     */
    private void resetActivityDetailState() {
        SdkSessionManager.getInstance().setPhoneBound(false);
    }

    @Override
    public void onFail(int code, String message) {
        resetActivityDetailState();
        if (delegate != null) {
            delegate.onFail(code, message);
        }
    }

    @Override
    public void onJsAction(String message) {
        resetActivityDetailState();
        if (delegate != null) {
            delegate.onJsAction(message);
        }
    }

    @Override
    public void onWebClose() {
        resetActivityDetailState();
        if (delegate != null) {
            delegate.onWebClose();
        }
    }
}
