/*
 * Starts each kind of login from a login screen (guest, stored token, phone, email, third-party,
 * migration code and share code) and hands each successful LoginBean to
 * LoginCallbackPlatform.handleAgeAgreement together with a login type. Guest, token and
 * third-party server calls report through a ResponseObserver whose tag is the calling fragment's
 * toString; on error code -1 they show a warm prompt hint and record a failure. Third-party login
 * takes two steps: thirdAuth gets authorization from the platform SDK through LoginManager and
 * saves the result, then thirdLogin sends the session's ThirdInfo to the server. Phone, email and
 * code logins run through NativeLoginHelper flows and only route the success onward.
 */
package com.wellevia.global.core.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.exception.AppUninstallException;
import com.wellevia.global.base.exception.NativeLoginException;
import com.wellevia.global.base.ui.BaseFragment;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.bridge.commom.Constant;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.db.AccountInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.ResponseObserver;
import com.wellevia.global.core.platform.LoginCallbackPlatform;
import com.wellevia.global.core.platform.NativeLoginHelper;
import com.wellevia.global.core.ui.ActivityMigrationCodeLogin;
import com.wellevia.global.core.ui.FragmentPhoneVerifyCode;
import com.wellevia.global.core.ui.FragmentTokenErrorUI;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.login.LoginCallback;
import com.wellevia.global.login.LoginManager;
import com.wellevia.global.login.ThirdLoginResult;

public abstract class BaseLoginFragment extends BaseLanguageFragment {

    /**
     * Prefix added to this class's log lines so they can be filtered in the log output.
     */
    public static final String TAG = "-----BaseLoginFragment-----";

    /**
     * Guest login must pass the RecaptchaManager guest check, which also performs the login and
     * returns the LoginBean to this observer.
     */
    public void guestLogin(Activity activity, BaseFragment fragment) {
        //游客登录需要走验证流程
        RecaptchaManager.verifyGuest(activity, true, new ResponseObserver<LoginBean>(activity) {
            @Override
            protected void onSuccess(LoginBean loginBean) {
                // The login type passed on is always Constant.GUEST, not the type in the response,
                // unlike the token and third-party paths.
                LoginCallbackPlatform.handleAgeAgreement(activity, fragment, loginBean, Constant.GUEST);
                RecordProvider.getSdkRecordWriter().recordLoginSuccess(ConvertUtil.toLoginTypeName(loginBean.getLoginType()), loginBean.getUid(), "user");
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger2.warn(TAG + " guestLogin fail: code:" + code + "  errorMsg:" + errorMsg);
                // Only code -1 gets a user-visible hint; any other error is just logged and
                // recorded.
                if (code == -1) {
                    ToastUtils.showHint(ResourceIds.getString(activity, "global_lib_warm_prompt_hint"));
                }
                // The failure is recorded under the fixed name "Guest", because there is no
                // LoginBean to read a type from.
                RecordProvider.getSdkRecordWriter().recordLoginFail("Guest","user", code + ":" + errorMsg);
            }

            @Override
            protected String setTag() {
                return fragment.toString();
            }
        });
    }

    /**
     * token 登录，错误码为20001时进入token错误页面
     * 接口无论成功或者失败通过 {@link ResponseObserver} 处理
     */

