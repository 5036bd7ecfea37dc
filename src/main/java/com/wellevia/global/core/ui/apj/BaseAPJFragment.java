/*
 * Common base for the APJ screens: onInitData copies the shared bundle values into protected
 * fields for subclasses to use. The back key is routed to goBackAndKeep, so each screen decides
 * how to return while keeping what was entered. printAPJData logs this state with the token and
 * the code masked.
 */
package com.wellevia.global.core.ui.apj;

import android.os.Bundle;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public abstract class BaseAPJFragment extends BaseLanguageFragment {
    private static final String TAG = "--BaseAPJFragment--";
    protected int verifyMode;
    protected String userEmail;
    protected String email;
    protected boolean mIsLogin;
    protected String accessToken;
    protected String preVcode;
    protected String newEmail;

    abstract void goBackAndKeep();

    abstract void reStoreView();

    @Override
    public void onBackPressed() {
        goBackAndKeep();
    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt gives 0 when the key is absent, which matches no APJ_VERIFY_MODE_* value; a
            // missing login flag defaults to true, meaning the login flow.
            verifyMode = bundle.getInt(APJHelper.KEY_VERIFY_MODE);
            userEmail = bundle.getString(APJHelper.KEY_VERIFY_USER_EMAIL);
            email = bundle.getString(APJHelper.KEY_APJ_EMAIL);
            mIsLogin = bundle.getBoolean("fragment_phone_is_login", true);
            accessToken = bundle.getString(APJHelper.KEY_APJ_TOKEN);
            preVcode = bundle.getString(APJHelper.KEY_APJ_VCODE);
            newEmail = bundle.getString(APJHelper.KEY_APJ_KEEP_NEW_EMAIL);
            printAPJData();
        } else {
            Logger2.error(TAG + " bundle is empty invalid status");
        }
    }

    protected void printAPJData() {
        // token 与验证码只记录是否存在，不输出明文
        String data = " userEmail='" + userEmail + '\'' +
                ", email='" + email + '\'' +
                ", mIsLogin=" + mIsLogin +
                ", accessToken='" + (accessToken == null ? null : "***") + '\'' +
                ", oldVcode='" + (preVcode == null ? null : "***") + '\'' +
                ", newEmail='" + newEmail + '\'' +
                ", verifyMode=" + verifyMode;
        Logger2.debug(TAG + data);
    }
}
