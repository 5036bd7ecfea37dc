/*
 * Shows a token-error prompt that lets the user log in again with the login type passed in the
 * arguments, or cancel. onInitData reads that type, and the ensure button routes it to guest
 * verification, to third-party authorization followed by a server login, or to the native phone or
 * email flow. Successful paths save the login data, record a success event and close the fragment;
 * server errors notify the session's login callback, record a failure and also close it. Cancel
 * reports onLoginCancel to that callback and closes.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.bridge.commom.Constant;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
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

public class FragmentTokenErrorGame extends BaseLanguageFragment {
    private static final String TAG = "---FragmentTokenErrorGame---";
    public static final String LOGIN_TYPE = "login_type";

    @ViewMapping(str_ID = "global_token_error_title", type = "id")
    TextView mGlobalTitle;

    @ViewMapping(str_ID = "global_token_error_ensure", type = "id")
    TextView mGlobalTokenErrorEnsure;

    @ViewMapping(str_ID = "global_token_error_cancel", type = "id")
    TextView mGlobalTokenErrorCancel;

    @ViewMapping(str_ID = "global_token_error_msg", type = "id")
    TextView mTvTokenErrorMsg;

    /**
     * Login type from the arguments; if no arguments were passed it stays 0, and the ensure button
     * routes that value like any other.
     */
    private int mServerLoginType;


    @Override
    protected String getLayoutId() {
        return "global_fragment_token_error";
    }

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            mServerLoginType = getArguments().getInt(LOGIN_TYPE);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    private void setViews() {
        staticResUpdate(mGlobalTitle, "global_lib_dialog_important_title");
        mGlobalTokenErrorEnsure.setText(ResourceIds.getString(mActivity, "global_lib_login"));
        mGlobalTokenErrorCancel.setText(ResourceIds.getString(mActivity, "global_lib_create_cancel"));
        mTvTokenErrorMsg.setText(ResourceIds.getString(mActivity, "global_lib_token_error"));

        mGlobalTokenErrorCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional, so the cancel is reported only when one is registered;
                // the fragment closes either way.
                if (SdkSessionManager.getInstance().getLoginCallback() != null) {
                    SdkSessionManager.getInstance().getLoginCallback().onLoginCancel();
                }
                finishSelf();
            }
        });

        mGlobalTokenErrorEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: guest is checked first, then every type that is neither phone nor
                // email is treated as a third-party platform.
                if (mServerLoginType == Constant.GUEST) {
                    guestLogin();
                } else if (mServerLoginType != Constant.PHONE && mServerLoginType != Constant.EMAIL) {
                    thirdAuth();
                } else { // 7 和 8 走邮箱或手机号重新登录
                    phoneOrEmailLogin();
                }
            }
        });
    }

    private void thirdAuth() {
        // The login type is mapped to a third-party platform for the SDK authorization; only
        // success goes on to the server login.
        LoginManager.getInstance().login(mActivity, ConvertUtil.toThirdPlatformType(mServerLoginType), new LoginCallback() {
            @Override
            public void onLoginSuccess(ThirdLoginResult result) {
                thirdLogin(mServerLoginType, ConvertUtil.toThirdInfo(result));
            }

            @Override
            public void onLoginFail(Throwable e) {
                // A failed or cancelled authorization is only recorded; the prompt stays open so
                // the user can try again or cancel.
                Logger2.e(TAG + "onLoginFail");
                RecordProvider.getSdkRecordWriter().recordLoginFail(ConvertUtil.getLoginTypeName(mServerLoginType),
                        "user", "102:third_auth_fail : " + e.getMessage());
            }

            @Override
            public void onLoginCancel() {
                Logger2.d(TAG + "onLoginCancel");
                RecordProvider.getSdkRecordWriter().recordLoginFail(ConvertUtil.getLoginTypeName(mServerLoginType),
                        "user", "101:third_auth_cancel");
            }
        });
    }

    private void thirdLogin(int loginType, ThirdInfo thirdInfo) {
        // Exchanges the third-party result for a session; setTag ties the request to this fragment
        // instance.
        UserApi.loginThird(mActivity, loginType, thirdInfo, new ResponseObserver<LoginBean>(mActivity) {
            @Override
            protected String setTag() {
                return FragmentTokenErrorGame.this.toString();
            }

            @Override
            protected void onSuccess(LoginBean loginBean) {
                LoginCallbackPlatform.saveLoginData(mActivity, loginBean);
                RecordProvider.getSdkRecordWriter().recordLoginSuccess(ConvertUtil.getLoginTypeName(loginType), loginBean.getUid(), "user");

                finishSelf();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger2.e(TAG + "thirdLogin fail: code:" + code + "  errorMsg:" + errorMsg);
                // Code -1 also shows the network hint toast; every error then reaches the login
                // callback along with the pending inherit code, is recorded as "code:message", for
                // example "500:timeout", and closes the prompt.
                if (code == -1) {
                    ToastUtils.showToast(ResourceIds.getString(mActivity, "global_lib_warm_prompt_hint"));
                }
                if (SdkSessionManager.getInstance().getLoginCallback() != null) {
                    SdkSessionManager.getInstance().getLoginCallback().onLoginFail(code, errorMsg, SdkSessionManager.getInstance().getPendingInheritCode());
                }
                RecordProvider.getSdkRecordWriter().recordLoginFail(ConvertUtil.getLoginTypeName(loginType), "user", code + ":" + errorMsg);
                finishSelf();
            }
        });
    }

    private void guestLogin() {
        // Guest re-login goes through RecaptchaManager.verifyGuest; its success and error handling
        // mirror thirdLogin, but with the fixed type name "Guest".
        RecaptchaManager.verifyGuest(mActivity, true, new ResponseObserver<LoginBean>(mActivity) {
            @Override
            protected String setTag() {
                return FragmentTokenErrorGame.this.toString();
            }

            @Override
            protected void onSuccess(LoginBean loginBean) {
                LoginCallbackPlatform.saveLoginData(mActivity, loginBean);
                RecordProvider.getSdkRecordWriter().recordLoginSuccess("Guest", loginBean.getUid(), "user");

                finishSelf();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger2.e(TAG + "thirdLogin fail: code:" + code + "  errorMsg:" + errorMsg);
                if (code == -1) {
                    ToastUtils.showToast(ResourceIds.getString(mActivity, "global_lib_warm_prompt_hint"));
                }
                if (SdkSessionManager.getInstance().getLoginCallback() != null) {
                    SdkSessionManager.getInstance().getLoginCallback().onLoginFail(code, errorMsg, SdkSessionManager.getInstance().getPendingInheritCode());
                }
                RecordProvider.getSdkRecordWriter().recordLoginFail("Guest", "user", code + ":" + errorMsg);
                finishSelf();
            }
        });
    }

    private void phoneOrEmailLogin() {
        FragmentPhoneVerifyCode.PhoneResultListener phoneResultListener = new FragmentPhoneVerifyCode.PhoneResultListener() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                LoginCallbackPlatform.saveLoginData(mActivity, loginBean);
                RecordProvider.getSdkRecordWriter().recordLoginSuccess(ConvertUtil.getLoginTypeName(loginBean.getLoginType()), loginBean.getUid(), "user");
                // When the server sets the needs-password flag to 1, the prompt closes only after
                // the set-password dialog is clicked; any other value closes it at once.
                if (loginBean.getNeedSetPassword() == 1) {
                    DialogHelper.showSetPasswordDialog(mActivity, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finishSelf();
                        }
                    });
                } else {
                    finishSelf();
                }
            }

            // Cancelling the phone or email flow does nothing here, so the token-error prompt
            // stays up for another choice.
            @Override
            public void onCancel() {

            }
        };
        // Type 7 goes to phone login; any other value reaching here (only 8 from the ensure
        // button) goes to email login.
        if (mServerLoginType == Constant.PHONE) {
            NativeLoginHelper.startPhoneLogin(mActivity, phoneResultListener);
        } else {
            NativeLoginHelper.startEmailLogin(mActivity, phoneResultListener);
        }
    }
    /**
     * Back is ignored, so the prompt can be left only through the login or cancel buttons.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
