/*
 * Runs the email verification-code step of several account flows, picked by the inherited
 * verifyMode: new-device login, password reset, registration, checking the current email, setting
 * a new email, and password change. onInitView sets the title, button text and email area for the
 * mode, wires the listeners and refills any saved input. Asking for a code sends a request, and a
 * successful reply starts a 60-second countdown that greys out and disables the get-code button.
 * Tapping next checks the entered code. Depending on the mode it then passes data on in a Bundle,
 * calls a server endpoint, or opens this same fragment again in mode 5. Mode 5 saves its typed
 * email and code into the previous page's Bundle when going back, so reStoreView can put them back
 * in the fields. onDestroy cancels the timer.
 */
package com.wellevia.global.core.ui.apj;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceUtil;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ClickGuard;
import com.wellevia.global.base.utils.CryptoUtil;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.base.utils.EmailUtils;
import com.wellevia.global.base.utils.JsonUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.bean.apj.ApjRequestParam;
import com.wellevia.global.core.bean.apj.ApjSecureParam;
import com.wellevia.global.core.bean.apj.ApjVcRequestParam;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.ResponseObserver;
import com.wellevia.global.core.utils.LanguageUtil;

/**
 * Reads verifyMode, mIsLogin, email, userEmail, accessToken, preVcode and newEmail from its base
 * class, so the screen's behaviour depends on what that class puts in them before onInitView runs.
 */
public class FragmentAPJVerifyCode extends BaseAPJFragment {

    private static final String TAG = "--FragmentAPJVerifyCode--";
    /**
     * get verify code
     */
    @ViewMapping(str_ID = "global_btn_apj_register", type = "id")
    TextView mGlobalBtnGetVcode;
    /**
     * verify code input box
     */
    @ViewMapping(str_ID = "global_edit_apj_vcode", type = "id")
    EditText mGlobalApjVcode;
    /**
     * next
     */
    @ViewMapping(str_ID = "global_apj_btn_register_next", type = "id")
    Button mGlobalBtnNext;
    /**
     * head title
     */
    @ViewMapping(str_ID = "global_nav_bar_apj_rj_main", type = "id")
    SdkHeadTitleView mGlobalNavBarMainApj;
    /**
     * email input box
     */
    @ViewMapping(str_ID = "global_edit_apj_register_email", type = "id")
    EditText mEmailInput;
    /**
     * root layout
     */
    @ViewMapping(str_ID = "global_apj_register_main_layout", type = "id")
    View mRootLayout;

    /**
     * Shows the user's known email as formatted text, and is visible only when
     * setEmailTxtStatus(true, ...) hides the email input.
     */
    @ViewMapping(str_ID = "global_txt_apj_email", type = "id")
    TextView mEmailDisplayTxt;

