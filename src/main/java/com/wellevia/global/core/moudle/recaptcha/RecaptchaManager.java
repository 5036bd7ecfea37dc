/*
 * Runs reCAPTCHA checks before sensitive account requests and then makes the request with the
 * resulting captcha key and code. verify first checks whether the scenario type is switched on. It
 * then shows an optional loading dialog, decrypts the v2 and v3 client keys, and starts a v3 tasks
 * client. The chain TasksClientListener, TokenSuccessListener, CaptchaConfigObserver and, when
 * needed, CaptchaVerifyObserver ends in callBackOnSuccess or callBackOnFailure. Those two close
 * the shared dialog and call the RecaptchaCallback.
 */
package com.wellevia.global.core.moudle.recaptcha;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.recaptcha.Recaptcha;
import com.wellevia.global.base.net.observer.DataObserver;
import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.base.utils.CryptoUtil;
import com.wellevia.global.base.utils.LoadingDialogUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.ResponseObserver;
import com.wellevia.global.login.LoginManager;
import com.wellevia.global.login.ThirdAccountConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 这个类用于存放Google的人机验证接口。
 */
public class RecaptchaManager {
    /**
     * Starts empty, so until setEnabledApis supplies a list every scenario skips verification and
     * succeeds with an empty key and code.
     */
    private static List<Integer> enabledApis = new ArrayList<>();
    /**
     * Shared by all flows and replaced by each verify call that shows loading. If two flows
     * overlap, the first one to finish dismisses whichever dialog was stored last.
     */
    private static LoadingDialog loadingDialog;

