/*
 * Groups the callback interfaces that the integrating app implements so the SDK can hand back the
 * outcome of each operation, such as init, login, logout, payment, product queries, the account
 * center, permissions, privacy, binding, share and activation codes, QR scans, sharing,
 * translation, location, OBB files, activities and surveys. Most interfaces pair a success method
 * with a failure method that carries an int error code and a String message, and several add a
 * cancel or privacy-refusal outcome. Interfaces nested in an interface are implicitly public and
 * static, so callers reference them as IGlobalSdkAPICallback.IInitCallback and so on.
 */
package com.wellevia.global.core;

import com.wellevia.gateway.core.bean.Product;
import com.wellevia.global.core.bean.ActivityBean;
import com.wellevia.global.core.bean.DeviceToken;
import com.wellevia.global.core.bean.ObbFileStatus;
import com.wellevia.global.core.bean.ShareCode;
import com.wellevia.global.core.bean.UserInfo;

import java.util.HashMap;
import java.util.List;

/**
 * @Description : 客户方提供，用于接收 SDK 返回的回调的接口类
 */
public interface IGlobalSdkAPICallback {

    /**
     * 初始化回调
     */
    interface IInitCallback {
        /**
         * Its one no-argument method means it can be written as a lambda, but it carries neither a
         * success flag nor an error code.
         */
        void finish();
    }

    /**
     * 登陆回调
     */
    interface ILoginCallback {
        /**
         * 登录成功
         *
         * @param userId       用户 id
         * @param token        token
         * @param guestAccount 游客账号
         */
        void onLoginSuccess(String userId, String token, String guestAccount);

        /**
         * 登录失败
         */
        void onLoginFail(int errorCode, String errorMsg, String openId);

        /**
         * 登录取消
         */
        void onLoginCancel();

        /**
         * 不同意隐私协议
         */
        void onDisagreePrivacy();
    }

    /**
     * 注销登陆回调
     */
    interface ILogoutCallback {
        /**
         * 注销登录成功
         */
        void onLogoutSuccess(String gameUserId);

        /**
         * 注销登录失败
         */
        void onLogoutFail(int errorCode, String errorMsg);
    }

    /**
     * 支付回调
     */
    interface IPayCallback {

        /**
         * 支付成功
         */
        void onPaySuccess();

        /**
         * 支付失败
         *
         * @param errorCode 错误码
         * @param errorMsg  错误信息
         */
        void onPayFail(int errorCode, String errorMsg);

        /**
         * 支付取消
         */
        void onPayCancel();
    }

    interface IGetProductsCallback {
        /**
         * The list holds Product objects even though the parameter is named productIds.
         */
        void onQuerySuccess(List<Product> productIds);

        /**
         * Unlike most failure methods here, this one carries no error code or message.
         */
        void onQueryFail();
    }

    /**
     * 打开账号中心回调
     */
    interface IOpenUserCenterCallback {
        void onOpenSuccess();

        void onOpenFail();
    }

    /**
     * 打开问题反馈回调
     */
    interface IOpenAIHelpCallback {
        void onOpenSuccess();

        void onOpenFail();
    }

    /**
     * 错误回调
     */
    interface IErrorCallback {
        /**
         * One method taking an int code and a String message, so it can be written as a lambda.
         */
        void onError(int errorCode, String errorMsg);
    }

    /**
     * 首次安装权限申请结果回调
     */
    interface IPermissionCallback {
        /**
         * @param grantPermission                  用户允许的权限列表
         * @param unGrantPermission                用户拒绝的权限列表
         * @param noPromptUnGrantPermissionHasAsk  用户选择了不再提示并且拒绝的权限列表
         */
        void onPermissionResult(List<String> grantPermission, List<String> unGrantPermission, List<String> noPromptUnGrantPermissionHasAsk);
    }

    /**
     * 隐私协议 - 同意回调
     */
    interface IPrivacyCallback {
        void onAgree();

        void onDisagree();
    }

    /**
     * 绑定成功以后的回调
     */
    interface IBindClose {
        /**
         * 绑定成功回调
         */
        void onBindClose(UserInfo userInfo);

        /**
         * 绑定失败回调
         */
        void onBindFail(int errorCode, String errorMsg);
    }

    /**
     * 获取更多账号回调。
     */
    interface IGetDeviceTokenCallback {
        /**
         * 获取列表成功回调。
         *
         * @param accounts 账号信息列表。
         */
        void onGetSuccess(List<DeviceToken> accounts);

        /**
         * 获取列表失败回调。
         */
        void onGetFail();

        /**
         * 不同意隐私协议
         */
        void onDisagreePrivacy();
    }

    interface IGetShareCodeCallback {
        void onSuccess(ShareCode shareCode);

