/*
 * Runs the APJ email-and-password screen in either login or bind mode, chosen by a bundle flag,
 * with its title, button text, layout and skin set to match. Next validates the trimmed inputs,
 * encrypts the password through APJHelper, sends it with UserApi.loginApj, and has
 * APJHelper.isApjResponseOk classify the reply. A good reply either finishes with the result
 * through the session's native login listener or, when the server asks for a code, moves to
 * FragmentAPJVerifyCode in new-device mode. The register and forgot-password links open that
 * screen in their own modes, and back or the header arrow reports a cancel.
 */
package com.wellevia.global.core.ui.apj;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellevia.global.base.AppContextProvider;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.exception.NativeLoginException;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.base.utils.EmailUtils;
import com.wellevia.global.base.utils.JsonUtil;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.bean.apj.ApjRequestParam;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.ResponseObserver;
import com.wellevia.global.core.ui.base.BaseLoginFragment;

public class FragmentAPJLoginMain extends BaseLoginFragment implements View.OnClickListener {
    private final static String TAG = "--FragmentAPJLoginMain--";
    public final static int RESULT_CODE_EMAIL_PWD_NO_EXIST = 0;
    public final static int RESULT_CODE_EMAIL_PWD_EXIST = 1;
    /**
     * Read in onInitData; true, also the default, shows the login variant, and false shows the
     * bind variant.
     */
    private boolean mIsLogin;
    /**
     * Views are resolved by resource id name, so these names must exist in the layout named by
     * getLayoutId.
     */
    @ViewMapping(str_ID = "global_apj_pwd_imv", type = "id")
    ImageView mPwdMask;
    @ViewMapping(str_ID = "global_btn_apj_forget_pwd", type = "id")
    TextView mGlobalBtnFgtPassword;
    @ViewMapping(str_ID = "global_btn_apj_register", type = "id")
    TextView mGlobalBtnRegister;
    @ViewMapping(str_ID = "global_apj_btn_next", type = "id")
    Button mGlobalBtnNext;
    @ViewMapping(str_ID = "global_edit_apj_pwd", type = "id")
    EditText mGlobalApjPwdExt;
    @ViewMapping(str_ID = "global_edit_apj_email", type = "id")
    EditText mGlobalApjEmailExt;
    @ViewMapping(str_ID = "global_nav_bar_apj_main", type = "id")
    SdkHeadTitleView mGlobalNavBarMainApj;
    @ViewMapping(str_ID = "global_apj_login_main_layout", type = "id")
    View mRootLayout;
    /**
     * True while the password is masked; setPwdStatus is its only writer, which keeps the flag,
     * the icon and the transformation method in step.
     */
    private boolean pwdMaskStatus = true;
    /**
     * Created lazily on the first reveal and then reused, so removeCallbacks can cancel exactly
     * the pending re-mask.
     */
    Runnable mPwdMaskRunnable;

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_apj_main";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsLogin = bundle.getBoolean("fragment_phone_is_login", true);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        staticResUpdate(mGlobalApjEmailExt, "global_lib_apj_input_new_hint", true);
        // Login mode gets the icon title and the skin; bind mode gets a text title, a centered
        // register link and no forgot-password link.
        if (mIsLogin) {
            mGlobalNavBarMainApj.setTitleImageView("global_lib_login_apj_title_icon");
            mGlobalBtnNext.setText(ResourceIds.getString(mActivity, "global_lib_login"));
            skinReplace();
        } else {
            mGlobalNavBarMainApj.setTitleText(ResourceIds.getString(mActivity, "global_lib_apj_bind_page_title"));
            mGlobalBtnNext.setText(ResourceIds.getString(mActivity, "global_lib_center_bind_account"));
            resetRegisterBtnPlace();
        }
        mGlobalNavBarMainApj.setLeftVisibility(View.VISIBLE);
        initOnClickAction();
        recordOnViewOpen();
    }

    private void recordOnViewOpen() {
        // Login events carry no uid; bind events carry the session uid and are skipped when there
        // is no user info.
        if (mIsLogin) {
            //进入登录页面
            RecordProvider.getSdkRecordWriter().recordEventWithApj("openAPJLoginView", null, false);

        } else {
//          进入绑定页面
            UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
            if (userInfo != null) {
                RecordProvider.getSdkRecordWriter().recordEventWithApj("openAPJBindingView", userInfo.getUid(), false);
            }
        }
    }

    private void recordOnClickBtn() {
        // Same uid rule as recordOnViewOpen, applied to the button click.
        if (mIsLogin) {
            //点击登录按钮
            RecordProvider.getSdkRecordWriter().recordEventWithApj("clickLoginButtonOnAPJLoginView", null, false);

        } else {
//          点击绑定按钮
            UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
            if (userInfo != null) {
                RecordProvider.getSdkRecordWriter().recordEventWithApj("clickBindButtonOnAPJBindingView", userInfo.getUid(), false);
            }
        }
    }

    private void resetRegisterBtnPlace() {
        // The cast relies on the register link sitting in a ConstraintLayout; anchoring start and
        // end to the parent centers it once forgot-password is hidden.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mGlobalBtnRegister.getLayoutParams();
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        mGlobalBtnRegister.setLayoutParams(params);
        mGlobalBtnFgtPassword.setVisibility(View.GONE);
    }

    private void skinReplace() {
        // Each skinned resource falls back to a default name when the skin-specific one is
        // missing, so a partial skin still renders.
        mRootLayout.setBackground(DrawableUtil.getDrawableOrDefault(mActivity, "global_lib_login_bg_img", "global_lib_fragment_bg_png"));
        mGlobalApjEmailExt.setHintTextColor(DrawableUtil.getColorOrDefault(mActivity, "global_lib_login_placeholder_color", "global_lib_primary_gray_text"));
        mGlobalApjPwdExt.setHintTextColor(DrawableUtil.getColorOrDefault(mActivity, "global_lib_login_placeholder_color", "global_lib_primary_gray_text"));

        int enterColor = DrawableUtil.getColor(mActivity, "global_lib_login_enter_color");
        Drawable drawable = DrawableUtil.getDrawable(mActivity, "global_lib_login_password_img");

        // The password text color and background are overridden only when the skin provides them;
        // a color of 0 means no color was found.
        if (enterColor != 0) {
            mGlobalApjPwdExt.setTextColor(enterColor);
        }
        if (drawable != null) {
            mGlobalApjPwdExt.setBackground(drawable);
        }

        mGlobalBtnNext.setTextColor(DrawableUtil.getColorOrDefault(mActivity, "global_lib_login_next_color", "global_lib_primary_white"));
        mGlobalBtnNext.setBackground(DrawableUtil.getDrawableOrDefault(mActivity, "global_lib_login_next_img", "global_lib_btn_normal_selector"));

        // Starts with the closed-eye icon to match the initial masked state of pwdMaskStatus.
        mPwdMask.setImageDrawable(DrawableUtil.getDrawableOrDefault(mActivity, "global_lib_login_password_close_img", "global_lib_pwd_invisible"));

        // The back arrow and title belong to the header view and are looked up inside the root
        // layout by id name.
        ImageView backImage = mRootLayout.findViewById(ResourceIds.getId(mActivity, "global_head_nav_back"));
        TextView headTitle = mRootLayout.findViewById(ResourceIds.getId(mActivity, "global_head_title"));
        backImage.setImageDrawable(DrawableUtil.getDrawableOrDefault(mActivity, "global_lib_login_return_img", "global_lib_icon_arrow_left"));
        headTitle.setTextColor(DrawableUtil.getColorOrDefault(mActivity, "global_lib_login_title_color", "global_lib_primary_black_text"));

    }

    private void initOnClickAction() {
        mGlobalBtnNext.setOnClickListener(this);
        mPwdMask.setOnClickListener(this);
        mGlobalBtnRegister.setOnClickListener(this);
        mGlobalBtnFgtPassword.setOnClickListener(this);

        // The header back arrow behaves like the system back key, so both report a cancel.
        mGlobalNavBarMainApj.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                callCancel();
            }

            @Override
            public void clickNavClose() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        callCancel();
    }

    /**
     * The registered listener, if any, learns of the cancel before the fragment closes.
     */
    private void callCancel() {
        if (SdkSessionManager.getInstance().getNativeLoginListener() != null) {
            SdkSessionManager.getInstance().getNativeLoginListener().onCancel();
        }
        finishSelf();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mGlobalBtnNext.getId()) {
            onClickNext();
        } else if (id == mPwdMask.getId()) {
            // With the password masked, a tap shows it and schedules a re-mask 3000 ms later; a
            // second tap within that time cancels the pending runnable and masks at once.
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
                // 明文显示 3 秒后自动恢复为密文
                mPwdMask.postDelayed(mPwdMaskRunnable, 3000L);
            } else {
                mPwdMask.removeCallbacks(mPwdMaskRunnable);
                setPwdStatus(false);
            }
        } else if (id == mGlobalBtnRegister.getId()) {
            goRegister();
        } else if (id == mGlobalBtnFgtPassword.getId()) {
            goForgetPwd();
        }
    }

    private void goForgetPwd() {
        RecordProvider.getSdkRecordWriter().recordEventWithApj("clickResetPasswordButtonOnAPJLoginView", null, false);

        // Only the mode is added to the bundle from getPreviousBundle, so the verify screen knows
        // to run forgot-password.
        Bundle bundle = getPreviousBundle();
        bundle.putInt(APJHelper.KEY_VERIFY_MODE, APJHelper.APJ_VERIFY_MODE_FORGET_PWD);
        switchFragment(FragmentAPJVerifyCode.class, bundle);
    }

    private void goRegister() {
        RecordProvider.getSdkRecordWriter().recordEventWithApj("clickRegButtonOnAPJLoginView", null, false);
        Bundle bundle = getPreviousBundle();
        bundle.putInt(APJHelper.KEY_VERIFY_MODE, APJHelper.APJ_VERIFY_MODE_REGISTER);
        switchFragment(FragmentAPJVerifyCode.class, bundle);
    }

    private void setPwdStatus(boolean isShowPwd) {
        // The cursor position is saved first and restored at the end, because changing the
        // transformation method can move the cursor.
        int selection = mGlobalApjPwdExt.getSelectionStart();
        if (isShowPwd) {
            pwdMaskStatus = false;
            mGlobalApjPwdExt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPwdMask.setImageDrawable(DrawableUtil.getDrawableOrDefault(mActivity, "global_lib_login_password_open_img", "global_lib_pwd_visible"));
        } else {
            pwdMaskStatus = true;
            mGlobalApjPwdExt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPwdMask.setImageDrawable(DrawableUtil.getDrawableOrDefault(mActivity, "global_lib_login_password_close_img", "global_lib_pwd_invisible"));
        }
        mGlobalApjPwdExt.setSelection(selection);
    }

    /**
     * Empty input is rejected before EmailUtils is consulted.
     */
    private boolean checkEmailFormat(String email) {
        return !TextUtils.isEmpty(email) && EmailUtils.isEmail(email);
    }

    private boolean checkPwdFormat(String pwd) {
        // Only emptiness is checked; because onClickNext trims first, a password made only of
        // spaces counts as empty.
        return !TextUtils.isEmpty(pwd);
    }

    private void onClickNext() {
        // The click is recorded before validation, so taps with invalid input are counted too.
        recordOnClickBtn();
        // Both fields are trimmed, so leading or trailing spaces in the password are dropped
        // before encryption.
        String email = mGlobalApjEmailExt.getText().toString().trim();
        String pwd = mGlobalApjPwdExt.getText().toString().trim();
        if (!checkEmailFormat(email)) {
            ToastUtils.showToast(ResourceIds.getString(mActivity, "global_lib_email_error_hint"));
            return;
        }

        if (!checkPwdFormat(pwd)) {
            ToastUtils.showToast(ResourceIds.getString(mActivity, "global_lib_apj_pwd_error_hint"));
            return;
        }
        goLogin(email, pwd);
    }

    private void goLogin(final String email, String pwd) {
        // The trimmed password is replaced by its encrypted form before it goes into the request
        // JSON, while the email stays as typed.
        pwd = APJHelper.enCodeApjPwd(pwd);
        String data = JsonUtil.objectToJson(new ApjRequestParam.Builder()
                .setLoginParam(email, pwd).build());

        UserApi.loginApj(mActivity, data, new ResponseObserver<ApjProxyResultBean<ApjRegisterResultBean>>(mActivity) {
            @Override
            protected String setTag() {
                // The tag ties the request to this fragment instance.
                return FragmentAPJLoginMain.this.toString();
            }

            @Override
            protected void onSuccess(ApjProxyResultBean<ApjRegisterResultBean> result) {
                // Checked without a toast, because every failure here is turned into a message and
                // passed to callFail instead.
                int responseResult = APJHelper.isApjResponseOk(result, false);
                if (responseResult != APJHelper.APJ_RESPONSE_CODE_OK) {
                    String toastInfo;
                    // For example, an invalid user status gives the localized invalid-status text,
                    // a nonzero server code gives the server's msg, and empty data gives the
                    // generic unknown text.
                    if (responseResult == APJHelper.APJ_RESPONSE_CODE_ERROR_USI) {
                        toastInfo = ResourceIds.getString(AppContextProvider.getContext(), "global_lib_apj_user_status_invalid");
                    } else if (responseResult == APJHelper.APJ_RESPONSE_CODE_INNER_ERROR) {
                        toastInfo = result.getApjHttpResBody().getMsg();
                    } else {
                        toastInfo = ResourceIds.getString(AppContextProvider.getContext(), "global_lib_gw_unknown");
                    }
                    // On failure the screen stays open for a retry; only success and cancel call
                    // finishSelf.
                    callFail(new NativeLoginException(toastInfo));
                } else {
                    // APJ_NEED_VERIFY sends the user to code verification as a new-device login;
                    // any other value completes the login right away.
                    if (result.getApjHttpResBody().getData().getIsNeedVerifyCode() == APJHelper.APJ_NEED_VERIFY) {
                        goNewDeviceLogin(email, result.getApjHttpResBody().getData().getUserEmail(), result.getApjHttpResBody().getData().getAccessToken());
                    } else {
                        // realEmail is filled with the typed address, since the response carries
                        // its own userEmail separately.
                        result.getApjHttpResBody().getData().setRealEmail(email);
                        callSuccess(result.getApjHttpResBody().getData());
                    }
                }
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                // An errorCode of -1 also shows a toast; every error is then reported through
                // callFail.
                if (errorCode == -1) {
                    ToastUtils.showToast(ResourceIds.getString(mActivity, "global_lib_phone_sms_send_error"));
                }

                callFail(new NativeLoginException(errorMsg));
            }
        });
    }

    private void goNewDeviceLogin(String email, String userEmail, String accessToken) {
        // The typed email, the server email and the token are passed on under the same keys that
        // BaseAPJFragment.onInitData reads.
        Bundle bundle = getPreviousBundle();
        bundle.putString(APJHelper.KEY_APJ_EMAIL, email);
        bundle.putString(APJHelper.KEY_VERIFY_USER_EMAIL, userEmail);
        bundle.putString(APJHelper.KEY_APJ_TOKEN, accessToken);
        bundle.putInt(APJHelper.KEY_VERIFY_MODE, APJHelper.APJ_VERIFY_MODE_NEW_DEVICE_LOGIN);
        switchFragment(FragmentAPJVerifyCode.class, bundle);
    }

    private void callFail(Throwable t) {
        if (SdkSessionManager.getInstance().getNativeLoginListener() != null) {
            SdkSessionManager.getInstance().getNativeLoginListener().onLoginFail(t);
        }
    }

    /**
     * Success notifies the listener and then finishes this screen, unlike callFail.
     */
    private void callSuccess(ApjRegisterResultBean resultBean) {
        if (SdkSessionManager.getInstance().getNativeLoginListener() != null) {
            SdkSessionManager.getInstance().getNativeLoginListener().onSuccess(resultBean);
        }
        finishSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending re-mask so the runnable does not touch the views after the fragment
        // is destroyed.
        if(mPwdMaskRunnable != null) {
            mPwdMask.removeCallbacks(mPwdMaskRunnable);
        }
    }
}
