/*
 * Set-password or change-password screen for the logged-in user, verified by a code sent to the
 * account's phone, or to its email when no phone is stored. onInitData reads the session UserInfo
 * and chooses verifyType 7 or 8, or goes back. onInitView relies on mUserInfo and verifyType to
 * set hints and the title. The code button requests a code through RecaptchaManager, starts a
 * 60-second countdown and, for email, keeps the returned encoded address. The confirm button
 * checks the password rule and match, RSA-encrypts the password, and calls the phone reset API or
 * the email API with the typed code.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ClickGuard;
import com.wellevia.global.base.utils.CryptoUtil;
import com.wellevia.global.base.utils.EmailUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.bean.EmailBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.ResponseObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.ButtonStyleUtil;

public class FragmentPhoneResetPwd extends BaseLanguageFragment {


    public static final String TAG = "--FragmentPhoneResetPwd--";

    @ViewMapping(str_ID = "global_nav_bar_reset_phone_pwd", type = "id")
    SdkHeadTitleView mGlobalNavBarResetPwd;

    @ViewMapping(str_ID = "global_reset_vc_code", type = "id")
    EditText mGlobalVcExt;
    @ViewMapping(str_ID = "global_reset_pwd", type = "id")
    EditText mGlobalPwdExt;
    @ViewMapping(str_ID = "global_reset_pwd_confirm", type = "id")
    EditText mGlobalPwdConfirmExt;
    @ViewMapping(str_ID = "global_btn_reset_get_sms", type = "id")
    Button mGlobalBtnGetVc;
    @ViewMapping(str_ID = "global_btn_pwd_reset_confirm", type = "id")
    Button mGlobalBtnConfirm;

    /**
     * 7 when the user has both a phone number and a country code; 8 when the user type string
     * equals "8". It decides the hints and which API each button calls.
     */
    protected int verifyType;
    /**
     * Encoded email taken from a successful email code request. It stays null until then, and the
     * email confirm path sends whatever it holds.
     */
    String enCodeEmail;
    String phoneNumber;
    String countryCode;
    UserInfo mUserInfo;

    @Override
    protected String getLayoutId() {
        return "global_fragment_reset_phone_pwd";
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        staticResUpdate(mGlobalVcExt, "global_lib_phone_verify_code_hint", true);//手机或邮箱验证码
        // The hint wording depends on verifyType: the email code hint for 8, the phone code hint
        // otherwise.
        mGlobalVcExt.setHint(ResourceIds.getString(mActivity, verifyType == 8 ? "global_lib_email_verify_code_hint" : "global_lib_phone_verify_code_hint"));

        staticResUpdate(mGlobalPwdExt, "global_lib_phone_input_pwd_rule_hint", true);
        staticResUpdate(mGlobalPwdConfirmExt, "global_lib_phone_input_pwd_again_hint", true);
        staticResUpdate(mGlobalBtnGetVc, "global_lib_phone_get_sms");
        staticResUpdate(mGlobalBtnConfirm, "global_lib_alert_ok");
        // Both password fields are set to Typeface.DEFAULT, replacing whatever face the layout or
        // input type gave them.
        mGlobalPwdExt.setTypeface(Typeface.DEFAULT);
        mGlobalPwdConfirmExt.setTypeface(Typeface.DEFAULT);
        // The title reads change-password when passwordExist is 1 and set-password otherwise, so
        // mUserInfo must be non-null at this point.
        mGlobalNavBarResetPwd.setTitleText(ResourceIds.getString(mActivity, mUserInfo.getPasswordExist() == 1 ? "global_lib_change_pwd_title" : "global_lib_set_pwd_title"));

        mGlobalNavBarResetPwd.setLeftVisibility(View.VISIBLE);
        initOnClickAction();

    }

    @Override
    protected void onInitData() {
        mUserInfo = SdkSessionManager.getInstance().getUserInfo();
        // With no session user, it logs and goes back. The return keeps the phone and type reads
        // below from dereferencing null.
        if (mUserInfo == null ) {
            Logger2.error(TAG + "userinfo is null, it's unexpected status");
            goBack(getPreviousBundle());
            return;
        }
        phoneNumber = mUserInfo.getPhoneNumber();
        countryCode = mUserInfo.getCountryCode();
        // Phone takes priority: both values must be non-empty, and only when they are not is the
        // user type checked for "8".
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(countryCode)) {
            verifyType = 7;
            Logger2.debug(TAG + "phone mode phoneNumber = " + phoneNumber + " countryCode=" + countryCode);
        } else if (mUserInfo.getType().equals(String.valueOf(8))) {
            verifyType = 8;
        } else {
            Logger2.error(TAG + " phoneNumber = " + phoneNumber + " countryCode=" + countryCode + " mUserInfo.getType()=" + mUserInfo.getType());
            // When neither phone nor email type applies, it goes back with verifyType left at its
            // default of 0.
            goBack(getPreviousBundle());
        }
    }


    private void initOnClickAction() {
        mGlobalNavBarResetPwd.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack(getPreviousBundle());
            }

            @Override
            public void clickNavClose() {

            }
        });

        mGlobalBtnGetVc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGetSms();
            }
        });

        mGlobalBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both passwords are trimmed before the checks, so surrounding spaces are neither
                // validated nor sent.
                String pwd = mGlobalPwdExt.getText().toString().trim();
                String pwdConfirm = mGlobalPwdConfirmExt.getText().toString().trim();
                // The rule check runs on the first password, then equality with the confirmation
                // is checked. The code itself is not checked here; only its presence feeds the
                // button style.
                if (!EmailUtils.isValidPassword(pwd)) {
                    ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_phone_input_pwd_rule_hint"));
                    return;
                }
                if (!pwd.equals(pwdConfirm)) {
                    ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_set_pwd_not_match_hint"));
                    return;
                }

                String vcCode = mGlobalVcExt.getText().toString().trim();

                String encryptRsa = CryptoUtil.encryptRsa(pwd, SdkSessionManager.getInstance().getLoginTag());
                // If encryption fails, the request is dropped with no message to the user; only an
                // error log is written.
                if (TextUtils.isEmpty(encryptRsa)) {
                    Logger2.error(TAG + "encryptByRSA error");
                    return;
                }

                // One observer serves both APIs. Code -1 shows the send-error toast. Success sets
                // passwordExist to 1 on the shared UserInfo and goes back.
                ResponseObserver<Object> responseObserver=new ResponseObserver(mActivity) {

                    @Override
                    protected String setTag() {
                        return FragmentPhoneResetPwd.this.toString();
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        Logger2.error("---UIObserver---   setPassWord error: code:" + code + "  errorMsg:" + errorMsg);
                        if (code == -1) {
                            ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_phone_sms_send_error"));
                        }
                    }

                    @Override
                    protected void onSuccess(Object bean) {
                        ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_set_pwd_suc"));
                        mUserInfo.setPasswordExist(1);
                        goBack(getPreviousBundle());
                    }
                };
                // The email path sends enCodeEmail from the code request, not an address from
                // UserInfo; the phone path sends phoneNumber and countryCode.
                if(verifyType == 8){
                    UserApi.registerByEmail(mActivity, enCodeEmail, vcCode, encryptRsa, responseObserver);

                }else{
                    UserApi.resetPasswordByPhone(mActivity, phoneNumber, countryCode, vcCode, encryptRsa,
                            responseObserver);
                }
            }
        });

        // One watcher instance is attached to all three fields, so any edit re-runs
        // checkConfirmStatus.
        ResetTextWatcher mWatcher = new ResetTextWatcher();
        mGlobalVcExt.addTextChangedListener(mWatcher);
        mGlobalPwdExt.addTextChangedListener(mWatcher);
        mGlobalPwdConfirmExt.addTextChangedListener(mWatcher);
        // This must follow setOnClickListener, because setting a click listener makes the view
        // clickable; reversing the order would leave the button clickable.
        mGlobalBtnConfirm.setClickable(false);

    }

    /* 点击获取验证码 */
    private void clickGetSms() {
        // Repeat taps that ClickGuard catches under the key "clickGetSms" are dropped before any
        // request is made.
        if (ClickGuard.isFastClick("clickGetSms")) {
            return;
        }
        ResponseObserver responseObserver = new ResponseObserver(mActivity) {

            @Override
            protected String setTag() {
                return FragmentPhoneResetPwd.this.toString();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger2.warn("---UIObserver---   clickGetSms error: code:" + code + "  errorMsg:" + errorMsg);
                if (code == -1) {
                    ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_phone_sms_send_error"));
                }
            }

            @Override
            protected void onSuccess(Object bean) {
                ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_phone_sms_send_success"));

                // On success only: starts the countdown, records the send time from
                // System.nanoTime under phoneNumber for the rate check, and applies the outline
                // style with false to the code button.
                mCountTimer.start();

                SdkSessionManager.getInstance().getVerifyCodeManager().setSmsSendTimeStamp(System.nanoTime(), phoneNumber);
                ButtonStyleUtil.applyOutlineButtonStyle(mActivity, mGlobalBtnGetVc, false);
                // The returned email is kept only when the response bean is an EmailBean.
                if(verifyType == 8 && bean instanceof EmailBean ){
                     enCodeEmail = ((EmailBean)bean).getEmail();
                    Logger2.debug("---UIObserver---   get encodeEmail"+ enCodeEmail);
                }
            }
        };
        if(verifyType == 8){
            // Email codes are requested with the user's uid and token; phone codes with the phone
            // number and country code.
            RecaptchaManager.verifyEmail(mActivity, mUserInfo.getUid(),mUserInfo.getToken(),"", true, responseObserver);
        }else{
            RecaptchaManager.verifyPhone(mActivity, phoneNumber, countryCode, true, responseObserver);
        }

    }

    /**
     * 60 000 ms in total with 1 000 ms ticks. Each tick shows whole seconds left, so 42 500 ms
     * gives "42 s". Both callbacks skip view work when the fragment has no activity.
     */
    private CountDownTimer mCountTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (getActivity() != null) {
                mGlobalBtnGetVc.setText(String.valueOf(millisUntilFinished / 1000 + " s").toLowerCase());
            }
        }

        @Override
        public void onFinish() {
            if (getActivity() != null) {
                restoreTimeView();
            }
        }
    };


    class ResetTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkConfirmStatus();
        }
    }

    private void restoreTimeView() {
        // When the countdown ends, the button shows the retry text and gets the outline style with
        // true.
        mGlobalBtnGetVc.setText(ResourceIds.getString(mActivity, "global_lib_retry"));
        ButtonStyleUtil.applyOutlineButtonStyle(mActivity, mGlobalBtnGetVc, true);
    }

    /**
     * True only when the code, password and confirmation are all non-empty after trimming. The
     * result is passed to applyPrimaryButtonStyle for the confirm button.
     */
    private void checkConfirmStatus() {
        boolean isLegal = !TextUtils.isEmpty(mGlobalVcExt.getText().toString().trim())
                && !TextUtils.isEmpty(mGlobalPwdExt.getText().toString().trim())
                && !TextUtils.isEmpty(mGlobalPwdConfirmExt.getText().toString().trim());

        ButtonStyleUtil.applyPrimaryButtonStyle(mActivity, mGlobalBtnConfirm, isLegal);
    }


    @Override
    protected void refreshViewForLanguageChanged(Context roContext) {

    }
}
