package com.wellevia.global.core.net.observer;

import com.wellevia.global.core.manager.SdkSessionManager;

/**
 * Hands a failed login to the game's login callback, with the entry that started it.
 */
final class LoginFailure {

    private LoginFailure() {
    }

    static void report(int code, String errorMsg) {
        SdkSessionManager session = SdkSessionManager.getInstance();
        if (session.getLoginCallback() != null) {
            // Without a login callback the failure is dropped.
            session.getLoginCallback().onLoginFail(code, errorMsg, session.getPendingInheritCode());
        }
    }
}