        void onFail(int errorCode, String errorMsg);
    }

    /**
     * This has the same method shapes as IGetShareCodeCallback but is a separate type, so an
     * implementation of one cannot be passed for the other unless it implements both.
     */
    interface IGenerateShareCodeCallback {
        void onSuccess(ShareCode shareCode);

        void onFail(int errorCode, String errorMsg);
    }

    interface IDisableShareCodeCallback {
        /**
         * Success carries no ShareCode, unlike the two share-code callbacks above.
         */
        void onSuccess();

        void onFail(int errorCode, String errorMsg);
    }

    /**
     * onFail has an empty default body, so implementers need only cancel and finish, and failures
     * are dropped unless onFail is overridden.
     */
    interface IActivateCodeCallback {
        /**
         * 激活码-取消
         */
        void cancel();

        /**
         * 激活码-失败
         */
        default void onFail(int errorCode, String errorMsg) {
        }

        /**
         * 激活码-成功
         */
        void finish();
    }

    /**
     * Three outcomes: the scanned code string, a cancel, or an error code and message.
     */
    interface IQrScanResultCallback {
        void onSuccess(String code);
        void cancel();
        void onFail(int errorCode, String errorMsg);
    }

    interface IShareCallback {
        void onShareSuccess();

        /**
         * Share failure carries no error code or message.
         */
        void onShareFail();

        void onShareCancel();
    }

    interface ITranslateCallback {
        void onSuccess(String result);

        /**
         * Failure gives only a message string, with no numeric code.
         */
        void onFail(String errorMsg);
    }

    interface INaverGameCallBack {
        void onSdkDidUnloaded();

        void onSdkDidLoaded();

        void onCallInGameMenuCode(String s);
    }

    interface IGetUserLocationInfoCallback {
        /**
         * Results arrive as a String-to-String HashMap whose keys this interface does not fix.
         */
        void onFinish(HashMap<String, String> hashMap);
    }

    /**
     * Failure here reports only an int code, without a message.
     */
    interface IGetExternalFilesCallback {
        /**
         * 获取到OBB文件信息
         *
         * @param obbFileStatusList obb文件在服务器和本地的映射
         */
        void onObbInfo(List<ObbFileStatus> obbFileStatusList);

        /**
         * 当游戏中存在的永久权限，但是OBB文件在GooglePlay中不存在
         */
        void noObbFileInGooglePlay();

        /**
         * 获取失败
         *
         * @param errorCode 错误码
         */
        void onFailed(int errorCode);
    }

    interface IGetActivityListCallback {
        void onSuccess(List<ActivityBean> activityBeans);

        void onFail(int errorCode, String errorMsg);
    }

    /**
     * Besides failure, this reports action strings from the activity web page and the page
     * closing, and it has no success method.
     */
    interface IGetActivityDetailCallback {
        void onJsAction(String action);
        void onWebClose();
        void onFail(int errorCode, String errorMsg);
    }

    interface IDelAccountCallback {
        /**
         * Only a failure method is declared, so success is not reported through this interface.
         */
        void onFail(int errorCode, String errorMsg);
    }

    //第三方账号绑定
    interface IThirdBindCallback {
        /**
         * Success returns the bound third-party type and id, both as strings.
         */
        void onBindSuccess(String thirdType, String thirdId);

        void onBindFail(int errorCode, String errorMsg);
    }

    /**
     * 检查第三方账号是否已经绑定过联登
     */
    interface ICheckThirdUserCallback {

        /**
         * 已经绑定过。
         */
        void onCheckSuccess(String userId, String thirdType, String thirdId, String thirdToken);

        /**
         * 未绑定过。
         */
        void onCheckIsNull();

        /**
         * 检查绑定失败
         */
        void onCheckFail(int errorCode, String errorMsg);
    }

    /**
     * 解绑第三方账号回调
     */
    interface IThirdUnBindCallback {
        // 已有账号，解绑第三方登录
        void onUnBindSuccess(String thirdType, String thirdId);

        //解绑第三方登录失败
        void onUnBindFail(int errorCode, String errorMsg);
    }

    /**
     * Reports the survey page closing and, separately, a finish that carries the page URL and the
     * returned data, with no failure method.
     */
    interface ISurveyCallback {
        void onWebClose();
        void onFinish(String webUrl, String returnData);
    }
    //创建游客账号回调
    interface INewGuestLoginCallback {
        /**
         * Only success is declared, with the new guest's user id and name.
         */
        void onNewGuestSuccess(String userId, String userName);
    }

    //通用回调
    interface ICommonCallBack<T> {
        /**
         * Each caller chooses the success value type T, and onFail uses the same code-and-message
         * pair as most other callbacks.
         */
        void onSuccess(T t);
        void onFail(int code, String msg);
    }
}
