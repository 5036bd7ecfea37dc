package com.wellevia.global.core.net.observer;

import android.app.Activity;
import android.content.Context;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.net.observer.base.BaseObserver;
import com.wellevia.global.core.platform.LoginCallbackPlatform;

/**
 * A guest login the game started: success runs the post-login chain (agreements, then the login
 * result) in new screens; a failure goes to the error callback.
 */
public class GuestLoginObserver extends BaseObserver<LoginBean> {

    private final IGlobalSdkAPICallback.IErrorCallback errorCallback;

    public GuestLoginObserver(Context context, IGlobalSdkAPICallback.IErrorCallback errorCallback) {
        super(context);
        this.errorCallback = errorCallback;
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onSuccess(LoginBean loginBean) {
        // mContext must be an Activity, or the cast fails. The login type comes from the answer,
        // unlike LoginObserver, which uses the type it was built with.
        LoginCallbackPlatform.handleAgeAgreement((Activity) mContext, null, loginBean, loginBean.getLoginType());
    }

    @Override
    protected void onError(int code, String errorMsg) {
        Logger2.error("---GuestLoginObserver--- code=" + code + " msg=" + errorMsg);
        if (errorCallback != null) {
            // Without an error callback the failure is only logged.
            errorCallback.onError(code, errorMsg);
        }
    }
}
