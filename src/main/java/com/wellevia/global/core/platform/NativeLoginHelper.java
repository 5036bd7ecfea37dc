/*
 * Starts the SDK's login and bind screens and runs third-party login, bind and account check in
 * two steps. Before each screen starts, the listener it reports to is registered in the session
 * manager. Each third-party call first asks LoginManager to authorize with the channel named by
 * ConvertUtil. The ThirdAuth callback stores that result as the session's third info and only then
 * calls UserApi with it. A channel failure or cancel never reaches the server: it becomes a result
 * with code 102 or 101, given to an observer of the same kind the server call would use.
 */
package com.wellevia.global.core.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.CheckThirdUserObserver;
import com.wellevia.global.core.net.observer.ThirdBindObserver;
import com.wellevia.global.core.net.observer.ThirdLoginObserver;
import com.wellevia.global.core.net.observer.base.BaseObserver;
import com.wellevia.global.core.ui.ActivityMigrationCodeLogin;
import com.wellevia.global.core.ui.ActivityPhone;
import com.wellevia.global.core.ui.FragmentEmailLoginMain;
import com.wellevia.global.core.ui.FragmentLoginShareCode;
import com.wellevia.global.core.ui.FragmentMigrationCodeLogin;
import com.wellevia.global.core.ui.FragmentPhoneLoginMain;
import com.wellevia.global.core.ui.FragmentPhoneVerifyCode;
import com.wellevia.global.core.ui.apj.FragmentAPJLoginMain;
import com.wellevia.global.core.ui.base.NativeLoginResultListener;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.login.LoginCallback;
import com.wellevia.global.login.LoginManager;
import com.wellevia.global.login.ThirdLoginResult;

/**
 * Opens the SDK's own login and bind flows (phone, email, migration code, share code, APJ) with
 * the listener their screens report to, and runs the third-party login, bind and check: the
 * channel authorizes first, then the server gets the saved result.
 */
public class NativeLoginHelper {

    private NativeLoginHelper() {
    }

    /**
     * Phone and email share one activity. The fragment class picks the screen and the boolean
     * bundle picks login (true) or bind (false), so bindPhone differs from startPhoneLogin only in
     * that flag.
     */
    public static void startPhoneLogin(Context context, FragmentPhoneVerifyCode.PhoneResultListener listener) {
        openPhone(context, FragmentPhoneLoginMain.class, true, listener);
    }

    public static void startEmailLogin(Context context, FragmentPhoneVerifyCode.PhoneResultListener listener) {
        openPhone(context, FragmentEmailLoginMain.class, true, listener);
    }

    public static void bindPhone(Context context, FragmentPhoneVerifyCode.PhoneResultListener listener) {
        openPhone(context, FragmentPhoneLoginMain.class, false, listener);
    }

    public static void bindEmail(Context context, FragmentPhoneVerifyCode.PhoneResultListener listener) {
        openPhone(context, FragmentEmailLoginMain.class, false, listener);
    }

    /**
     * transparent is handed to ActivityMigrationCodeLogin under TRANSPARENT_KEY; the share-code
     * screen opens in the same activity.
     */
    public static void startMigrationCodeLogin(Context context, boolean transparent, ActivityMigrationCodeLogin.MCodeLoginListener listener) {
        openMigration(context, FragmentMigrationCodeLogin.class, transparent, listener);
    }

    public static void startShareCodeLogin(Context context, boolean transparent, ActivityMigrationCodeLogin.MCodeLoginListener listener) {
        openMigration(context, FragmentLoginShareCode.class, transparent, listener);
    }

    /**
     * APJ screens reuse ActivityPhone but report through the native login listener rather than the
     * phone result listener.
     */
    public static void apjLogin(Context context, NativeLoginResultListener<ApjRegisterResultBean> listener) {
        SdkSessionManager.getInstance().setNativeLoginListener(listener);
        start(context, ActivityPhone.getIntent(context, FragmentAPJLoginMain.class, isLogin(true)));
    }

    public static void apjBind(Context context, NativeLoginResultListener<ApjRegisterResultBean> listener) {
        SdkSessionManager.getInstance().setNativeLoginListener(listener);
        start(context, ActivityPhone.getIntent(context, FragmentAPJLoginMain.class, isLogin(false)));
    }

    /** Keeps a channel's authorization as the session's third-party info, under the channel's name. */
    public static void saveThirdLoginResult(String loginKind, ThirdLoginResult result) {
        // toThirdInfo returns an empty ThirdInfo for a null result, so info is never null and the
        // type is always set.
        ThirdInfo info = ConvertUtil.toThirdInfo(result);
        info.setThirdType(loginKind);
        SdkSessionManager.getInstance().setThirdInfo(info);
    }

