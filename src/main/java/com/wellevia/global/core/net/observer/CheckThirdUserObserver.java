/*
 * Turns the server's answer to a third-party user check into calls on the game's check callback.
 * BaseObserver sends a code-0 answer to onSuccess and any other answer to onError. onSuccess reads
 * the third-party type, id and token from the session's ThirdInfo as it stands when the answer
 * arrives, not when the request was sent.
 */
package com.wellevia.global.core.net.observer;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.net.observer.base.BaseObserver;

/**
 * Whether the session's third-party account (SdkSessionManager's ThirdInfo) already belongs to a
 * game account: the answer names that account's uid, or none.
 */
public class CheckThirdUserObserver extends BaseObserver<LoginBean> {

    private final IGlobalSdkAPICallback.ICheckThirdUserCallback callback;

    public CheckThirdUserObserver(Context context, IGlobalSdkAPICallback.ICheckThirdUserCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onSuccess(LoginBean loginBean) {
        // With no callback there is nobody to tell, so the answer is ignored.
        if (callback == null) {
            return;
        }
        // A null answer or an empty uid means no game account is bound to this third-party
        // account, so the game gets onCheckIsNull instead of a success.
        if (loginBean == null || TextUtils.isEmpty(loginBean.getUid())) {
            callback.onCheckIsNull();
            return;
        }
        ThirdInfo thirdInfo = SdkSessionManager.getInstance().getThirdInfo();
        // A missing ThirdInfo yields empty strings for type, id and token, never nulls.
        callback.onCheckSuccess(loginBean.getUid(),
                thirdInfo == null ? "" : thirdInfo.getThirdType(),
                thirdInfo == null ? "" : thirdInfo.getThirdId(),
                thirdInfo == null ? "" : thirdInfo.getThirdAuthToken());
    }

    @Override
    protected void onError(int code, String errorMsg) {
        // Failed requests arrive here as code -1 from BaseObserver; server errors arrive with
        // their own code and message.
        Logger2.error("---CheckThirdUserObserver--- code=" + code + " msg=" + errorMsg);
        if (callback != null) {
            callback.onCheckFail(code, errorMsg);
        }
    }
}