    /**
     * Counts down 60 seconds in one-second ticks and writes the remaining seconds onto the
     * get-code button. For example, at 59500 ms left the integer division gives 59, so the button
     * reads "59 s".
     */
    private CountDownTimer mCountTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks can still arrive after the fragment has left its activity, so the view is only
            // touched while getActivity() is non-null.
            if (getActivity() != null) {
                mGlobalBtnGetVcode.setText((millisUntilFinished / 1000 + " s").toLowerCase());
            }
        }

        @Override
        public void onFinish() {
            // Once the countdown ends, the button gets back its retry text, orange colour and
            // clickability, but only while the fragment is still attached.
            if (getActivity() != null) {
                restoreTimeView();
            }
        }
    };

    @Override
    protected void onInitView() {
        super.onInitView();

        // 1 new device login; 2 reset password; 3 register;
        // 4 verify current email before reset; 5 reset email; 6 change pwd
        if (verifyMode == 1) {
            // new device login
            setEmailTxtStatus(true, "global_lib_apj_new_device_login");
            // In new-device mode, mIsLogin decides between login wording (title icon plus confirm
            // text) and account-binding wording (title text plus bind text).
            if (mIsLogin) {
                // show login text
                mGlobalNavBarMainApj.setTitleImageView("global_lib_login_apj_title_icon");
                mGlobalBtnNext.setText(ResourceUtil.getString(mActivity, "global_lib_login_confirm"));
            } else {
                // show bind account text
                mGlobalNavBarMainApj.setTitleText(ResourceUtil.getString(mActivity, "global_lib_apj_bind_page_title"));
                mGlobalBtnNext.setText(ResourceUtil.getString(mActivity, "global_lib_center_bind_account"));
            }
        } else if (verifyMode == 2) {
            // reset password
            setEmailTxtStatus(false, null);
            mGlobalNavBarMainApj.setTitleText(ResourceUtil.getString(mActivity, "global_lib_apj_reset_pwd"));
        } else if (verifyMode == 3) {
            // register
            setEmailTxtStatus(false, null);
            mGlobalNavBarMainApj.setTitleText(ResourceUtil.getString(mActivity, "global_lib_apj_register_page_title"));
        } else if (verifyMode == 4) {
            // verify current email before resetting it
            mGlobalNavBarMainApj.setTitleText(ResourceUtil.getString(mActivity, "global_lib_apj_reset_email"));
            setEmailTxtStatus(true, "global_lib_apj_logining_email");
        } else if (verifyMode == 5) {
            // reset email
            setEmailTxtStatus(false, null);
            mGlobalNavBarMainApj.setTitleText(ResourceUtil.getString(mActivity, "global_lib_apj_reset_email"));
            mGlobalBtnNext.setText(ResourceUtil.getString(mActivity, "global_lib_submit"));
        } else if (verifyMode == 6) {
            // change password, shares the reset password title
            mGlobalNavBarMainApj.setTitleText(ResourceUtil.getString(mActivity, "global_lib_apj_reset_pwd"));
            setEmailTxtStatus(true, "global_lib_apj_logining_email");
        }

        // Listeners are wired before reStoreView, so any text it restores goes into fields that
        // are already fully set up.
        mGlobalNavBarMainApj.setLeftVisibility(View.VISIBLE);
        initOnClickAction();
        reStoreView();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    /**
     * init email display status
     *
     * @param show      true: show the user's email as text, false: show the email input box
     * @param hintStrid name of the format string resource for the shown email
     */
    private void setEmailTxtStatus(boolean show, String hintStrid) {
        if (show) {
            mEmailInput.setVisibility(View.INVISIBLE);
            mEmailDisplayTxt.setVisibility(View.VISIBLE);
            // The resource named by hintStrid is used as a format pattern with userEmail as its
            // only argument. Every call here passes a non-null name when show is true and null
            // only when show is false, where the name is not used.
            mEmailDisplayTxt.setText(String.format(ResourceUtil.getString(mActivity, hintStrid), userEmail));
        } else {
            mEmailInput.setVisibility(View.VISIBLE);
            mEmailDisplayTxt.setVisibility(View.GONE);
            staticResUpdate(mEmailInput, "global_lib_apj_input_new_hint", true);
        }
    }

    private void initOnClickAction() {
        // next button
        mGlobalBtnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickNext();
            }

        });

        // head title bar
        mGlobalNavBarMainApj.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {

            @Override
            public void clickNavClose() {
            }

            @Override
            public void clickNavBack() {
                goBackAndKeep();
            }
        });

        // get verifyCode button
        mGlobalBtnGetVcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickGetVcode();
            }
        });

        mEmailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handling the keyboard's Next action moves focus straight to the code field.
                // Returning true consumes the event, and any other action returns false so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // move focus to the verify code input
                    mGlobalApjVcode.requestFocus();
                    return true;
                }
                return false;
            }
        });
    }

    private void onClickNext() {
        // A repeated tap that ClickGuard judges too fast under this key is dropped, so a single
        // press cannot submit twice.
        if (ClickGuard.isFastClick("onClickNext")) {
            return;
        }
        // get verification code
        String vcCode = mGlobalApjVcode.getText().toString().trim();
        // Modes 2, 3 and 6 share goNext because each of them only hands the email and code on to
        // FragmentAPJSubmit. Any value outside 1 to 6 is just logged.
        switch (verifyMode) {
            case 1:
                goConfirmLogin(vcCode);
                break;
            case 2:
            case 3:
            case 6:
                goNext(vcCode);
                break;
            case 4:
                goRestEmailPage(vcCode);
                break;
            case 5:
                goRestEmailSubmit(vcCode);
                break;
            default:
                Logger2.error("verifyMode error");
                break;
        }
    }

    private void clickGetVcode() {
        if (ClickGuard.isFastClick("clickGetVcode")) {
            return;
        }
        String email = null;
        // The language tag comes from the app's locale and goes with every code request, on both
        // the logged-in and the anonymous endpoint.
        String lang = LanguageUtil.getLocaleTag(LanguageUtil.getAppLocale(mActivity));
        // captcha type sent with the request
        String type = "2";
        // Modes 1 and 2 keep captcha type "2", while 3 and 5 switch it to "1". Mode 1 sends to the
        // inherited email, and the other modes send to the typed address. Modes 4 and 6 send
        // neither an email nor a type; they call the logged-in endpoint with accessToken and
        // return early, skipping the email check. In the default case email stays null, so
        // checkEmailFormat fails and shows the error toast, and no request is sent.
        switch (verifyMode) {
            case 1:
                email = this.email;
                break;
            case 2:
                email = mEmailInput.getText().toString().trim();
                break;
            case 3:
            case 5:
                email = mEmailInput.getText().toString().trim();
                type = "1";
                break;
            case 4:
            case 6:
                ApjVcRequestParam requestParam = new ApjVcRequestParam(null, null, lang);
                String jsonToSend = JsonUtil.objectToJson(requestParam);
                UserApi.sendLoggedInVerifyCode(mActivity, jsonToSend, accessToken, new VerifyCodeObServer(mActivity));
                return;
            default:
                Logger2.error("verifyMode error");
                type = "1";
                break;
        }
        if (!checkEmailFormat(email)) {
            return;
        }

        ApjVcRequestParam requestParam = new ApjVcRequestParam(email, type, lang);
        String jsonToSend = JsonUtil.objectToJson(requestParam);
        UserApi.sendVerifyCode(mActivity, jsonToSend, new VerifyCodeObServer(mActivity));
    }

    private boolean checkEmailFormat(String email) {
        // TextUtils.isEmpty treats null as empty, so EmailUtils.isValidEmail is never given a null
        // or empty string.
        boolean res = !TextUtils.isEmpty(email) && EmailUtils.isValidEmail(email);
        if (!res) {
            ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_email_error_hint"));
        }
        return res;
    }

    private void goNext(String vcCode) {
        // change password uses the logged-in email, other modes the entered one
        String email = (verifyMode == 6 ? this.email :
                mEmailInput.getText().toString().trim());
        // judge whether the verification code meets the requirement
        if (!checkVcodeFormat(vcCode)) {
            return;
        }
        if (!checkEmailFormat(email)) {
            return;
        }
        // carry over the previous page's data
        Bundle bundle = getPreviousBundle();
        bundle.putString("apj_email", email);
        bundle.putString("apj_vcode", vcCode);
        // go to the submit page
        switchFragment(FragmentAPJSubmit.class, bundle);
    }

    /**
     * judge whether the verification code meets the requirement
     *
     * @param vcCode the entered verification code
     * @return true if the code is valid
     */
    private boolean checkVcodeFormat(String vcCode) {
        // An empty code and a malformed code show two different toasts, and both return false so
        // the caller stops.
        if (TextUtils.isEmpty(vcCode)) {
            // code cannot be null
            ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_email_verify_code_hint"));
            return false;
        } else if (!EmailUtils.isValidVerifyCode(vcCode)) {
            // verification code format error
            ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_apj_vcode_format_error"));
            return false;
        }
        return true;
    }

    private void restoreTimeView() {
        // reobtain
        mGlobalBtnGetVcode.setText(ResourceUtil.getString(mActivity, "global_lib_retry_code"));
        mGlobalBtnGetVcode.setTextColor(DrawableUtil.getColor(mActivity,
                ResourceUtil.getColorId(mActivity, "global_lib_primary_orange_tx")));
        // the button can be clicked
        mGlobalBtnGetVcode.setClickable(true);
    }

    /**
     * Called only after a code request succeeds. The button stays unclickable until the timer's
     * onFinish runs restoreTimeView, which stops a new request from starting during the countdown.
     */
    private void startTime() {
        mCountTimer.start();
        mGlobalBtnGetVcode.setTextColor(DrawableUtil.getColor(mActivity,
                ResourceUtil.getColorId(mActivity, "global_lib_primary_gray_text")));
        mGlobalBtnGetVcode.setClickable(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getLayoutId() {
        return "global_fragment_vcode_apj_main";
    }

    private void goConfirmLogin(String vcCode) {

        // The analytics event is recorded before the code is checked, so taps with an empty or
        // invalid code are recorded too.
        if (mIsLogin) {
            RecordProvider.getSdkRecordWriter()
                    .recordEventWithApj("clickDeviceVerifButtonOnAPJLoginView", null, false);
        } else {
            RecordProvider.getSdkRecordWriter()
                    .recordEventWithApj("clickDeviceVerifButtonOnAPJBindingView", null, false);
        }
        // judge whether the verification code meets the requirement
        if (!checkVcodeFormat(vcCode)) {
            return;
        }
        // The request body holds only the verification code. The account is identified by
        // accessToken on the call.
        ApjRequestParam bodyParam = new ApjRequestParam.Builder().setNewDeviceLoginParam(vcCode).build();
        String jsonString = JsonUtil.objectToJson(bodyParam);
        UserApi.confirmNewDeviceLogin(mActivity, jsonString, accessToken, new ResponseObserver<ApjProxyResultBean<ApjRegisterResultBean>>(mActivity) {

            @Override
            protected String setTag() {
                return FragmentAPJVerifyCode.this.toString();
            }

            @Override
            protected void onError(int code, String msg) {
                // Only error code -1 shows the send-error toast here. Other error codes produce no
                // message in this callback.
                if (code == -1) {
                    ToastUtils.show(ResourceUtil.getString(FragmentAPJVerifyCode.this.mActivity, "global_lib_phone_sms_send_error"));
                }
            }

            @Override
            protected void onSuccess(ApjProxyResultBean<ApjRegisterResultBean> resultBean) {
                // A transport success can still carry an error reply from the service, so
                // APJHelper.isApjResponseOk decides whether to go on.
                if (!APJHelper.isApjResponseOk(resultBean)) {
                    return;
                }
                // The inherited email is copied into the result as the real email before it is
                // handed to the login listener.
                resultBean.getApjHttpResBody().getData().setRealEmail(FragmentAPJVerifyCode.this.email);
                if (mIsLogin) {
                    // close all pops-ups, complete the second login
                    callSuccess(resultBean.getApjHttpResBody().getData());
                } else {
                    callSuccess(resultBean.getApjHttpResBody().getData());
                }

            }
        });
    }

    /**
     * Notifies the native login listener only if one is set. finishSelf runs either way, so the
     * page closes even with no listener.
     */
    private void callSuccess(ApjRegisterResultBean data) {
        if (SdkSessionManager.getInstance().getNativeLoginListener() != null) {
            SdkSessionManager.getInstance().getNativeLoginListener().onSuccess(data);
        }
        // close oneself
        finishSelf();
    }

    /**
     * Moves from mode 4 to mode 5 by opening this same fragment again with apj_verify_mode set to
     * 5 and the checked code stored as apj_vcode.
     */
    private void goRestEmailPage(String vcCode) {
        // judge whether the verification code meets the requirement
        if (!checkVcodeFormat(vcCode)) {
            return;
        }
        // go to the mail page
        Bundle bundle = getPreviousBundle();
        // switch flag and next page
        bundle.putInt("apj_verify_mode", 5);
        // store the verification code
        bundle.putString("apj_vcode", vcCode);
        switchFragment(FragmentAPJVerifyCode.class, bundle);
    }

    private void goRestEmailSubmit(String vcCode) {
        // new mailbox
        newEmail = mEmailInput.getText().toString().trim();
        // judge e-mail format
        if (!checkEmailFormat(newEmail)) {
            return;
        }
        // judge whether the verification code meets the requirement
        if (!checkVcodeFormat(vcCode)) {
            return;
        }
        // The email and code checks run first. Only then is a missing accessToken or earlier code
        // caught, and that case is only logged, with no toast.
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(preVcode)) {
            Logger2.error(TAG + " accessToken or oldVcode is empty");
            return;
        }
        // The request body joins the code verified for the old email (preVcode), the new address
        // and the code just entered for it.
        ApjSecureParam apjSecureParam = new ApjSecureParam.Builder()
                .setResetEmailParam(preVcode, newEmail, vcCode)
                .build();
        String jsonString = JsonUtil.objectToJson(apjSecureParam);
        UserApi.resetEmail(mActivity, jsonString, accessToken, new ResponseObserver<ApjProxyResultBean<ApjRegisterResultBean>>(mActivity) {

            @Override
            protected String setTag() {
                return FragmentAPJVerifyCode.this.toString();
            }

            @Override
            protected void onError(int code, String msg) {
                if (code == -1) {
                    ToastUtils.show(ResourceUtil.getString(FragmentAPJVerifyCode.this.mActivity, "global_lib_phone_sms_send_error"));
                }
            }

            @Override
            protected void onSuccess(ApjProxyResultBean<ApjRegisterResultBean> resultBean) {
                if (!APJHelper.isApjResponseOk(resultBean)) {
                    return;
                }
                ToastUtils.show(ResourceUtil.getString(FragmentAPJVerifyCode.this.mActivity, "global_lib_apj_reset_emai_suc"));
                // synchronize UserInfo
                updateUserInfo(resultBean.getApjHttpResBody().getData().getUserEmail());
                // close the current page
                finishSelf();
            }
        });

    }

    /**
     * sync username
     *
     * @param email newEmail
     */
    private void updateUserInfo(String email) {
        // update the cached user info and the stored login
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        userInfo.setName(email);
        // Looks for the first linked third-party entry whose type parses to 24, sets its encrypted
        // email and username, and stops there. Other entries are left as they are.
        for (UserInfo.ThirdUser user : userInfo.getThirdUsers()) {
            int loginId = Integer.parseInt(user.getThirdType());
            if (loginId == 24) {
                user.setThirdEmail(CryptoUtil.encryptWithGameKey(newEmail));
                user.setUsername(email);
                Logger2.debug(TAG + " userEmail = " + email + " newEmail=" + newEmail);
                break;
            }
        }
        AccountDbManager.getInstance().updateLogin(SdkSessionManager.getInstance().convertToLoginBean(userInfo));
    }

    @Override
    protected void reStoreView() {
        // Only mode 5 restores input. The values come from the keys that goBackAndKeep wrote into
        // the Bundle when the user left this page.
        if (verifyMode == 5) {
            Bundle bundle = getPreviousBundle();
            // restore the data of the reset mailbox
            String email = bundle.getString("apj_new_email");
            String vcode = bundle.getString("apj_keep_vcode");

            mEmailInput.setText(email);
            mGlobalApjVcode.setText(vcode);
        }
    }

    /**
     * Chooses what the previous page gets back. Mode 5 saves the typed new email and code into the
     * Bundle. Other modes empty the Bundle unless apj_keep_data is true.
     */
    @Override
    protected void goBackAndKeep() {
        // data passed from the previous page
        Bundle bundle = getPreviousBundle();
        // 5:store mail data
        if (verifyMode == 5) {
            // store the reset mailbox
            String email = mEmailInput.getText().toString().trim();
            String vcode = mGlobalApjVcode.getText().toString().trim();

            bundle.putString("apj_new_email", email);
            bundle.putString("apj_keep_vcode", vcode);
        } else if (!bundle.getBoolean("apj_keep_data", false)) {
            bundle.clear();
        }
        // go back with the bundle
        goBack(bundle);
    }

    /**
     * Used by both code-sending endpoints. A successful, service-approved reply shows a toast and
     * starts the countdown. A failure is logged, and only code -1 shows a toast.
     */
    class VerifyCodeObServer extends ResponseObserver<ApjProxyResultBean<Object>> {

        /**
         * Instantiates a new Response observer.
         *
         * @param context the context
         */
        public VerifyCodeObServer(Context context) {
            super(context);
        }

        @Override
        protected String setTag() {
            return FragmentAPJVerifyCode.this.toString();
        }

        @Override
        protected void onError(int code, String msg) {
            Logger2.error("---UIObserver---   apj clickGetVcode error: code:" + code + "  errorMsg:" + msg);
            if (code == -1) {
                ToastUtils.show(ResourceUtil.getString(FragmentAPJVerifyCode.this.mActivity, "global_lib_phone_sms_send_error"));
            }
        }

        @Override
        protected void onSuccess(final ApjProxyResultBean resultBean) {
            // The countdown starts only when the service accepts the request, so a rejected send
            // leaves the button clickable.
            if (!APJHelper.isApjResponseOk(resultBean)) {
                return;
            }
            ToastUtils.show(ResourceUtil.getString(FragmentAPJVerifyCode.this.mActivity, "global_lib_phone_sms_send_success"));
            startTime();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops later ticks from reaching a destroyed fragment's views.
        super.onDestroy();
        // stop countdown
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
    }
}
