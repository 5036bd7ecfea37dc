/*
 * Receives how a login ended: cancelled, failed with a throwable, or succeeded with a result.
 */
package com.wellevia.global.login;

/**
 * login callback
 */
public interface LoginCallback {

    void onLoginCancel();

    void onLoginFail(Throwable throwable);

    void onLoginSuccess(ThirdLoginResult result);
}
