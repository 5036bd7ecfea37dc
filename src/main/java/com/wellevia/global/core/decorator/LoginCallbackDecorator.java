/*
 * Wraps a caller's login callback so that each of the four outcomes, success included, first
 * clears the real-name-required flag in SdkSessionManager and then forwards the same arguments
 * unchanged.
 */
package com.wellevia.global.core.decorator;

import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.manager.SdkSessionManager;

public class LoginCallbackDecorator implements IGlobalSdkAPICallback.ILoginCallback {
    /**
     * Null is allowed; the flag is still reset, but nothing is forwarded.
     */
    private IGlobalSdkAPICallback.ILoginCallback delegate;

    public LoginCallbackDecorator(IGlobalSdkAPICallback.ILoginCallback delegate) {
        this.delegate = delegate;
    }

    /**
     * Runs before the delegate, so code in the delegate already sees the flag as false.
     */
    private void resetLoginState() {
        SdkSessionManager.getInstance().setRealNameRequired(false);
    }

    @Override
    public void onDisagreePrivacy() {
        resetLoginState();
        if (delegate != null) {
            delegate.onDisagreePrivacy();
        }
    }

    @Override
    public void onLoginCancel() {
        resetLoginState();
        if (delegate != null) {
            delegate.onLoginCancel();
        }
    }

    @Override
    public void onLoginFail(int code, String channel, String cause) {
        resetLoginState();
        if (delegate != null) {
            delegate.onLoginFail(code, channel, cause);
        }
    }

    @Override
    public void onLoginSuccess(String openId, String token, String channel) {
        resetLoginState();
        if (delegate != null) {
            delegate.onLoginSuccess(openId, token, channel);
        }
    }
}