    /**
     * 校验（Recaptcha）
     *
     * @param activity    当前上下文 Activity
     * @param type        人机验证场景类型
     * @param showLoading 是否显示加载框
     * @param callback    回调
     */
    private static void verify(final Activity activity, @Type final int type, final boolean showLoading, final RecaptchaCallback callback) {
        // For example, with enabled types [1, 3] a call for EMAIL (2) skips verification, and the
        // request then goes out with an empty key and code.
        if (!enabledApis.contains(type)) {   // 根据接口开关，判断此接口是否要进行人机验证
            Logger2.info("---RecaptchaManager---current api not open Recaptcha");
            callBackOnSuccess("", "", callback, showLoading);
            return;
        }
        ThirdAccountConfig thirdConfig = LoginManager.getInstance().getThirdAccountConfig();
        ThirdAccountConfig.GoogleConfig googleConfig = thirdConfig.getGoogleConfig();
        // Both keys are required before starting, because the v3 key creates the tasks client and
        // the v2 key may be needed later for the challenge.
        if ((googleConfig == null || TextUtils.isEmpty(googleConfig.getCaptchaClientKeyV2())
                || TextUtils.isEmpty(googleConfig.getCaptchaClientKeyV3()))) {
            Logger2.warn("---RecaptchaManager---GoogleConfig server not config");
            // Calls the callback directly because no loading dialog has been shown yet at this
            // point.
            callback.onFailed("-1", "server not config");
            return;
        }

        Logger2.info("---RecaptchaManager---start verifyWithRecaptcha");
        if (showLoading) {
            loadingDialog = LoadingDialogUtil.showLoadingDialog(activity);
        }

        // Both keys arrive encrypted in the third-party config. The v2 key is carried along as the
        // SafetyNet site key, and only the v3 key is used right away.
        String siteKey = CryptoUtil.decryptWithGameKey(googleConfig.getCaptchaClientKeyV2());   // v2
        String apiKey = CryptoUtil.decryptWithGameKey(googleConfig.getCaptchaClientKeyV3());    // v3
        // The listeners are registered with the activity, so Play services removes them when the
        // activity stops, and then no callback is delivered.
        Recaptcha.getTasksClient(activity.getApplication(), apiKey)
                .addOnSuccessListener(activity, new TasksClientListener(activity, type, callback, showLoading, siteKey))
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Play services failures give their status code as the error code, and any
                        // other exception is reported as "-1".
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            callBackOnFailure(String.valueOf(apiException.getStatusCode()), apiException.getMessage(), callback, showLoading);
                        } else {
                            callBackOnFailure("-1", e.getMessage(), callback, showLoading);
                        }
                    }
                });
    }

    /**
     * Dismisses the dialog only if this flow asked for one, and then hands over the key and code,
     * which are empty strings when verification was skipped.
     */
    public static void callBackOnSuccess(String captchaKey, String captchaCode, RecaptchaCallback callback, boolean showLoading) {
        if (showLoading && loadingDialog != null) {
            LoadingDialogUtil.dismissLoadingDialog(loadingDialog);
        }
        callback.onVerified(captchaKey, captchaCode);
    }

    /**
     * Every failure path in the flow ends here, so the warning log records each failed
     * verification with its code.
     */
    public static void callBackOnFailure(String code, String msg, RecaptchaCallback callback, boolean showLoading) {
        Logger2.warn("---RecaptchaManager---callBackOnFailure: code:" + code + " message:" + msg);
        if (showLoading && loadingDialog != null) {
            LoadingDialogUtil.dismissLoadingDialog(loadingDialog);
        }
        callback.onFailed(code, msg);
    }

    /**
     * 发送手机验证码时，调用此接口
     *
     * @param activity      当前上下文 Activity
     * @param account       手机号
     * @param callingCode   区号
     * @param showLoading   是否显示加载框
     * @param responseObserver 监听回调
     */
    public static void verifyPhone(final Activity activity, final String account, final String callingCode,
                                   final boolean showLoading, final ResponseObserver<Object> responseObserver) {
        // The phone captcha request is made only after verification succeeds, and it carries the
        // captcha key and code.
        verify(activity, Type.PHONE, showLoading, new RecaptchaCallback() {
            @Override
            public void onVerified(String captchaKey, String captchaCode) {
                UserApi.getPhoneCaptcha(activity, account, callingCode, captchaKey, captchaCode, responseObserver);
            }

            @Override
            public void onFailed(String code, String message) {
                // Only the message reaches the observer, and the failure code is dropped.
                responseObserver.onError(new Exception("verifyWithRecaptcha error:" + message));
            }
        });
    }

    /**
     * 发送邮箱验证码时，调用此接口
     *
     * @param activity  当前上下文 Activity
     * @param userId    用户 ID
     * @param account   邮箱号
     * @param type      邮箱验证码类型
     * @param showLoading   是否显示加载框
     * @param responseObserver 监听回调
     */
    public static void verifyEmail(final Activity activity, final String userId, final String account, final String type,
                                   final boolean showLoading,  final ResponseObserver responseObserver) {
        // The email binding request is made only after verification and carries the key and code.
        verify(activity, Type.EMAIL, showLoading, new RecaptchaCallback() {
            @Override
            public void onVerified(String captchaKey, String captchaCode) {
                UserApi.bindEmail(activity, userId, account, type, captchaKey, captchaCode, responseObserver);
            }

            @Override
            public void onFailed(String code, String message) {
                responseObserver.onError(new Exception("verifyWithRecaptcha error:" + message));
            }
        });
    }

    /**
     * 游客登录的时候，调用此接口
     *
     * @param activity  当前上下文 Activity
     * @param showLoading   是否显示加载框
     * @param dataObserver 监听回调
     */
    public static void verifyGuest(final Activity activity, final boolean showLoading, final DataObserver<LoginBean> dataObserver) {
        // Guest login goes through the captcha check, and showLoading is also passed on to the
        // login request.
        verify(activity, Type.GUEST, showLoading, new RecaptchaCallback() {
            @Override
            public void onVerified(String captchaKey, String captchaCode) {
                UserApi.loginWithCaptcha(activity, captchaKey, captchaCode, dataObserver, showLoading);
            }

            @Override
            public void onFailed(String code, String message) {
                dataObserver.onError(new Exception("verifyWithRecaptcha error:" + message));
            }
        });
    }

    /**
     * 输入新游客码登录的时候，调用此接口
     *
     * @param activity  当前上下文 Activity
     * @param guestId   GUEST_ID
     * @param userId    USER_ID
     * @param showLoading   是否显示加载框
     * @param dataObserver 监听回调
     */
    public static void verifyNewGuest(final Activity activity, final String guestId, final String userId, final boolean showLoading, final DataObserver<LoginBean> dataObserver) {
        // Logging in with a new guest code needs the captcha key and code together with the guest
        // and user ids.
        verify(activity, Type.NEWGUEST, showLoading, new RecaptchaCallback() {
            @Override
            public void onVerified(String captchaKey, String captchaCode) {
                UserApi.verifyLoginCaptcha(activity, guestId, userId, captchaKey, captchaCode, dataObserver);
            }

            @Override
            public void onFailed(String code, String message) {
                dataObserver.onError(new Exception("verifyWithRecaptcha error:" + message));
            }
        });
    }

    /**
     * 根据后台开关，控制哪些接口走人机验证
     *
     * @param enabledApis 接口列表
     */
    public static void setEnabledApis(List<Integer> enabledApis) {
        // A null list is ignored and keeps the earlier setting. A non-null list is stored as
        // given, not copied.
        if (enabledApis != null) {
            RecaptchaManager.enabledApis = enabledApis;
        }
    }

    public interface RecaptchaCallback {
        void onVerified(String captchaKey, String captchaCode);

        void onFailed(String code, String message);
    }

    /**
     * These values are what enabledApis is checked against, and they are sent to the server as
     * strings, "1" to "4".
     */
    @IntDef(value = {
            Type.PHONE
            , Type.EMAIL
            , Type.GUEST
            , Type.NEWGUEST
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int PHONE = 1;
        int EMAIL = 2;
        int GUEST = 3;
        int NEWGUEST = 4;
    }
}