    public void tokenLogin(Activity activity, BaseFragment fragment, AccountInfo accountInfo) {
        // Sends the token, uid and type stored in the saved account; the observer is built on
        // mActivity, not on the activity argument.
        UserApi.loginByType(mActivity, accountInfo.getToken(), accountInfo.getUid(), accountInfo.getType(), new ResponseObserver<LoginBean>(mActivity) {
            @Override
            protected void onSuccess(LoginBean loginBean) {
                // The login type comes from the server response rather than from the saved
                // account.
                LoginCallbackPlatform.handleAgeAgreement(mActivity, fragment, loginBean, loginBean.getLoginType());
                RecordProvider.getSdkRecordWriter().recordLoginSuccess(ConvertUtil.toLoginTypeName(loginBean.getLoginType()), loginBean.getUid(), "token");
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger2.error("---UIObserver---   tokenLogin error: code:" + code + "errorMsg:" + errorMsg);
                // Error 20001 replaces this screen with FragmentTokenErrorUI and passes the saved
                // account type under "login_type"; all failures, including this one, still fall
                // through to the record call below.
                if (code == 20001) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("login_type", accountInfo.getType());
                    switchFragment(FragmentTokenErrorUI.class, bundle, 1);
                } else if (code == -1) {
                    ToastUtils.showHint(ResourceIds.getString(mActivity, "global_lib_warm_prompt_hint"));
                }
                // Failures are recorded under the saved account's type name with source "token",
                // since no response type exists on error.
                RecordProvider.getSdkRecordWriter().recordLoginFail(ConvertUtil.toLoginTypeName(accountInfo.getType()) ,"token", code + ":" + errorMsg);
            }

            @Override
            protected String setTag() {
                return fragment.toString();
            }
        }, true);
    }

    /**
     * Opens the native phone flow; a success is routed with Constant.PHONE, while a cancel is only
     * logged and nothing is recorded here.
     */
    public void phoneLogin(Activity activity, BaseLoginFragment fragment) {
        NativeLoginHelper.startPhoneLogin(activity, new FragmentPhoneVerifyCode.PhoneResultListener() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                Logger2.info(TAG + "phoneLogin onSuccess : ");
                        LoginCallbackPlatform.handleAgeAgreement(activity, fragment, loginBean, Constant.PHONE);
            }

            @Override
            public void onCancel() {
                Logger2.error(TAG + "phoneLogin onCancel");
            }
        });
    }

    /**
     * Same as phoneLogin but for the email flow, routed with Constant.EMAIL; it reuses the phone
     * listener type for its result.
     */
    public void emailLogin(Activity activity, BaseLoginFragment fragment) {
        NativeLoginHelper.startEmailLogin(activity, new FragmentPhoneVerifyCode.PhoneResultListener() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                Logger2.info(TAG + "emailLogin onSuccess : " );
                        LoginCallbackPlatform.handleAgeAgreement(activity, fragment, loginBean, Constant.EMAIL);
            }

            @Override
            public void onCancel() {
                Logger2.error(TAG + "emailLogin onCancel");
            }
        });
    }


    /**
     * 三方登录 成功 出错 取消
     */
    public void thirdAuth(Activity activity, BaseLoginFragment fragment, int loginType) {
        // The screen's login type is converted to the third-party SDK's type before starting
        // authorization.
        LoginManager.getInstance().login(activity, ConvertUtil.toThirdLoginType(loginType), new LoginCallback() {
            @Override
            public void onLoginSuccess(ThirdLoginResult resultBean) {
                // The authorization result is saved before thirdLogin runs, and thirdLogin takes
                // its ThirdInfo from SdkSessionManager rather than from resultBean.
                NativeLoginHelper.saveThirdLoginResult(ConvertUtil.toThirdLoginType(loginType), resultBean);
                thirdLogin(activity, fragment, loginType, SdkSessionManager.getInstance().getThirdInfo());
            }

            @Override
            public void onLoginFail(Throwable throwable) {
                Logger2.error(TAG + "third onLoginFail: " + throwable.getMessage());
                // Toast priority: an AppUninstallException with a non-empty uninstall tip shows
                // that tip; otherwise a NativeLoginException shows its own message; anything else,
                // including an AppUninstallException with an empty tip, shows the generic
                // "authority fail" string.
                ToastUtils.show(throwable instanceof AppUninstallException && !TextUtils.isEmpty(ConvertUtil.getUninstallTip(activity, loginType))
                        ? ConvertUtil.getUninstallTip(activity, loginType)
                        : throwable instanceof NativeLoginException ? throwable.getMessage()
                        : ResourceIds.getString(activity, "global_lib_authority_fail"));
                // Authorization failures are recorded with the prefix 102 and cancels with 101,
                // which keeps them apart from server error codes.
                RecordProvider.getSdkRecordWriter().recordLoginFail(ConvertUtil.toLoginTypeName(loginType), "user", "102:third_auth_fail : " + throwable.getMessage());
            }

            @Override
            public void onLoginCancel() {
                Logger2.error(TAG + "third onLoginCancel");
                ToastUtils.show(ResourceIds.getString(activity, "global_lib_login_cancel"));
                RecordProvider.getSdkRecordWriter().recordLoginFail(ConvertUtil.toLoginTypeName(loginType), "user", "101:third_auth_cancel");
            }
        });
    }

    /***********************MIGRATION LOGIN*******************************/

    /**
     * 迁移码直接登录
     */
    public void migrationCodeLogin(Activity activity, BaseLoginFragment fragment) {
        // Starts the migration-code flow; success is routed with login type 13, failures are
        // recorded, and a cancel is only logged.
        NativeLoginHelper.startMigrationCodeLogin(activity, true , new ActivityMigrationCodeLogin.MCodeLoginListener() {
            @Override public void onSuccess(LoginBean loginBean) {
                // The literal 13 is used here both for routing and, in onFail, for the recorded
                // type name, so the two must be changed together.
                LoginCallbackPlatform.handleAgeAgreement(activity, fragment, loginBean, 13);
            }

            @Override public void onFail(int code, String msg) {
                RecordProvider.getSdkRecordWriter().recordLoginFail(ConvertUtil.toLoginTypeName(13), "user", code + " : " + msg);
            }

            @Override public void onCancel() {
                Logger2.info(TAG + "migrationCode login onCancel.");
            }
        });
    }

    /**
     * 分享码直接登录
     */
    public void shareCodeLogin(Activity activity, BaseLoginFragment fragment) {
        // Same pattern as migrationCodeLogin, with Constant.SHARE_CODE as the login type for both
        // routing and failure records.
        NativeLoginHelper.startShareCodeLogin(activity, true, new ActivityMigrationCodeLogin.MCodeLoginListener() {
            @Override public void onSuccess(LoginBean loginBean) {
                LoginCallbackPlatform.handleAgeAgreement(activity, fragment, loginBean, Constant.SHARE_CODE);
            }

            @Override public void onFail(int code, String msg) {
                RecordProvider.getSdkRecordWriter().recordLoginFail(ConvertUtil.toLoginTypeName(Constant.SHARE_CODE), "user", code + " : " + msg);
            }

            @Override public void onCancel() {
                Logger2.info(TAG + "shareCodeLogin login onCancel.");
            }
        });
    }

    /*********************************************************************/

    /**
     * 三方登录接口
     */

    private void thirdLogin(Activity activity, BaseLoginFragment fragment, int thirdLoginType, ThirdInfo third_info) {
        // thirdLoginType is the screen-side type passed in by thirdAuth, not the SDK-converted
        // one, and it is also used to name the failure record.
        UserApi.loginThird(activity, thirdLoginType, third_info, new ResponseObserver<LoginBean>(activity) {
            @Override
            protected void onSuccess(LoginBean loginBean) {
                // As in tokenLogin, the routed and recorded type is read from the response.
                LoginCallbackPlatform.handleAgeAgreement(activity, fragment, loginBean, loginBean.getLoginType());
                RecordProvider.getSdkRecordWriter().recordLoginSuccess(ConvertUtil.toLoginTypeName(loginBean.getLoginType()), loginBean.getUid(), "user");
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger2.error("---UIObserver---   thirdLogin fail: code:" + code + "  errorMsg:" + errorMsg);
                if (code == -1) {
                    ToastUtils.showHint(ResourceIds.getString(activity, "global_lib_warm_prompt_hint"));
                }
                RecordProvider.getSdkRecordWriter().recordLoginFail(ConvertUtil.toLoginTypeName(thirdLoginType),"user", code + ":" + errorMsg);
            }

            @Override
            protected String setTag() {
                return fragment.toString();
            }
        });
    }
}
