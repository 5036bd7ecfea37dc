package com.wellevia.global.core.net.observer;

import android.app.Activity;
import android.content.Context;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.net.observer.base.BaseObserver;
import com.wellevia.global.core.platform.LoginCallbackPlatform;

/**
 * A share-code login the game started: success runs the post-login chain in new screens; a
 * failure goes to the login callback's onLoginFail.
 */
public class ShareCodeLoginObserver extends BaseObserver<LoginBean> {

    public ShareCodeLoginObserver(Context context) {
        super(context);
    }

    @Override
    protected String setTag() {
        // The context's string form, the same key UserCenterObserver files its subscription under
        // in DisposableManager.
        return mContext.toString();
    }

    @Override
    protected void onSuccess(LoginBean loginBean) {
        // The context must be an Activity. The login type comes from the server's bean, not from
        // the request.
        LoginCallbackPlatform.handleAgeAgreement((Activity) mContext, null, loginBean, loginBean.getLoginType());
    }

    @Override
    protected void onError(int code, String errorMsg) {
        Logger2.error("---ShareCodeLoginObserver--- code=" + code + " msg=" + errorMsg);
        LoginFailure.report(code, errorMsg);
    }
}
