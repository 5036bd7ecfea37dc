/*
 * Applies the server's answer to a third-party bind request. On success any returned LoginBean
 * first replaces the session's login data. Then the bound type and id are read from the session's
 * ThirdInfo, as it stands when the answer arrives, and passed to the bind callback. Server errors
 * and failed requests (code -1 via BaseObserver) go to onBindFail.
 */
package com.wellevia.global.core.net.observer;

import android.content.Context;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.net.observer.base.BaseObserver;

/**
 * Binding the session's third-party account (SdkSessionManager's ThirdInfo) to the game's
 * account: the session takes the updated account, and the game gets the bound type and id.
 */
public class ThirdBindObserver extends BaseObserver<LoginBean> {

    private final IGlobalSdkAPICallback.IThirdBindCallback callback;

    public ThirdBindObserver(Context context, IGlobalSdkAPICallback.IThirdBindCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onSuccess(LoginBean loginBean) {
        // A success with no data still reports the bind; only the session update is skipped.
        if (loginBean != null) {
            SdkSessionManager.getInstance().saveLoginBean(loginBean);
        }
        ThirdInfo thirdInfo = SdkSessionManager.getInstance().getThirdInfo();
        if (callback != null) {
            // A missing ThirdInfo gives an empty type and id, never null.
            callback.onBindSuccess(thirdInfo == null ? "" : thirdInfo.getThirdType(),
                    thirdInfo == null ? "" : thirdInfo.getThirdId());
        }
    }

    @Override
    protected void onError(int code, String errorMsg) {
        Logger2.error("---ThirdBindObserver--- code=" + code + " msg=" + errorMsg);
        if (callback != null) {
            callback.onBindFail(code, errorMsg);
        }
    }
}
