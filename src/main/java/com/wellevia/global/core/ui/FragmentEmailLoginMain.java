/*
 * Collects an email address, checks its format, and sends the user either to sign in or to bind
 * that email to the current account. The arguments set the mode. In login mode, a rate-limit check
 * guards a server query for whether the email already has a password, and the answer picks the
 * verification-code screen or the password screen. In bind mode the user goes straight to the
 * verification-code screen. Both paths pass the email and the mode forward under the same bundle
 * keys, and leaving by back or the nav arrow reports cancellation to the session's phone result
 * listener.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResUtil;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.utils.SkinUtil;
import com.wellevia.global.base.utils.EncodeUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.RegexUtil;
import com.wellevia.global.core.bean.PwdCheckResultBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.NetRequest;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public class FragmentEmailLoginMain extends BaseLanguageFragment {

    /**
     * Public codes for whether the email already has a password; the success handler below
     * compares the server result against the literals 0L and 1L directly.
     */
    public static final int RESULT_CODE_EMAIL_PWD_NO_EXIST = 0;
    public static final int RESULT_CODE_EMAIL_PWD_EXIST = 1;
    private static final String TAG = "--FragmentEmailLoginMain--";
    @ViewMapping(str_ID = "global_nav_bar_email_main", type = "id")
    SdkHeadTitleView mGlobalNavBarMainEmail;
    @ViewMapping(str_ID = "global_edit_email", type = "id")
    EditText mGlobalEmailExt;
    @ViewMapping(str_ID = "global_email_btn_next", type = "id")
    Button mGlobalBtnNext;
    @ViewMapping(str_ID = "global_email_login_main_layout", type = "id")
    View mRootLayout;

    /**
     * True for login mode and false for bind mode; it is set once in onInitData and read by every
     * mode branch after it.
     */
    private boolean mIsLogin;

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_email_main";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // When arguments exist but lack the key, login mode is assumed; with no arguments at
            // all the field keeps its default false, so the screen runs in bind mode.
            mIsLogin = bundle.getBoolean("fragment_phone_is_login", true);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        staticResUpdate(mGlobalEmailExt, "global_lib_email_input_new_hint", true);
        staticResUpdate(mGlobalBtnNext, "global_lib_next");

        if (mIsLogin) { //email login fragment
            mGlobalNavBarMainEmail.setTitleText(ResUtil.getString(mActivity, "global_lib_email_login"));
            //using replace API to update UI for login fragment
            skinReplace();
        } else {    // email bind fragment
            mGlobalNavBarMainEmail.setTitleText(ResUtil.getString(mActivity, "global_lib_email_bind"));
        }
        // The back arrow is shown in both modes because it is the on-screen route to
        // goBackAndCallCancel.
        mGlobalNavBarMainEmail.setLeftVisibility(View.VISIBLE);
        initOnClickAction();
        recordOnViewOpen();
    }

    /**
     * Login opens are logged without a uid; bind opens need a signed-in user and are skipped when
     * the session has no user info.
     */
    private void recordOnViewOpen() {
        if (mIsLogin) { // only login
            RecordProvider.getSdkRecordWriter().recordEventWithOptionalUid("openEmailLoginView", null);
        } else {    // binding email
            UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
            if (userInfo != null) {
                RecordProvider.getSdkRecordWriter().recordEventWithOptionalUid("openEmailBindingView", userInfo.getUid());
            }
        }
    }

    private void initOnClickAction() {
        mGlobalBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNext();
            }
        });

        // Only the back action is handled; the close action does nothing here.
        mGlobalNavBarMainEmail.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBackAndCallCancel();
            }

            @Override
            public void clickNavClose() {

            }
        });
    }

    private void onClickNext() {
        String email = mGlobalEmailExt.getText().toString().trim();
        if (checkEmailFormat(email)) {
            if (mIsLogin) {
                goLogin(email);
            } else {    // binding email
                goBind(email);
            }
        } else {
            ToastUtil.show(ResUtil.getString(mActivity, "global_lib_email_error_hint"));
        }
    }

    private boolean checkEmailFormat(String emailStr) {
        // Empty input fails here before the regex is consulted.
        return !TextUtils.isEmpty(emailStr) && RegexUtil.isEmail(emailStr);
    }

    /**
     * When the verify-code manager refuses another email code request, no request is sent and only
     * a toast and a debug log result.
     */
    private void goLogin(final String email) {
        // check time interval with last request vc
        if (SdkSessionManager.getInstance().getVerifyCodeManager().checkMaxInterValEmailVc()) {
            // The email is encoded with EncodeUtil for the server, while the bundle passed to the
            // next screen keeps the plain address.
            NetRequest.checkEmailPwdExist(mActivity, EncodeUtil.encode(email), new UIObserver<PwdCheckResultBean>(mActivity) {

                @Override
                protected void onError(int code, String errorMsg) {
                    LogUtil.e("checkPhonePwdExist error: code:" + code + "  errorMsg:" + errorMsg);
                    // Only code -1 gets a user-facing toast; any other error is only logged and
                    // the user stays on this screen.
                    if (code == -1) {
                        ToastUtil.show(ResUtil.getString(mActivity, "global_lib_warm_prompt_hint"));
                    }
                }

                @Override
                protected String setTag() {
                    return FragmentEmailLoginMain.this.toString();
                }

                @Override
                protected void onSuccess(PwdCheckResultBean pwdCheckResultBean) {
                    // Read before the next screen is chosen, because an empty login tag forces the
                    // verification-code path even when a password exists.
                    String accessToken = SdkSessionManager.getInstance().getLoginTag();
                    Bundle bundle = getPreviousBundle();
                    bundle.putString("phone_email", email);
                    bundle.putBoolean("fragment_phone_is_login", mIsLogin);
                    // Example: exist 1 with an empty login tag still goes to verification code,
                    // and exist 1 with a tag goes to the password screen. Any other exist value,
                    // such as 2, only logs and leaves the user here.
                    if (pwdCheckResultBean.getExist() == 0L || TextUtils.isEmpty(accessToken)) {  // not exist phone-pwd   go verification code
                        // is_send_code is put only on the verification-code routes; the password
                        // route leaves it unset.
                        bundle.putBoolean("is_send_code", false);
                        switchFragment(FragmentPhoneVerifyCode.class, bundle);
                    } else if (pwdCheckResultBean.getExist() == 1L) { // exist phone-pwd  go login-pwd
                        switchFragment(FragmentPhoneLoginPwd.class, bundle);
                        LogUtil.e("---UIObserver---   email checkPhonePwdExist code = " + pwdCheckResultBean.getExist());
                    } else {
                        LogUtil.e("---UIObserver---   email checkPhonePwdExist unexpected code = " + pwdCheckResultBean.getExist());
                    }
                }
            });
        } else {//within 60s since last request vc
            ToastUtil.show(ResUtil.getString(mActivity, "global_lib_vc_request_frequently_hint_email"));
            LogUtil.d(TAG + "go verify fragment countDownLeft < 60s");
        }
    }

    /**
     * Bind mode skips both the rate limit and the password lookup. It always opens the
     * verification-code screen with the same keys the login path uses.
     */
    private void goBind(String email) {
        Bundle bundle = getPreviousBundle();
        bundle.putString("phone_email", email);
        bundle.putBoolean("fragment_phone_is_login", mIsLogin);
        bundle.putBoolean("is_send_code", false);
        switchFragment(FragmentPhoneVerifyCode.class, bundle);
    }

    /**
     * Runs in login mode only. It restyles the background, the hint color, the next button's text
     * and background, and the header's back arrow and title through SkinUtil lookups.
     */
    private void skinReplace() {
        //modify fragment background resource
        mRootLayout.setBackground(SkinUtil.getDrawable(mActivity,
                        "global_lib_login_bg_img",
                        "global_lib_fragment_bg_png")
        );
        //modify email input view hint color
        mGlobalEmailExt.setHintTextColor(SkinUtil.getColor(mActivity,
                        "global_lib_login_placeholder_color",
                        "global_lib_primary_gray_text")
        );
        //modify next button text color and background resource
        mGlobalBtnNext.setTextColor(SkinUtil.getColor(mActivity,
                        "global_lib_login_next_color",
                        "global_lib_primary_white")
        );
        mGlobalBtnNext.setBackground(SkinUtil.getDrawable(mActivity,
                        "global_lib_login_next_img",
                        "global_lib_btn_normal_selector")
        );
        //modify title image and title text color
        ImageView mNavBackImg = mRootLayout.findViewById(ResUtil.getId(mActivity, "global_head_nav_back"));
        TextView mTitle = mRootLayout.findViewById(ResUtil.getId(mActivity, "global_head_title"));
        mNavBackImg.setImageDrawable(
                SkinUtil.getDrawable(mActivity,
                        "global_lib_login_return_img",
                        "global_lib_icon_arrow_left")
        );
        mTitle.setTextColor(SkinUtil.getColor(mActivity,
                        "global_lib_login_title_color",
                        "global_lib_primary_black_text")
        );
    }

    @Override
    public void onBackPressed() {
        goBackAndCallCancel();
    }

    /**
     * Bind mode shows a cancel toast first. In both modes the fragment then goes back, and the
     * phone result listener, if one is registered, gets onCancel.
     */
    private void goBackAndCallCancel() {
        if (!mIsLogin) {
            ToastUtil.show(ResUtil.getString(mActivity, "global_lib_bind_cancel_hint"));
        }
        goBack();
        callCancel();
    }

    private void callCancel() {
        if (SdkSessionManager.getInstance().getPhoneResultListener() != null) {
            SdkSessionManager.getInstance().getPhoneResultListener().onCancel();
        }
    }

}
