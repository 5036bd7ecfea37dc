/*
 * Password login screen for an account reached by phone or email. It shows the account, lets the
 * user toggle password visibility, and sends an RSA-encrypted password to the phone or email login
 * API. verifyType picks the branch throughout: 8 uses emailAccount, and any other value uses
 * countryCode and phoneNumber. onInitView fills the texts and then wires three click handlers. The
 * visibility toggle shares pwdMaskStatus and mPwdMaskRunnable with setPwdStatus and onDestroy. The
 * verification-code button leads to FragmentPhoneVerifyCode and puts is_send_code in the bundle to
 * say whether a code was already sent.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.skin.RepeatSkinMapping;
import com.wellevia.global.base.skin.SkinMapping;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.CryptoUtil;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.ResponseObserver;
import com.wellevia.global.core.ui.base.BasePhoneLoginOrBindFragment;

public class FragmentPhoneLoginPwd extends BasePhoneLoginOrBindFragment {

    public static final String TAG = "--FragmentPhoneLoginPwd--";

    /**
     * Each view field is bound by id through ViewMapping, and RepeatSkinMapping lists the skin
     * resources mapped onto attributes such as src, textColor, background and textColorHint of the
     * views named by view_id.
     */
    @ViewMapping(str_ID = "global_nav_bar_login_phone_pwd", type = "id")
    @RepeatSkinMapping({
            @SkinMapping(attr_type = "src", view_id = "global_head_nav_back", attr_refType = "drawable", attr_refValue = "global_lib_login_return_img"),
            @SkinMapping(attr_type = "textColor", view_id = "global_head_title", attr_refType = "color", attr_refValue = "global_lib_login_title_color")})
    SdkHeadTitleView mGlobalNavBarLoginByPwd;

    @RepeatSkinMapping({@SkinMapping(attr_type = "background", view_id = "global_phone_pwd_login_layout", attr_refType = "drawable", attr_refValue = "global_lib_login_bg_img")})
    View mRootLayout;

    @ViewMapping(str_ID = "global_account_phone_tv", type = "id")
    @RepeatSkinMapping(@SkinMapping(attr_type = "textColor", view_id = "global_account_phone_tv", attr_refType = "color", attr_refValue = "global_lib_login_account_color"))
    TextView mGlobalAccount;

    @ViewMapping(str_ID = "global_edit_pwd", type = "id")
    @RepeatSkinMapping({
            @SkinMapping(attr_type = "background", view_id = "global_edit_pwd", attr_refType = "drawable", attr_refValue = "global_lib_login_password_img"),
            @SkinMapping(attr_type = "textColorHint", view_id = "global_edit_pwd", attr_refType = "color", attr_refValue = "global_lib_login_placeholder_color"),
            @SkinMapping(attr_type = "textColor", view_id = "global_edit_pwd", attr_refType = "color", attr_refValue = "global_lib_login_enter_color")})
    EditText mGlogalPwdExt;

    @ViewMapping(str_ID = "global_pwd_imv", type = "id")
    @RepeatSkinMapping(@SkinMapping(attr_type = "src", view_id = "global_pwd_imv", attr_refType = "drawable", attr_refValue = "global_lib_login_password_close_img"))
    ImageView mPwdMask;
    /**
     * Re-masks the password. It is created once and reused, so removeCallbacks can cancel the
     * exact instance that was posted.
     */
    Runnable mPwdMaskRunnable;
    @ViewMapping(str_ID = "global_btn_pwd_login", type = "id")
    Button mGlobalBtnLogin;
    @ViewMapping(str_ID = "global_btn_login_by_vc", type = "id")
    @RepeatSkinMapping(@SkinMapping(attr_type = "textColor", view_id = "global_head_title", attr_refType = "color", attr_refValue = "global_lib_login_toggle_color"))
    TextView mBlobalBtnGetSms;

    /**
     * True while the password is hidden. The mask click handler reads it to choose between
     * revealing and hiding, and only setPwdStatus changes it.
     */
    private boolean pwdMaskStatus = true;

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_phone_pwd";
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        staticResUpdate(mGlogalPwdExt, "global_lib_phone_input_pwd_hint", true);
        staticResUpdate(mGlobalBtnLogin, "global_lib_login");
        setTitleView(mGlobalNavBarLoginByPwd);
        // Builds the account label. For verifyType 8 it is the email-account text, a space, then
        // emailAccount. Otherwise it is the account text, then country code and phone number
        // separated by spaces, as in "<label> <code> <number>".
        StringBuilder sb = new StringBuilder();
        if (verifyType == 8) {
            mBlobalBtnGetSms.setText(ResourceIds.getString(mActivity, "global_lib_email_vc_login"));
            sb.append(ResourceIds.getString(mActivity, "global_lib_email_account")).append(" ");
            sb.append(emailAccount);
        } else {
            mBlobalBtnGetSms.setText(ResourceIds.getString(mActivity, "global_lib_phone_vc_login"));
            sb.append(ResourceIds.getString(mActivity, "global_lib_account")).append(" ");
            sb.append(countryCode).append(" ").append(phoneNumber);
        }

        mGlobalAccount.setText(sb.toString());

        initOnClickAction();
    }

    private void initOnClickAction() {
        mPwdMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reveal path: shows the password and schedules the re-mask 3 * 1000 = 3000 ms
                // later, so one reveal lasts at most three seconds.
                if (pwdMaskStatus) {
                    setPwdStatus(true);
                    if (mPwdMaskRunnable == null) {
                        mPwdMaskRunnable = new Runnable() {
                            @Override
                            public void run() {
                                setPwdStatus(false);
                            }
                        };
                    }
                    mPwdMask.postDelayed(mPwdMaskRunnable, 3 * 1000);
                } else {
                    // Hide path: the pending re-mask is removed first. Otherwise a stale runnable
                    // could fire after a later reveal and cut that reveal short.
                    mPwdMask.removeCallbacks(mPwdMaskRunnable);
                    setPwdStatus(false);
                }
            }
        });

        mGlobalBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordClickSure();
                // The input is trimmed, so a password of only spaces counts as empty and shows the
                // input hint instead of calling the API.
                String pwd = mGlogalPwdExt.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_phone_input_pwd_hint"));
                    return;
                }

                // The password is RSA-encrypted with the session login tag before sending, and
                // both branches send the same ciphertext.
                String encryptRsa = CryptoUtil.encryptRsa(pwd, SdkSessionManager.getInstance().getLoginTag());
                if (verifyType == 8) {
                    // Email login also encrypts the address with encryptWithGameKey, while phone
                    // login sends phoneNumber and countryCode unencrypted. Each request gets a new
                    // LoginObserver.
                    UserApi.loginByEmailPassword(mActivity, CryptoUtil.encryptWithGameKey(emailAccount),encryptRsa, new LoginObserver(mActivity));
                } else {
                    UserApi.loginByPhonePassword(mActivity, phoneNumber, countryCode, encryptRsa, new LoginObserver(mActivity));
                }
            }
        });

        mBlobalBtnGetSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rate check is keyed by phoneNumber on both branches. When it refuses, the
                // user only sees the frequent-request toast, and a debug log is written.
                boolean isCanSendSms = SdkSessionManager.getInstance().getVerifyCodeManager().checkMaxInterValSms(phoneNumber);
                if (isCanSendSms) {
                    // The email branch sends no code here. It forwards the previous bundle with
                    // is_send_code set to false, marking that no code went out yet.
                    if(verifyType == 8){
                        Bundle bundle = getPreviousBundle();
                        bundle.putBoolean("is_send_code", false);
                        switchFragment(FragmentPhoneVerifyCode.class, bundle);
                    }else{
                        // The phone branch requests the SMS through RecaptchaManager and only
                        // navigates on success, with is_send_code set to true.
                        RecaptchaManager.verifyPhone(mActivity, phoneNumber, countryCode, true, new ResponseObserver<Object>(mActivity) {
                            @Override
                            protected void onError(int code, String errorMsg) {
                                Logger2.warn("---UIObserver---   clickGetSms error: code:" + code + "  errorMsg:" + errorMsg);
                                // Only code -1 shows the send-failure toast; other error codes are
                                // only logged.
                                if (code == -1) {
                                    ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_phone_sms_send_error"));
                                }
                            }

                            @Override
                            protected void onSuccess(Object bean) {
                                ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_phone_sms_send_success"));
                                Bundle bundle = getPreviousBundle();
                                bundle.putBoolean("is_send_code", true);
                                switchFragment(FragmentPhoneVerifyCode.class, bundle);
                            }

                            @Override
                            protected String setTag() {
                                // The fragment's toString is the observer's tag, so the request is
                                // identified by this fragment instance.
                                return FragmentPhoneLoginPwd.this.toString();
                            }
                        });
                    }
                } else {
                    ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_vc_request_frequently_hint"));
                    Logger2.debug(TAG + "go verify fragment countDownLeft min than 60s");
                }
            }
        });
    }

    /**
     * @desc: 密码是否显示
     * @param: [show]
     * @return: void
     */
    private void setPwdStatus(boolean show) {
        // The cursor position is saved first because swapping the transformation method can reset
        // the selection. Restoring it keeps the caret where the user was typing.
        int index = mGlogalPwdExt.getSelectionStart();
        if (show) {
            pwdMaskStatus = false;
            mGlogalPwdExt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // The icon and the transformation change together: the open image goes with plain
            // text, the closed image with PasswordTransformationMethod. pwdMaskStatus is kept in
            // step for the click handler.
            mPwdMask.setImageDrawable(DrawableUtil.getSkinDrawable(mActivity, "global_lib_login_password_open_img","global_lib_pwd_visible"));
        } else {
            pwdMaskStatus = true;
            mGlogalPwdExt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPwdMask.setImageDrawable(DrawableUtil.getSkinDrawable( mActivity,"global_lib_login_password_close_img","global_lib_pwd_invisible"));
        }
        mGlogalPwdExt.setSelection(index);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The runnable is null if the password was never revealed. Otherwise a pending re-mask is
        // removed so it cannot touch views after destruction.
        if (mPwdMaskRunnable != null) {
            mPwdMask.removeCallbacks(mPwdMaskRunnable);
        }
    }

    @Override
    protected void refreshViewForLanguageChanged(Context roContext) {

    }
}
