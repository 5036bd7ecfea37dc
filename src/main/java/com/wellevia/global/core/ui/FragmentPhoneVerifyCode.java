/*
 * Shows the screen where the user types a verification code sent by SMS or email, then logs in or
 * binds the account with it. The code came either just before this page opened or is sent from
 * here. verifyType 8 chooses the email path and any other value chooses the phone path. onInitData
 * reads the bundle and the shared VerifyCodeManager, and onInitView styles the buttons and then
 * calls countDownInit. A 60-second resend lock is tracked with timestamps stored in
 * VerifyCodeManager, so reopening the page can resume the time that is left. Send and submit
 * results come back through VCodeObserver and LoginObserver.
 */
package com.wellevia.global.core.ui;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ClickGuard;
import com.wellevia.global.base.utils.CryptoUtil;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.VerifyCodeManager;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.ResponseObserver;
import com.wellevia.global.core.ui.base.BasePhoneLoginOrBindFragment;
import com.wellevia.global.core.utils.ButtonStyleUtil;

/**
 * 手机登录输入验证码界面
 */
public class FragmentPhoneVerifyCode extends BasePhoneLoginOrBindFragment {
    public static final String TAG = "--FragmentPhoneVerifyCode--";

    @ViewMapping(str_ID = "global_phone_verify_code_layout", type = "id")
    View mRootLayout;
    @ViewMapping(str_ID = "global_nav_bar_verify_code", type = "id")
    SdkHeadTitleView mGlobalNavBarVc;
    @ViewMapping(str_ID = "global_btn_get_vc", type = "id")
    Button mGlobalBtnGetVc;
    @ViewMapping(str_ID = "global_edit_verify_code", type = "id")
    EditText mGlobalVerifyCodeExt;
    @ViewMapping(str_ID = "global_btn_vc_login", type = "id")
    Button mGlobalBtnSmsLogin;

    /**
     * True when a code was sent just before this page opened; read from the previous bundle.
     */
    private boolean isSendCode;

