/*
 * Shows a password prompt for the email given in the arguments and logs in with it. The password
 * is encoded by APJHelper and sent through UserApi.loginApj. When the response is accepted, the
 * returned access token is put into the previous bundle and the screen switches to
 * FragmentAPJVerifyCode. onInitData must fill the email fields from the arguments before
 * onInitView displays them and wires the clicks. The eye icon shows the password and masks it
 * again after three seconds, using one Runnable posted on the icon view that onDestroy cancels.
 */
package com.wellevia.global.core.ui.apj;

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
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ClickGuard;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.base.utils.JsonUtil;
import com.wellevia.global.base.utils.SdkLog;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.bean.apj.ApjRequestParam;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.ResponseObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public class FragmentAPJLoginVerify extends BaseLanguageFragment {
    private static final String TAG = "--FragmentAPJLoginVerify--";

    /**
     * Read from "apj_email" and sent in the login request; userEmail, from "apj_user_email", is
     * only displayed.
     */
    private String email;
    /**
     * Filled only by a successful login response, then handed on in the bundle under "apj_token".
     */
    private String accessToken;

    private int verifyMode;
    private String userEmail;

    /**
     * Created on the first reveal and reused afterwards, so removeCallbacks can cancel the one
     * pending re-mask.
     */
    Runnable mPwdMaskRunnable;
    /**
     * setPwdStatus keeps this in step with the field's transformation method, and the eye click
     * handler reads it to decide which way to toggle.
     */
    private boolean pwdMaskStatus = true;      // true 闭眼  false 睁眼

    @ViewMapping(str_ID = "global_nav_bar_apj_login_verify", type = "id")
    SdkHeadTitleView mGlobalNavBarMainApj;

    @ViewMapping(str_ID = "global_txt_apj_lv_email", type = "id")
    TextView mGlobalEmail;
    @ViewMapping(str_ID = "global_edit_apj_pwd", type = "id")
    EditText mGlobalApjPwdExt;
    @ViewMapping(str_ID = "global_apj_pwd_imv", type = "id")
    ImageView mPwdMask;
    @ViewMapping(str_ID = "global_apj_btn_login_next", type = "id")
    Button mGlobalBtnNext;

    private void goBackAndCallCancel() {
        goBack();
    }

    // 登陆验证
    private void goLogin() {
        // Returns early when ClickGuard reports a fast click for the "goLogin" key, so rapid taps
        // do not send duplicate login requests.
        if (ClickGuard.isFastClick("goLogin")) {
            return;
        }
        // Trimmed first, so input made only of whitespace counts as empty and shows the hint
        // toast.
        String pwd = mGlobalApjPwdExt.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show(ResourceIds.getString(mActivity,"global_lib_apj_pwd_error_hint"));
            return;
        }
        // Only the encoded form of the password goes into the request, paired with the email taken
        // from the arguments.
        String enpwd = APJHelper.enCodeApjPwd(pwd);
        String params = JsonUtil.objectToJson(new ApjRequestParam.Builder().setLoginParam(email, enpwd).build());
        UserApi.loginApj(mActivity, params, new ResponseObserver<ApjProxyResultBean<ApjRegisterResultBean>>(mActivity) {

            @Override
            protected void onError(int code, String errMsg) {
                // Only code -1 shows a toast here; other error codes get no feedback from this
                // observer.
                if (code == -1) {
                    ToastUtils.show(ResourceIds.getString(mActivity,"global_lib_phone_sms_send_error"));
                }
            }

            @Override
            protected String setTag() {
                return FragmentAPJLoginVerify.this.toString();
            }

            @Override
            protected void onSuccess(ApjProxyResultBean<ApjRegisterResultBean> data) {
                // If the response is not accepted, nothing happens here and the user stays on this
                // screen.
                if(!APJHelper.isApjResponseOk(data)){
                    return;
                }
                accessToken = data.getApjHttpResBody().getData().getAccessToken();
                // The previous bundle is reused so that entries already in it travel on with the
                // new token and the "apj_keep_data" flag.
                Bundle bundle = getPreviousBundle();
                bundle.putString("apj_token", accessToken);
                bundle.putBoolean("apj_keep_data", true);
                switchFragment(FragmentAPJVerifyCode.class, bundle);
            }
        });
    }

    private void initOnClickAction() {
        mGlobalBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goLogin();
            }
        });
        mPwdMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pwdMaskStatus) {
                    // 闭眼 转睁眼
                    setPwdStatus(true);

                    if (mPwdMaskRunnable == null) {
                        mPwdMaskRunnable = new Runnable() {
                            @Override
                            public void run() {
                                setPwdStatus(false);
                            }
                        };
                    }
                    // Schedules automatic masking 3 * 1000 = 3000 ms after the reveal.
                    mPwdMask.postDelayed(mPwdMaskRunnable, 3 * 1000);
                } else {
                    // 睁眼 转闭眼
                    mPwdMask.removeCallbacks(mPwdMaskRunnable);
                    // The pending re-mask was cancelled just before this, so a manual mask is not
                    // followed by a second, redundant one.
                    setPwdStatus(false);
                }
            }
        });
        mGlobalNavBarMainApj.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBackAndCallCancel();
            }

            @Override
            public void clickNavClose() {
            }
        });
    }

    private void setPwdStatus(boolean visible) {
        // Changing the transformation method can move the caret, so its position is captured here
        // and restored at the end.
        int cursorPos = mGlobalApjPwdExt.getSelectionStart();
        if (visible) {
            pwdMaskStatus = false;
            mGlobalApjPwdExt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPwdMask.setImageDrawable(DrawableUtil.getDrawable(mActivity,
                    "global_lib_login_password_open_img",
                    "global_lib_pwd_visible"));
        } else {
            pwdMaskStatus = true;
            mGlobalApjPwdExt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPwdMask.setImageDrawable(DrawableUtil.getDrawable(mActivity,
                    "global_lib_login_password_close_img",
                    "global_lib_pwd_invisible"));
        }
        mGlobalApjPwdExt.setSelection(cursorPos);
    }


    @Override
    public void onBackPressed() {
        // The hardware back key takes the same path as the navigation bar's back button.
        goBackAndCallCancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The runnable exists only after the first reveal; removing it stops a delayed re-mask
        // from touching the view after destruction.
        if (mPwdMaskRunnable != null) {
            mPwdMask.removeCallbacks(mPwdMaskRunnable);
        }
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_apj_verify";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context newContext) {
    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is absent.
            verifyMode = bundle.getInt("apj_verify_mode");
            userEmail = bundle.getString("apj_user_email");
            email = bundle.getString("apj_email");

        } else {
            // Without arguments, email and userEmail stay null, and the login request is built
            // with a null email.
            SdkLog.e(TAG + " bundle is empty invalid status");
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        mGlobalNavBarMainApj.setTitleText(ResourceIds.getString(mActivity,"global_lib_apj_login_verify_title"));
        mGlobalNavBarMainApj.setLeftVisibility(View.VISIBLE);
        String loginedEmail = String.format(ResourceIds.getString(mActivity,"global_lib_apj_logining_email"), userEmail);
        mGlobalEmail.setText(loginedEmail);

        staticResUpdate(mGlobalBtnNext, "global_lib_next");

        initOnClickAction();
    }
}
