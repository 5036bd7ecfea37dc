package com.wellevia.global.core.net.observer;

import android.app.Activity;
import android.content.Context;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.net.observer.base.BaseObserver;
import com.wellevia.global.core.platform.LoginCallbackPlatform;

/**
 * A third-party login the game started, of the given server login type: success runs the
 * post-login chain in new screens; a failure goes to the login callback's onLoginFail.
 */
public class ThirdLoginObserver extends BaseObserver<LoginBean> {

    /**
     * The requested server login type. Success hands it on in place of the bean's own, and
     * failures log it.
     */
    private final int loginType;

    public ThirdLoginObserver(Context context, int loginType) {
        super(context);
        this.loginType = loginType;
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onSuccess(LoginBean loginBean) {
        // The context must be an Activity.
        LoginCallbackPlatform.handleAgeAgreement((Activity) mContext, null, loginBean, loginType);
    }

    @Override
    protected void onError(int code, String errorMsg) {
        Logger2.error("---ThirdLoginObserver--- type=" + loginType + " code=" + code + " msg=" + errorMsg);
        LoginFailure.report(code, errorMsg);
    }
}
