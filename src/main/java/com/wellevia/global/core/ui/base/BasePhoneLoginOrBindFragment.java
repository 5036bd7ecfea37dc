/*
 * Base for screens that either log in or bind an account with a phone number or an email address.
 * onInitData reads the previous fragment's bundle to set mIsLogin and verifyType (8 for email, 7
 * for phone), and it goes back when neither is given. Those two fields then choose the title text,
 * the click event that is recorded, and whether LoginObserver records results. On success the
 * result goes to the phone result listener held by SdkSessionManager, and the screen closes.
 */
package com.wellevia.global.core.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.observer.base.ResponseObserver;

public abstract class BasePhoneLoginOrBindFragment extends BaseLoginFragment {

    /**
     * Filled from the previous bundle; the email is read from the key "phone_email".
     */
    protected String phoneNumber, countryCode, emailAccount;
    /**
     * True for a login screen, false for a bind screen; it defaults to true when the key is
     * missing.
     */
    protected boolean mIsLogin;
    /**
     * 8 means email and 7 means phone; it stays 0 when the bundle has neither, and in that case
     * onInitData goes back.
     */
    protected int verifyType;

    @Override
    protected void onInitData() {
       Bundle previousBundle = getPreviousBundle();
       mIsLogin = previousBundle.getBoolean("fragment_phone_is_login", true);
        phoneNumber = previousBundle.getString("phone_number");
        countryCode = previousBundle.getString("country_code");
        emailAccount = previousBundle.getString("phone_email");
        // Email is checked first, so a bundle holding both an email and a full phone number is
        // treated as email (8).
        if (!TextUtils.isEmpty(emailAccount)) {
            //邮箱
            verifyType = 8;
            Logger2.info(TAG + "email mode email=" + emailAccount);
        } else if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(countryCode)) {
            //手机
            verifyType = 7;
            Logger2.info(TAG + "phone mode phoneNumber = " + phoneNumber + " countryCode=" + countryCode);
        } else {
            //该页无任何数据code email
            Logger2.error(TAG + " phoneNumber = " + phoneNumber + " countryCode=" + countryCode + " email=" + emailAccount);
           // Reached when there is no email and the phone number or country code is missing;
           // verifyType is left at 0.
           goBack(getPreviousBundle());
        }
    }

    protected void setTitleView(SdkHeadTitleView sdkHeadTitleView) {
        if (mIsLogin) {
            // Only 8 is tested, so any other verifyType, including 0, gets the phone title.
            sdkHeadTitleView.setTitleText(ResourceIds.getString(mActivity, verifyType == 8 ? "global_lib_email_login" : "global_lib_phone_pwd_login"));
        } else {
            sdkHeadTitleView.setTitleText(ResourceIds.getString(mActivity, verifyType == 8 ? "global_lib_email_bind" : "global_lib_phone_bind"));
        }
        sdkHeadTitleView.setLeftVisibility(View.VISIBLE);
        sdkHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                // The back arrow leaves the screen the same way as missing data does, by returning
                // to the previous bundle; close is ignored.
                goBack(getPreviousBundle());
            }

            @Override
            public void clickNavClose() {
                //do nothing
            }
        });
    }

    /**
     * Shared observer for subclass requests; as an inner class it reads the current mIsLogin and
     * verifyType when each callback fires.
     */
    public class LoginObserver extends ResponseObserver<LoginBean> {

        public LoginObserver(Context context) {
            super(context);
        }

        @Override
        protected String setTag() {
            return BasePhoneLoginOrBindFragment.this.toString();
        }

        @Override
        protected void onError(int code, String errorMsg) {
            Logger2.error("verifyType=" + verifyType + "FragmentPhoneVerifyCode login or bind error: code:" + code + "  errorMsg:" + errorMsg);
            if (code == -1) {
                ToastUtils.showHint(ResourceIds.getString(mActivity, "global_lib_warm_prompt_hint"));
            }
            // Only login failures are recorded; bind failures are only logged and, for code -1,
            // shown as a hint.
            if (mIsLogin) {
                RecordProvider.getSdkRecordWriter().recordLoginFail(verifyType == 8 ? "Email" : "Phone", "user",code + ":" + errorMsg);
            }
        }

        @Override
        protected void onSuccess(LoginBean loginBean) {
            // A success is recorded only in login mode when getClientDeleted() is not 1, but
            // callSuccess runs in every case.
            if(mIsLogin && loginBean.getClientDeleted()!=1) {
                RecordProvider.getSdkRecordWriter().recordLoginSuccess(verifyType == 8 ? "Email" : "Phone", loginBean.getUid(), "user");
            }
            callSuccess(loginBean);
        }
    }

    protected void recordClickSure(){
        if(mIsLogin){
            if(verifyType == 8){
                // The email-login event is recorded with a null uid, while the email-bind event is
                // recorded only when session user info exists and carries its uid.
                RecordProvider.getSdkRecordWriter().recordEventWithOptionalUid("clickLoginButtonOnEmailLoginView", (String) null);
            }else{
                RecordProvider.getSdkRecordWriter().recordClickLoginButtonOnPhoneLoginView();
            }
        }else {
            if(verifyType == 8){
                UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
                if(userInfo!=null){
                    RecordProvider.getSdkRecordWriter().recordEventWithOptionalUid("clickLoginButtonOnEmailBindingView",userInfo.getUid());
                }
            }else{
                RecordProvider.getSdkRecordWriter().recordClickLoginButtonOnPhoneBindingView();
            }

        }
    }
    /**
     * The listener is notified only if one is registered, but the screen always closes.
     */
    protected void callSuccess(LoginBean loginBean){
        if (SdkSessionManager.getInstance().getPhoneResultListener() != null) {
            SdkSessionManager.getInstance().getPhoneResultListener().onSuccess(loginBean);
        }
        finishSelf();
    }

}
