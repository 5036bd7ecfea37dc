/*
 * Holds the third-party login state for the app. It creates a platform for the requested login
 * kind, runs that platform's login or bind, and forwards onActivityResult to it while the flow is
 * open. Results go back through a wrapping callback that releases the platform once it has
 * reported, unless a newer request has replaced it. It also keeps the third-party account config
 * and the login source and channel strings for other code to read.
 */
package com.wellevia.global.login;

import android.content.Context;
import android.content.Intent;

import com.wellevia.global.login.factory.BaseLoginPlatform;
import com.wellevia.global.login.factory.LoginPlatformFactory;

/**
 * 登录管理类
 */
public class LoginManager {

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialization keeps that creation thread-safe.
     */
    private static class InstanceHolder {
        private static LoginManager instance = new LoginManager();
    }

    /**
     * Read by platforms such as AppleLoginPlatform in checkConfig. It stays null until set, which
     * makes their config lookup fail.
     */
    private ThirdAccountConfig thirdAccountConfig;
    /**
     * Only one platform is tracked at a time; a new login or bind replaces it, and the earlier one
     * is not logged out.
     */
    private BaseLoginPlatform loginHandler;
    private String loginSource;
    private String loginChannel;

    public static LoginManager getInstance() {
        return LoginManager.InstanceHolder.instance;
    }

    public void login(Context context, String loginKind, LoginCallback callback) {
        execute(context, loginKind, callback, true);
    }

    public void bind(Context context, String loginKind, LoginCallback callback) {
        execute(context, loginKind, callback, false);
    }

    /**
     * Clears the handler, so onActivityResult forwarded afterwards is ignored.
     */
    public void logout() {
        if (loginHandler != null) {
            loginHandler.logout();
            loginHandler = null;
        }
    }

    /**
     * isLoginAction true runs login, false runs bind; both go through the same proxy and cleanup.
     */
    private void execute(Context context, String loginKind,
                         final LoginCallback callback, boolean isLoginAction) {
        // The new platform replaces the current one before any check, so even an unsupported kind
        // ends forwarding to the earlier handler.
        loginHandler = LoginPlatformFactory.createPlatform(loginKind);

        // An unsupported loginKind reports failure synchronously and never reaches the platform.
        if (loginHandler == null) {
            callback.onLoginFail(new Throwable(loginKind + " loginKind is not support"));
            return;
        }

        // Captured so the proxy can tell whether it still owns loginHandler when its result
        // arrives.
        final BaseLoginPlatform platform = loginHandler;

        // Wraps the caller's callback so that logout runs after the result is delivered, releasing
        // the handler on cancel, failure and success alike unless a newer login or bind replaced it.
        LoginCallback proxy = new LoginCallback() {
            @Override
            public void onLoginCancel() {
                // The caller is notified before logout, so at this point loginHandler still refers
                // to the platform in use.
                callback.onLoginCancel();
                releaseIfCurrent(platform);
            }

            @Override
            public void onLoginFail(Throwable t) {
                callback.onLoginFail(t);
                releaseIfCurrent(platform);
            }

            @Override
            public void onLoginSuccess(ThirdLoginResult result) {
                callback.onLoginSuccess(result);
                releaseIfCurrent(platform);
            }
        };

        if (isLoginAction) {
            // The platform reports through the proxy, never directly to the caller.
            loginHandler.login(context, proxy);
        } else {
            loginHandler.bind(context, proxy);
        }
    }


    private void releaseIfCurrent(BaseLoginPlatform platform) {
        // Example: login A, then login B before A answers. A's late result finds loginHandler
        // pointing to B and leaves B running.
        if (loginHandler == platform) {
            logout();
        }
    }

    /**
     * 将onActivityResult转发给当前的登录平台
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (loginHandler != null) {
            loginHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public ThirdAccountConfig getThirdAccountConfig() {
        return thirdAccountConfig;
    }

    public void setThirdAccountConfig(ThirdAccountConfig thirdAccountConfig) {
        this.thirdAccountConfig = thirdAccountConfig;
    }

    public void setLoginSource(String loginFrom) {
        this.loginSource = loginFrom;
    }

    public void setLoginChannel(String loginChannel) {
        this.loginChannel = loginChannel;
    }

    public String getLoginSource() {
        return loginSource;
    }

    public String getLoginChannel() {
        return loginChannel;
    }
}
