/*
 * Both methods pass their arguments straight to the matching UserApi call with the same observer
 * and add no checks, so results and errors reach the caller exactly as UserApi delivers them.
 */
package com.wellevia.global.core.net;

import android.content.Context;

import com.wellevia.global.base.net.observer.DataObserver;
import com.wellevia.global.core.bean.PwdCheckResultBean;

/**
 * Other names for {@link UserApi} requests, as the e-mail screens call them.
 */
public class NetRequest {

    public static void checkEmailPwdExist(Context context, String email, DataObserver<PwdCheckResultBean> subscriber) {
        UserApi.checkEmailPassword(context, email, subscriber);
    }

    public static void deleteUser(Context context, String uid, String token, String ndid, DataObserver<Object> subscriber) {
        UserApi.deleteAccount(context, uid, token, ndid, subscriber);
    }
}
