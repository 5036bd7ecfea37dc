/*
 * Shows a prompt when the login token is no longer accepted and lets the user log in again with
 * the account type passed in as LOGIN_TYPE. The ensure button sends that type to a guest, phone,
 * email or third-party login flow. On success, each flow saves the login data, records a success
 * event and closes the page; the phone/email listener may first open account recovery or a
 * set-password dialog. When a flow reports an error or a cancel, the code shows a toast, switches
 * to FragmentLoginToken and records a failure. The phone/email listener's cancel does nothing, so
 * the prompt stays open.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.bridge.commom.Constant;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.ResponseObserver;
import com.wellevia.global.core.platform.LoginCallbackPlatform;
import com.wellevia.global.core.platform.NativeLoginHelper;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.DialogHelper;
import com.wellevia.global.login.LoginCallback;
import com.wellevia.global.login.LoginManager;
import com.wellevia.global.login.ThirdLoginResult;

/**
 * token 失效时，提示页
 */
public class FragmentTokenErrorUI extends BaseLanguageFragment {

    private static final String TAG = "---FragmentTokenErrorUI---";

    /**
     * Arguments key whose int value selects which login flow the ensure button starts.
     */
    public static final String LOGIN_TYPE = "login_type";//登录类型

    @ViewMapping(str_ID = "global_token_error_title", type = "id")
    TextView mGlobalTitle;

    @ViewMapping(str_ID = "global_token_error_cancel", type = "id")
    TextView mGlobalTokenErrorCancel;

    @ViewMapping(str_ID = "global_token_error_ensure", type = "id")
    TextView mGlobalTokenErrorEnsure;

    @ViewMapping(str_ID = "global_token_error_msg", type = "id")
    TextView mTvTokenErrorMsg;

