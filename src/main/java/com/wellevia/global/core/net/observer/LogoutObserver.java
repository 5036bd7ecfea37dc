package com.wellevia.global.core.net.observer;

import android.content.Context;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.net.observer.base.BaseObserver;

/**
 * The logout the game asked for: on success the session is cleared and the logout callback gets
 * the entry the bridge set ("ui_logout" / "game_logout"); a failure goes to onLogoutFail.
 */
public class LogoutObserver extends BaseObserver<Object> {

    public LogoutObserver(Context context) {
        super(context);
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onSuccess(Object data) {
        SdkSessionManager session = SdkSessionManager.getInstance();
        // Read before clearLoginState, so the callback gets the value set before the session is
        // cleared.
        String entry = session.getPendingLoginToken();
        session.clearLoginState();
        if (session.getLogoutCallback() != null) {
            session.getLogoutCallback().onLogoutSuccess(entry);
        }
    }

    @Override
    protected void onError(int code, String errorMsg) {
        Logger2.error("---LogoutObserver--- code=" + code + " msg=" + errorMsg);
        // On failure the session is left as it was.
        SdkSessionManager session = SdkSessionManager.getInstance();
        if (session.getLogoutCallback() != null) {
            session.getLogoutCallback().onLogoutFail(code, errorMsg);
        }
    }
}
