package com.wellevia.global.core.net.observer;

import android.app.Activity;
import android.content.Context;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.net.observer.base.BaseObserver;
import com.wellevia.global.core.platform.LoginCallbackPlatform;

/**
 * A token login the game started, of the given server login type: success runs the post-login
 * chain in new screens; a failure goes to the error callback.
 */
public class LoginObserver extends BaseObserver<LoginBean> {

    private final int loginType;
    private final IGlobalSdkAPICallback.IErrorCallback errorCallback;

    public LoginObserver(Context context, int loginType, IGlobalSdkAPICallback.IErrorCallback errorCallback) {
        super(context);
        this.loginType = loginType;
        this.errorCallback = errorCallback;
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onSuccess(LoginBean loginBean) {
        // Uses the type given at construction, not the one in the answer; mContext must be an
        // Activity, or the cast throws.
        LoginCallbackPlatform.handleAgeAgreement((Activity) mContext, null, loginBean, loginType);
    }

    @Override
    protected void onError(int code, String errorMsg) {
        // The login type is logged so that failures of different login kinds can be told apart.
        Logger2.error("---LoginObserver--- type=" + loginType + " code=" + code + " msg=" + errorMsg);
        if (errorCallback != null) {
            errorCallback.onError(code, errorMsg);
        }
    }
}