    /**
     * Stays 0 when there are no arguments or the key is missing, because getInt falls back to 0.
     */
    private int mServerLoginType;

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            mServerLoginType = getArguments().getInt(LOGIN_TYPE);
        }
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_token_error";
    }

    /**
     * Left empty so the back key does nothing and the prompt can only be left through its buttons
     * or a login result.
     */
    @Override
    public void onBackPressed() {

    }

    private void setViews() {
        staticResUpdate(mGlobalTitle, "global_lib_dialog_important_title");
        mGlobalTokenErrorEnsure.setText(ResourceIds.getString(mActivity, "global_lib_login"));
        mGlobalTokenErrorCancel.setText(ResourceIds.getString(mActivity, "global_lib_create_cancel"));
        mTvTokenErrorMsg.setText(ResourceIds.getString(mActivity, "global_lib_token_error"));
        // Cancel does not retry; it moves to FragmentLoginToken and then shows the login-cancelled
        // toast.
        mGlobalTokenErrorCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(FragmentLoginToken.class, null, 1);
                ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_login_cancel"));
            }
        });

        // Reads mServerLoginType at click time, so the flow follows whatever onInitData stored.
        mGlobalTokenErrorEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0: 游客, 7: 手机号, 8: 邮箱, 其他: 第三方
                if (mServerLoginType == Constant.GUEST) {
                    guestLogin();
                } else if (mServerLoginType == Constant.PHONE) {
                    phoneLogin();
                } else if (mServerLoginType == Constant.EMAIL) {
                    emailLogin();
                } else {
                    thirdAuth();
                }

            }
        });
    }

    /**
     * Shares LoginResultListener with phoneLogin, so email and phone results are handled the same
     * way.
     */
    private void emailLogin() {

        NativeLoginHelper.startEmailLogin(mActivity, new LoginResultListener());
    }

    /**
     * Runs the third-party authorization first and, only on success, sends its result to the
     * server through thirdLogin with the same type value.
     */
    private void thirdAuth() {
        LoginManager.getInstance().login(mActivity, ConvertUtil.toThirdPlatformType(mServerLoginType), new LoginCallback() {
            @Override
            public void onLoginSuccess(ThirdLoginResult result) {
                thirdLogin(mServerLoginType, ConvertUtil.toThirdInfo(result));
            }

            @Override
            public void onLoginCancel() {
                Logger2.warn(TAG + "三方登录取消");
                ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_login_cancel"));
                switchFragment(FragmentLoginToken.class, null, 1);
                // A user cancel is recorded with the fixed reason "101:101".
                RecordProvider.getSdkRecordWriter().recordLoginFail(ConvertUtil.toLoginTypeName(mServerLoginType), "user", "101:" + "101");
            }

            @Override
            public void onLoginFail(Throwable e) {
                Logger2.warn(TAG + "三方登录失败");
                ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_authority_fail"));
                switchFragment(FragmentLoginToken.class, null, 1);
                // An authorization failure is recorded under 102 with the exception message, so
                // the log keeps the cause.
                RecordProvider.getSdkRecordWriter().recordLoginFail(ConvertUtil.toLoginTypeName(mServerLoginType), "user", "102:" + "third_auth_fail" + " : " + e.getMessage());
            }
        });
    }

    /**
     * 第三方登录
     *
     * @param serverType 服务器定义的账号类型
     * @param thirdInfo  第三方登录结果类
     */
    private void thirdLogin(final int serverType, final ThirdInfo thirdInfo) {
        // Server login with the converted third-party result; the outcome is handled the same way
        // as in guestLogin.
        UserApi.loginThird(mActivity, serverType, thirdInfo, new ResponseObserver<LoginBean>(mActivity) {
            @Override
            protected void onSuccess(LoginBean result) {
                LoginCallbackPlatform.saveLoginData(mActivity, result);
                // The success record uses the login type returned by the server, not the
                // serverType that was requested.
                RecordProvider.getSdkRecordWriter().recordLoginSuccess(ConvertUtil.toLoginTypeName(result.getLoginType()), result.getUid(), "user");
                finishSelf();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger2.warn(TAG + "thirdLogin fail: code:" + code + "  errorMsg:" + errorMsg);
                // Only code -1 shows the extra prompt toast; every error still falls back to
                // FragmentLoginToken and is recorded as "code:errorMsg".
                if (code == -1) {
                    ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_warm_prompt_hint"));
                }
                switchFragment(FragmentLoginToken.class, null, 1);
                RecordProvider.getSdkRecordWriter().recordLoginFail(ConvertUtil.toLoginTypeName(serverType), "user", "" + code + ":" + errorMsg);
            }

            @Override
            protected String setTag() {
                // Tags the request with this fragment instance's toString value.
                return FragmentTokenErrorUI.this.toString();
            }
        });


    }

    private void guestLogin() {
        // Guest login goes through RecaptchaManager.verifyGuest with the flag set to true, and its
        // result arrives in this observer.
        RecaptchaManager.verifyGuest(mActivity, true, new ResponseObserver<LoginBean>(mActivity) {
            @Override
            protected void onSuccess(LoginBean result) {
                LoginCallbackPlatform.saveLoginData(mActivity, result);
                // Guest success and failure are recorded under the fixed name "Guest" instead of a
                // converted type name.
                RecordProvider.getSdkRecordWriter().recordLoginSuccess("Guest", result.getUid(), "user");
                finishSelf();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger2.warn(TAG + "thirdLogin fail: code:" + code + "  errorMsg:" + errorMsg);
                if (code == -1) {
                    ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_warm_prompt_hint"));
                }
                switchFragment(FragmentLoginToken.class, null, 1);
                RecordProvider.getSdkRecordWriter().recordLoginFail("Guest", "user", "" + code + ":" + errorMsg);
            }

            @Override
            protected String setTag() {
                return FragmentTokenErrorUI.this.toString();
            }
        });
    }

    private void phoneLogin() {
        NativeLoginHelper.startPhoneLogin(mActivity, new LoginResultListener());
    }

    /**
     * Receives phone and email login results; its onCancel is empty, so a cancelled native login
     * leaves this prompt showing.
     */
    class LoginResultListener implements FragmentPhoneVerifyCode.PhoneResultListener {

        @Override
        public void onSuccess(LoginBean result) {
            // 保存登录数据
            LoginCallbackPlatform.saveLoginData(mActivity, result);
            // 记录登录日志
            RecordProvider.getSdkRecordWriter().recordLoginSuccess(ConvertUtil.toLoginTypeName(result.getLoginType()), result.getUid(), "user");

            // Login data is already saved and success recorded before this check, so a deleted
            // account still counts as a successful login before recovery opens.
            if (result.getClientDeleted() == 1) {
                // 账号已注销
                Bundle bundle = new Bundle();
                // Passes the recovery hint, uid and token from the login result, plus a flag that
                // the request came from this UI.
                bundle.putString("recovery_account_hint_text", result.getRecoverExpireMessage());
                bundle.putString("recovery_account_uid", result.getUid());
                bundle.putString("recovery_account_token", result.getToken());
                bundle.putBoolean("recovery_account_from_ui", true);
                switchFragment(FragmentAccountRecovery.class, bundle);
            } else if (result.getNeedSetPassword() == 1) {
                // 需要设置密码
                DialogHelper.showSetPasswordDialog(mActivity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishSelf();
                    }
                });
            } else {
                // 通知Fragment隐藏界面
                finishSelf();
            }
        }

        @Override
        public void onCancel() {

        }

    }

}