    public static void thirdLogin(final Context context, final int type) {
        final String kind = ConvertUtil.toThirdLoginType(type);
        // The ThirdLoginObserver in the constructor only receives a channel failure or cancel; the
        // server call below is given its own new observer.
        LoginManager.getInstance().login(context, kind, new ThirdAuth(kind, new ThirdLoginObserver(context, type)) {
            @Override
            void onAuthorized(ThirdInfo info) {
                UserApi.loginThird(context, type, info, new ThirdLoginObserver(context, type));
            }
        });
    }

    public static void thirdBind(final Context context, final int type, final String token, final String uid,
                                 final IGlobalSdkAPICallback.IThirdBindCallback callback) {
        final String kind = ConvertUtil.toThirdLoginType(type);
        // Binding uses the guest account's token and uid passed in, not the session user, and both
        // outcomes go to a ThirdBindObserver wrapping the caller's callback.
        LoginManager.getInstance().bind(context, kind, new ThirdAuth(kind, new ThirdBindObserver(context, callback)) {
            @Override
            void onAuthorized(ThirdInfo info) {
                UserApi.loginThirdGuest(context, token, uid, type, info, new ThirdBindObserver(context, callback));
            }
        });
    }

    public static void checkThirdUser(final Context context, final int type,
                                      final IGlobalSdkAPICallback.ICheckThirdUserCallback callback) {
        final String kind = ConvertUtil.toThirdLoginType(type);
        LoginManager.getInstance().login(context, kind, new ThirdAuth(kind, new CheckThirdUserObserver(context, callback)) {
            @Override
            void onAuthorized(ThirdInfo info) {
                // Needs a logged-in session user: the session's user info is dereferenced for its
                // token once authorization succeeds.
                UserApi.checkThirdUser(context, type, SdkSessionManager.getInstance().getUserInfo().getToken(), info,
                        new CheckThirdUserObserver(context, callback));
            }
        });
    }

    /**
     * A channel's answer: success is saved and handed on; a failure (code 102) or cancel (101)
     * goes to the observer as a server error would.
     */
    private abstract static class ThirdAuth implements LoginCallback {
        /**
         * The channel name under which the authorization is saved, as returned by
         * ConvertUtil.toThirdLoginType.
         */
        private final String kind;
        /**
         * Observer that receives channel failures and cancels; it is typed on LoginBean like the
         * server responses it stands in for.
         */
        private final BaseObserver<LoginBean> failTo;

        ThirdAuth(String kind, BaseObserver<LoginBean> failTo) {
            this.kind = kind;
            this.failTo = failTo;
        }

        abstract void onAuthorized(ThirdInfo info);

        @Override
        public void onLoginSuccess(ThirdLoginResult result) {
            saveThirdLoginResult(kind, result);
            // The session's third info, which the line above has just set, is what onAuthorized
            // receives, so the info passed on carries the channel name as its third type.
            onAuthorized(SdkSessionManager.getInstance().getThirdInfo());
        }

        @Override
        public void onLoginFail(Throwable throwable) {
            // The throwable's message is appended as is: a message of "timeout" gives
            // "third_auth_fail : timeout", and a null message gives "third_auth_fail : null".
            fail(102, "third_auth_fail : " + throwable.getMessage());
        }

        @Override
        public void onLoginCancel() {
            fail(101, "third_auth_cancel");
        }

        /**
         * Builds a result by hand and pushes it through onNext, so the observer's own code
         * handling decides what the caller sees.
         */
        private void fail(int code, String message) {
            StandardBaseResult<LoginBean> result = new StandardBaseResult<>();
            result.setCode(code);
            result.setMessage(message);
            failTo.onNext(result);
        }
    }

    private static void openPhone(Context context, Class<? extends androidx.fragment.app.Fragment> clazz, boolean login,
                                  FragmentPhoneVerifyCode.PhoneResultListener listener) {
        SdkSessionManager.getInstance().setPhoneResultListener(listener);
        start(context, ActivityPhone.getIntent(context, clazz, isLogin(login)));
    }

    private static void openMigration(Context context, Class<? extends androidx.fragment.app.Fragment> clazz, boolean transparent,
                                      ActivityMigrationCodeLogin.MCodeLoginListener listener) {
        // Registered before the activity starts so the listener is in place when the screen
        // reports.
        SdkSessionManager.getInstance().setMigrationCodeListener(listener);
        Bundle bundle = new Bundle();
        bundle.putBoolean(ActivityMigrationCodeLogin.TRANSPARENT_KEY, transparent);
        start(context, ActivityMigrationCodeLogin.getIntent(context, clazz, bundle));
    }

    /**
     * Returns the extras bundle: KEY_PHONE_IS_LOGIN true opens ActivityPhone's screen for login,
     * false for binding.
     */
    private static Bundle isLogin(boolean login) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ActivityPhone.KEY_PHONE_IS_LOGIN, login);
        return bundle;
    }

    private static void start(Context context, Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application context; without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