    /**
     * Holds the single timer that drives the resend button's text; startCountDown replaces it and
     * onDestroy cancels it.
     */
    private CountDownTimer mCountTimer;
    /**
     * Shared session object that keeps the last send times and the last phone number, so the lock
     * survives leaving and reopening this page.
     */
    private VerifyCodeManager verifyCodeManager;

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_phone_verify_code";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
    }

    @Override
    public void onDestroy() {
        // Cancels the timer so no more ticks or finish callbacks run after the fragment is
        // destroyed.
        super.onDestroy();
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        // A missing key defaults to true, so the page assumes a code was just sent unless the
        // caller says otherwise.
        isSendCode = getPreviousBundle().getBoolean("is_send_code", true);
        verifyCodeManager = SdkSessionManager.getInstance().getVerifyCodeManager();
        Logger2.logDebug(TAG + "jump to verify page: verifyType=" + verifyType + " isSendCode=" + isSendCode);
        Logger2.logDebug(TAG + "verifyCodeManager = " + verifyCodeManager);
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        String stringResourceId = verifyType == 8
            ? ResourceIds.getString(mActivity, "global_lib_email_verify_code_hint")
            : ResourceIds.getString(mActivity, "global_lib_phone_verify_code_hint");
        mGlobalVerifyCodeExt.setHint(stringResourceId);

        // 导航栏
        setTitleView(mGlobalNavBarVc);

        // Login mode applies the skinnable resources with fallbacks, while bind mode uses fixed
        // resources. In both modes, a page without a fresh send shows an active get-code button,
        // and a page with a fresh send shows the counting style.
        if (mIsLogin) {
            skinReplace();

            mGlobalBtnSmsLogin.setText(ResourceIds.getString(mActivity, "global_lib_login"));
            if (!isSendCode) {
                mGlobalBtnGetVc.setBackground(DrawableUtil.getDrawableWithFallback(mActivity,
                    "global_lib_login_again_img",
                    "global_lib_btn_white_selector"));
                mGlobalBtnGetVc.setTextColor(
                    DrawableUtil.getColorWithFallback(mActivity, "global_lib_login_again_color",
                        "global_lib_primary_orange_tx"));
                mGlobalBtnGetVc
                    .setText(ResourceIds.getString(mActivity, "global_lib_phone_get_sms"));
            } else {
                mGlobalBtnGetVc.setBackground(DrawableUtil.getDrawableWithFallback(mActivity,
                    "global_lib_login_count_img",
                    "global_lib_phone_vcode_bg"));
                mGlobalBtnGetVc.setTextColor(
                    DrawableUtil.getColorWithFallback(mActivity, "global_lib_login_count_color",
                        "global_lib_primary_black_text"));
            }
        } else {
            mGlobalBtnSmsLogin
                .setText(ResourceIds.getString(mActivity, "global_lib_phone_bind_text"));
            if (!isSendCode) {
                mGlobalBtnGetVc.setText(
                    ResourceIds.getString(mActivity, "global_lib_phone_get_sms"));
            } else {
                mGlobalBtnGetVc.setBackground(DrawableUtil.getDrawableById(mActivity,
                    ResourceIds.getDrawable(mActivity, "global_lib_phone_vcode_bg")));
                mGlobalBtnGetVc.setTextColor(
                    DrawableUtil.getColorById(mActivity,
                        ResourceIds.getColor(mActivity, "global_lib_primary_black_text")));
            }
        }

        mGlobalBtnGetVc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickGetSms();
            }
        });

        mGlobalBtnSmsLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is trimmed, so input made only of spaces counts as empty and shows the
                // matching email or phone hint as a toast instead of sending a request.
                String verifyCode = mGlobalVerifyCodeExt.getText().toString().trim();
                if (TextUtils.isEmpty(verifyCode)) {
                    String hintText = verifyType == 8
                        ? ResourceIds.getString(mActivity, "global_lib_email_verify_code_hint")
                        : ResourceIds.getString(mActivity, "global_lib_phone_verify_code_hint");
                    ToastUtils.showToast(hintText);
                    return;
                }
                // The click is recorded before the request is made, whatever its result.
                recordClickSure();
                if (mIsLogin) {
                    vcLogin(verifyCode);
                } else {
                    vcBind(verifyCode);
                }
            }
        });
        // Runs last so its button text and clickable state override what the styling above set.
        countDownInit();
    }

    /**
     * 设置倒计时
     */
    private void countDownInit() {
        // A fresh send starts a full 60 s lock and stamps the send time, so a later visit with
        // is_send_code false can compute what is left.
        if (isSendCode) {
            startCountDown(60 * 1000);
            if (verifyType == 7) {
                // The phone number is stored with the time, so the remaining lock only applies
                // again to the same number.
                verifyCodeManager.setSmsSendTimeStamp(System.nanoTime(), phoneNumber);
            } else if (verifyType == 8) {
                verifyCodeManager.setEmailSendTimeStamp(System.nanoTime());
            }
            mGlobalBtnGetVc.setText(ResourceIds.getString(mActivity, "global_lib_retry_code"));
            mGlobalBtnGetVc.setClickable(false);
        } else {
            // Stays 0 when neither branch matches, for example a different phone number, so no
            // countdown starts and the button keeps its get-code style.
            long timeLeft = 0;
            long timeGap = 0;
            if (verifyType == 7
                && phoneNumber.equals(verifyCodeManager.getLastPhoneNumber())) {
                // nanoTime differences are divided by 1,000,000 to get milliseconds; nanoTime is
                // monotonic, so changes to the wall clock do not affect the gap. Example: sent 45
                // s ago gives timeGap 45000 and timeLeft 15000.
                timeGap = (System.nanoTime() - verifyCodeManager.getSmsSendTimeStamp()) / 1000000L;
                // 两次发送验证码的时间间隔(单位：ms)
                long interval = 60 * 1000;
                timeLeft = interval - timeGap;
            } else if (verifyType == 8) {
                timeGap = (System.nanoTime() - verifyCodeManager.getEmailSendTimeStamp()) / 1000000L;
                long interval = 60 * 1000;
                timeLeft = interval - timeGap;
            }

            // A remainder of one second or less is treated as expired. With timeLeft 15000 the
            // timer restarts at 15 s; with 800 or a negative value nothing changes.
            if (timeLeft > 1000) {
                startCountDown(timeLeft);
                mGlobalBtnGetVc.setText(ResourceIds.getString(mActivity, "global_lib_retry_code"));
                ButtonStyleUtil.applyOutlineButtonStyle(mActivity, mGlobalBtnGetVc, false);
            }
        }
    }

    /**
     * 刷新倒计时控件
     */
    private void restoreTimeView() {
        // Called when the countdown ends; it turns the button back into an active retry button,
        // with the same login or bind colours as the not-yet-sent styling.
        mGlobalBtnGetVc.setText(ResourceIds.getString(mActivity, "global_lib_retry_code"));
        if (mIsLogin) {
            mGlobalBtnGetVc.setBackground(DrawableUtil.getDrawableWithFallback(mActivity,
                "global_lib_login_again_img",
                "global_lib_btn_white_selector"));
            mGlobalBtnGetVc.setTextColor(
                DrawableUtil.getColorWithFallback(mActivity, "global_lib_login_again_color",
                    "global_lib_primary_orange_tx"));
        } else {
            mGlobalBtnGetVc
                .setBackground(
                    DrawableUtil.getDrawableById(mActivity, ResourceIds
                        .getDrawable(mActivity, "global_lib_btn_white_selector")));
            mGlobalBtnGetVc.setTextColor(DrawableUtil.getColorById(mActivity,
                ResourceIds.getColor(mActivity, "global_lib_primary_orange_tx")));
        }

        // Undoes the setClickable(false) from a fresh send, so the user can request another code.
        mGlobalBtnGetVc.setClickable(true);
    }

    /**
     * 开始倒计时
     */
    private void startCountDown(long millisInFuture) {
        // The old timer is cancelled first, so two timers never write to the same button.
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
        // Ticks every second. Example: millisUntilFinished 59999 shows "59 s".
        mCountTimer = new CountDownTimer(millisInFuture, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Callbacks can arrive after the fragment is detached, so views are only touched
                // while an activity is still attached.
                if (getActivity() != null) {
                    mGlobalBtnGetVc.setText((millisUntilFinished / 1000 + " s").toLowerCase());
                }
            }

            @Override
            public void onFinish() {
                if (getActivity() != null) {
                    restoreTimeView();
                }
            }
        }.start();
    }

    /**
     * 点击获取短信按钮
     */
    private void clickGetSms() {
        // A click reported as a repeat under this key is ignored, so no second request goes out.
        if (ClickGuard.isRepeatClick("clickGetSms")) {
            return;
        }
        // 发送验证码方法
        if (verifyType == 8) {
            // The email path sends the encrypted address with two empty strings; the phone path
            // sends the plain number and country code. Both use VCodeObserver, which starts the
            // lock only on success.
            RecaptchaManager.verifyEmail(mActivity, "", "",
                    CryptoUtil.encryptWithGameKey(emailAccount),
                    true,
                    new VCodeObserver(mActivity));
        } else {
            RecaptchaManager.verifyPhone(mActivity, phoneNumber, countryCode, true,
                new VCodeObserver(mActivity));
        }
        // Recorded right after the request is issued, not after it succeeds.
        recordSendBtnOnClick();
    }

    private void recordSendBtnOnClick() {
        // Only the email path records an event. In bind mode it needs a session user for the uid;
        // without one nothing is recorded.
        if (verifyType == 8) {
            if (mIsLogin) {
                RecordProvider.getSdkRecordWriter()
                    .recordEventWithOptionalUid("clickSendButtonOnEmailLoginView", null);
            } else {
                UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
                if (userInfo != null) {
                    RecordProvider.getSdkRecordWriter()
                        .recordEventWithOptionalUid("clickSendButtonOnEmailBindingView", userInfo.getUid());
                }
            }
        }
    }

    /**
     * 验证码登录
     *
     * @param vCode 验证码
     */
    private void vcLogin(String vCode) {
        if (verifyType == 8) {
            // The email login sends the encrypted address; the phone login sends the number and
            // country code as they are.
            UserApi.loginByEmailCode(mActivity, CryptoUtil.encryptWithGameKey(emailAccount), vCode,
                new LoginObserver(mActivity));
        } else {
            UserApi.loginByPhoneCode(mActivity, phoneNumber, countryCode,
                vCode, new LoginObserver(mActivity));
        }
    }

    /**
     * 验证码绑定
     *
     * @param vCode 验证码
     */
    private void vcBind(String vCode) {
        // Binding needs the current session user's uid and token; without a user the method
        // returns silently and no request or message is shown.
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo != null) {
            if (verifyType == 8) {
                UserApi.loginByEmailToken(mActivity, userInfo.getUid(), userInfo.getToken(),
                        CryptoUtil.encryptWithGameKey(emailAccount),
                        vCode, new LoginObserver(mActivity));
            } else {
                UserApi.bindPhone(mActivity, userInfo.getUid(), userInfo.getToken(),
                    phoneNumber, countryCode,
                    vCode, new LoginObserver(mActivity));
            }

        }
    }

    /**
     * Handles the result of a send-code request on behalf of this fragment.
     */
    class VCodeObserver extends ResponseObserver<Object> {
        @Override
        protected String setTag() {
            // The tag is this fragment instance's string form, tying the request to the fragment
            // that made it.
            return FragmentPhoneVerifyCode.this.toString();
        }

        protected VCodeObserver(Context mContext) {
            super(mContext);
        }

        @Override
        protected void onSuccess(Object result) {
            ToastUtils
                .showToast(ResourceIds.getString(mActivity, "global_lib_phone_sms_send_success"));
            // A successful resend repeats the fresh-send steps of countDownInit: it starts a full
            // 60 s lock and stamps the time.
            startCountDown(60 * 1000);
            if (verifyType == 7) {
                verifyCodeManager.setSmsSendTimeStamp(System.nanoTime(), phoneNumber);
            } else if (verifyType == 8) {
                verifyCodeManager.setEmailSendTimeStamp(System.nanoTime());
            }

            ButtonStyleUtil.applyOutlineButtonStyle(mActivity, mGlobalBtnGetVc, false);
        }

        @Override
        protected void onError(int errorCode, String errorMsg) {
            Logger2.logError(
                    TAG + "verifyType=" + verifyType + " clickGetSms error: code:" + errorCode
                            + "  errorMsg:" + errorMsg);
            // Only error code -1 shows a generic send-failure toast; other codes are only logged
            // here.
            if (errorCode == -1) {
                ToastUtils.showToast(
                    ResourceIds.getString(mActivity, "global_lib_phone_sms_send_error"));
            }
        }
    }

    /**
     * Replaces login-page visuals with skin resources, each falling back to a default resource
     * name. It looks up the back arrow and title inside the root layout by id, so the layout must
     * contain those header views.
     */
    private void skinReplace() {
        mRootLayout.setBackground(
            DrawableUtil.getDrawableWithFallback(mActivity, "global_lib_login_bg_img",
                "global_lib_fragment_bg_png"));
        mGlobalVerifyCodeExt.setHintTextColor(
            DrawableUtil.getColorWithFallback(mActivity, "global_lib_login_placeholder_color",
                "global_lib_primary_gray_text"));
        mGlobalBtnSmsLogin.setTextColor(
            DrawableUtil.getColorWithFallback(mActivity, "global_lib_login_login_color",
                "global_lib_primary_white"));
        mGlobalBtnSmsLogin
            .setBackground(DrawableUtil.getDrawableWithFallback(mActivity,
                "global_lib_login_login_img",
                "global_lib_btn_normal_selector"));

        final ImageView back = (ImageView) mRootLayout
            .findViewById(ResourceIds.getId(mActivity, "global_head_nav_back"));
        final TextView uiTitle = (TextView) mRootLayout
            .findViewById(ResourceIds.getId(mActivity, "global_head_title"));

        back.setImageDrawable(
            DrawableUtil.getDrawableWithFallback(mActivity, "global_lib_login_return_img",
                "global_lib_icon_arrow_left"));
        uiTitle.setTextColor(
            DrawableUtil.getColorWithFallback(mActivity, "global_lib_login_title_color",
                "global_lib_primary_black_text"));
    }

    /**
     * Callback contract with two outcomes: success carries the LoginBean, or cancel.
     */
    public interface PhoneResultListener {
        void onSuccess(LoginBean loginBean);

        void onCancel();
    }
}
