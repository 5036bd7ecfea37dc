/*
 * Finishes an account deletion from the server's answer. On success the uid is read from the
 * session before clearLoginState runs, so the stored account with that uid is removed; then the
 * logout callback is told. A failure goes only to the deletion callback's onFail, and success
 * never calls that callback.
 */
package com.wellevia.global.core.net.observer;

import android.content.Context;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.net.observer.base.BaseObserver;

/**
 * Deleting the logged-in account: on success the account leaves the device's list, the session
 * is cleared and the game's logout callback gets "delete_user".
 */
public class DeleteAccountObserver extends BaseObserver<Object> {

    private final IGlobalSdkAPICallback.IDelAccountCallback callback;

    public DeleteAccountObserver(Context context, IGlobalSdkAPICallback.IDelAccountCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onSuccess(Object data) {
        SdkSessionManager session = SdkSessionManager.getInstance();
        UserInfo userInfo = session.getUserInfo();
        // With no user in the session there is no uid to delete, but the session is still cleared
        // and the logout callback still fires.
        if (userInfo != null) {
            AccountDbManager.getInstance().deleteAccountByUid(userInfo.getUid());
        }
        session.clearLoginState();
        if (session.getLogoutCallback() != null) {
            session.getLogoutCallback().onLogoutSuccess("delete_user");
        }
    }

    @Override
    protected void onError(int code, String errorMsg) {
        // Request failures come here as code -1 and server errors with their own code. The session
        // is left as it was.
        Logger2.error("---DeleteAccountObserver--- code=" + code + " msg=" + errorMsg);
        if (callback != null) {
            callback.onFail(code, errorMsg);
        }
    }
}
