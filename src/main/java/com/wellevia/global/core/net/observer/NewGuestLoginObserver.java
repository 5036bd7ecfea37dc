package com.wellevia.global.core.net.observer;

import android.content.Context;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.net.observer.base.BaseObserver;

/**
 * A new guest account the game asked for: its id and name go to the game, which logs in with
 * them; a failure goes to the error callback.
 */
public class NewGuestLoginObserver extends BaseObserver<LoginBean> {

    private final IGlobalSdkAPICallback.INewGuestLoginCallback callback;
    private final IGlobalSdkAPICallback.IErrorCallback errorCallback;

    public NewGuestLoginObserver(Context context, IGlobalSdkAPICallback.INewGuestLoginCallback callback,
                                 IGlobalSdkAPICallback.IErrorCallback errorCallback) {
        super(context);
        this.callback = callback;
        this.errorCallback = errorCallback;
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onSuccess(LoginBean loginBean) {
        if (callback != null) {
            // This neither logs in nor saves the account; the game logs in itself with the
            // returned uid and username.
            callback.onNewGuestSuccess(loginBean.getUid(), loginBean.getUsername());
        }
    }

    @Override
    protected void onError(int code, String errorMsg) {
        Logger2.error("---NewGuestLoginObserver--- code=" + code + " msg=" + errorMsg);
        if (errorCallback != null) {
            // Without an error callback the failure is only logged.
            errorCallback.onError(code, errorMsg);
        }
    }
}
