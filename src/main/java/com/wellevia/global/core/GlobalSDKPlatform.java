/*
 * The public entry point a game uses for SDK services: device and identity lookups, login and
 * logout constants, event tracking, announcements, permissions, payment, web activity pages, help
 * and community screens, screen brightness, push settings and host lifecycle forwarding. Most
 * instance methods wrap one call to BusinessPlatform, RecordPlatform, CoreFacade,
 * NotificationPlatform or ScreenBrightnessUtil in runOnUiThread, so the work runs on the main
 * thread and any result comes back through the callback passed in. Getters such as getDeviceInfo,
 * getUserInfo or examinStatus instead return directly on the caller's thread. The one piece of
 * mutable shared state is the static isUiPlatform flag, which payment, activity-list,
 * activity-detail and logout calls read when their posted task runs.
 */
package com.wellevia.global.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.wellevia.component.dl.DLComponent;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ScreenBrightnessUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback.IActivateCodeCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IBindClose;
import com.wellevia.global.core.IGlobalSdkAPICallback.ICommonCallBack;
import com.wellevia.global.core.IGlobalSdkAPICallback.IGetActivityDetailCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IGetActivityListCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IGetExternalFilesCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IGetProductsCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IGetUserLocationInfoCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IInitCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.ILoginCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.ILogoutCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.INaverGameCallBack;
import com.wellevia.global.core.IGlobalSdkAPICallback.IOpenAIHelpCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IPayCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IPermissionCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IShareCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.ISurveyCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.ITranslateCallback;
import com.wellevia.global.core.bean.ActivityBean;
import com.wellevia.global.core.bean.AnnounceList;
import com.wellevia.global.core.bean.RoleBean;
import com.wellevia.global.core.bean.RoleInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.deeplink.DeepLinkManager;
import com.wellevia.global.core.moudle.render.RenderConfigManager;
import com.wellevia.global.core.moudle.review.InAppReviewHelper;
import com.wellevia.global.core.platform.NotificationPlatform;
import com.wellevia.global.core.platform.core.BusinessPlatform;
import com.wellevia.global.core.platform.core.CoreFacade;
import com.wellevia.global.core.platform.core.LifecycleDispatcher;
import com.wellevia.global.core.platform.core.LogConfig;
import com.wellevia.global.core.platform.core.RecordPlatform;
import com.wellevia.global.core.utils.DeviceUtil;
import com.wellevia.global.core.utils.LanguageUtil;
import com.wellevia.global.core.web.ActivityConfig;
import com.wellevia.global.share.factory.ShareObj;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 重要！！！
 * 勿改：请务必保证改类的所有 class、function、filed 名称和结构一致，避免给集成商(渠道)带来潜在的问题
 */
public class GlobalSDKPlatform {

    /**
     * String keys naming kinds of device or tracking identifier; nothing in this class reads them,
     * so they serve only as shared names for callers.
     */
    public static final class ID {
        public static final String AF_ID = "af_id" ;
        public static final String AD_ID = "adid" ;
        public static final String UD_ID = "udid" ;
        public static final String ND_ID = "ndid" ;
    }

    /**
     * Lowercase two-letter language codes, the same form Locale.getLanguage() produces, so they
     * can be compared with entries of the list getLocalLanguages returns.
     */
    public static final class Languages {
        public final static String KO = "ko"; // 韩语
        public final static String DE = "de"; // 德语
        public final static String AR = "ar"; // 阿拉伯语
        public final static String PT = "pt"; // 葡萄牙语
        public final static String RU = "ru"; // 俄语
        public final static String ES = "es"; // 西班牙语
        public final static String JA = "ja"; // 日语
        /**
         * Indonesian is "in", not "id": this is the legacy code Locale.getLanguage() has
         * historically reported for Indonesian, so keeping it lets comparisons against Locale
         * values line up.
         */
        public final static String IN = "in"; // 印尼语
        public final static String EN = "en"; // 英语
        public final static String FR = "fr"; // 法语
        public final static String MS = "ms"; // 马来语
        public final static String VI = "vi"; // 越南语
        public final static String TH = "th"; // 泰语
        public final static String TR = "tr"; // 土耳其语
        public final static String PL = "pl"; // 波兰语
        public final static String IT = "it"; // 意大利语
        public final static String NL = "nl"; // 荷兰语
    }

    /**
     * SOURCE retention means the annotation itself is dropped at compile time; only the int
     * constants remain, and as compile-time constants they are inlined into calling code, so
     * changing a value requires rebuilding every caller.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ILoginType {
        /**
         * -1 sits outside every other value here, so it can mark "no login type chosen" without
         * colliding with GUEST, which is 0.
         */
        int DEFAULT = -1;
        // 游客账号
        int GUEST = 0;
        // facebook
        int FACEBOOK = 1;
        // google
        int GOOGLE = 2;
        // twitter
        int TWITTER = 3;
        // gp
        int GOOGLEPLAY = 5;

        int LINE = 4;
        // 电子邮箱
        int EMAIL = 8;
        // 电话
        int PHONE = 7;

        // VK 账号
        int VK = 9;
        // Naver 账号
        int NAVER = 10;
        // 苹果账号
        int APPLE = 11;
        // 微信账号
        int WECHAT = 12;
        // 继承code
        int INHERIT_CODE = 13;
        // yandex账号
        int YANDEX = 14;
        // mail.ru账号
        int MAILRU = 15;
        // infiplay账号
        int INFIPLAY = 16;
        // 华为
        int HW = 17;
        // 分享id
        int SHARE_CODE = 18;
        // honor账号
        int HONOR = 19;
        // steam
        int STEAM = 20;
        // pc登录
        int PC = 22;
        // apj
        int APJ = 24;
        // CR
        int CR = 25;
    }

    /**
     * Short account-type tags; GUEST is the two-letter "ge", not "guest", so it is not
     * interchangeable with LOGIN_METHOD.GUEST.
     */
    public static final class TYPE {
        public final static String GUEST = "ge";
        public final static String THIRD = "third";
    }

    /**
     * Strings naming how a login was performed, distinct from the account-type tags in TYPE and
     * the provider keys in THIRD_TYPE.
     */
    public static final class LOGIN_METHOD {
        // 游客登录
        public static final String GUEST = "guest";
        // 账号登录
        public static final String PHONE = "phone";
        // join登录
        public static final String SHARE = "share";
        // 第三方登录
        public static final String THIRD = "third";
        // token登录
        public static final String TOKEN = "token";

    }

    /**
     * Strings describing why or how a logout happened.
     */
    public static final class LOGOUT_METHOD {
        public static final String DELETE_USER = "delete_user";

        public static final String UI_SWITCH = "ui_switch";
        public static final String NEW_GUEST = "new_guest";
        /**
         * Only UI_LOGOUT and GAME_LOGOUT are used in this class; logout picks one of them from
         * isUiPlatform.
         */
        public static final String UI_LOGOUT = "ui_logout";
        public static final String GAME_LOGOUT = "game_logout";
    }

    /**
     * String keys for third-party providers, paired by name with ILoginType. Several values differ
     * from their constant names (FACEBOOK is "fb", GOOGLEPLAY is "gp", HW is "huawei"), so any
     * mapping must use the constants rather than derive strings from names. DEFAULT, GUEST,
     * INHERIT_CODE and PC from ILoginType have no entry here.
     */
    public static final class THIRD_TYPE {
        public static final String FACEBOOK = "fb";
        public static final String GOOGLE = "google";
        public static final String TWITTER = "twitter";
        public static final String GOOGLEPLAY = "gp";
        public static final String LINE = "line";
        public static final String EMAIL = "email";
        public static final String PHONE = "phone";
        public static final String VK = "vk";
        public static final String NAVER = "naver";
        public static final String APPLE = "apple";
        public static final String WECHAT = "wechat";
        public static final String APJ = "apj";
        public static final String CR = "cr";
        public static final String YANDEX = "yandex";
        public static final String MAILRU = "mailru";
        public static final String INFIPLAY = "infiplay";
        public static final String HW = "huawei";
        public static final String SHARE_CODE = "shareCode";
        public static final String HONOR = "honor";
        public static final String STEAM = "steam";
    }

    /**
     * Fixed begin/success/error strings for reporting the stage of a tracked operation, so all
     * reports spell these states the same way.
     */
    public static final class RecorderState {
        public static final String BEGIN = "begin";
        // 成功
        public static final String SUCCESS = "success";
        // 失败
        public static final String ERROR = "error";
    }

    /**
     * Key names for location fields such as country, city and ip; nothing in this class reads
     * them.
     */
    public static final class UserLocationInfo {
        public static final String COUNTRY = "country";
        public static final String COUNTRY_ABBR = "countryAbbr";
        public static final String CITY = "city";
        public static final String COUNTRY_CODE = "countryCode";
        public static final String IP = "ip";
        public static final String PROVINCE = "province";

    }

    /**
     * Static and mutable, so one value is shared by every instance. Its default is false.
     * gameAddCash, getActivityList, both getActivityDetails overloads and logout read it inside
     * their posted Runnable, so they see the value current when the task runs, not when the method
     * was called.
     */
    public static boolean isUiPlatform;

    /**
     * Package-private, so only code in com.wellevia.global.core can create an instance.
     */
    GlobalSDKPlatform() {
    }

    /**
     * Static and returns a new builder each call, so settings on one builder never leak into
     * another; pass it to the openUrlByGame or getActivityDetails overloads that take an
     * ActivityConfig.Builder.
     */
    public static ActivityConfig.Builder getActivityConfig() {
        return new ActivityConfig.Builder();
    }

    /**
     * 获取SDK版本
     *
     * @return (返回值) sdk版本
     */
    public String sdkVersion() {
        // A fixed literal compiled into this method, so it must be edited here whenever the SDK
        // version changes.
        return "3.0.0";
    }

    /**
     * 添加Ai助手参数
     *
     * @param activity (参数) 活动
     * @param params   (参数) 参数集合
     */
    public void addAIHelpParams(Activity activity, Map<String, String> params) {
        // Posted to the activity's UI thread; the map is handed to CoreFacade.dispatchParams when
        // the task runs, so later changes the caller makes to the same map before then are visible
        // to it.
        activity.runOnUiThread(() -> CoreFacade.dispatchParams(params));
    }

    public void announcementAfterLogin(Activity activity, int showType, String roleId, String serverId,
            ICommonCallBack<AnnounceList> callBack) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The after-login variant differs from announcementBeforeLogin only by passing 2
                // instead of 1 and by supplying roleId and serverId, which the before-login
                // variant leaves null.
                BusinessPlatform.getAnnouncement(activity, 2, showType, roleId, serverId, callBack);
            }
        });
    }

    public void announcementBeforeLogin(Activity activity, int showType,
            ICommonCallBack<AnnounceList> callBack) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No role or server exists yet, so both are passed as null alongside the constant
                // 1.
                BusinessPlatform.getAnnouncement(activity, 1, showType, null, null, callBack);
            }
        });
    }

    /**
     * 上报广告事件
     *
     * @param eventName
     * @param params
     */
    public void trackEventAD(Context context, String eventName, HashMap<String, Object> params) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Context is cast to Activity to reach runOnUiThread, so a non-Activity
                // context throws ClassCastException on the caller's thread before anything is
                // posted; the same holds for every method here that casts its Context.
                RecordPlatform.trackAd(eventName, params);
            }
        });
    }

    /**
     * 上报额外的设备信息
     *
     * @param context
     * @param extraDevice 传入的参数列表
     */
    public void trackEventAddExtraDeviceInfo(Context context, Map<String, String> extraDevice) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The extra device map is forwarded as given; the Activity is both the thread
                // target and the context passed to RecordPlatform.
                RecordPlatform.trackExtraDeviceInfo(context, extraDevice);
            }
        });
    }

    /**
     * 进入游戏场景
     *
     * @param context
     */
    public void trackEventEnterGameScene(Context context, String scene, int period, Map<String, String> hintMap) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Scene name, period and hint map go to RecordPlatform unchanged;
                // trackEventExitGameScene takes no scene, so the exit is recorded against the
                // context alone.
                RecordPlatform.trackEnterScene(context, scene, period, hintMap);
            }
        });
    }

    public void trackEventExitGameScene(Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the context is passed, so nothing here ties this exit to a particular enter
                // call; pairing them is left to RecordPlatform.
                RecordPlatform.trackExitScene(context);
            }
        });
    }


    /**
     * 角色创建
     *
     * @param roleId
     * @param serverId
     * @param vip
     * @param level
     * @param ip
     * @param port
     */
    public void trackEventRoleCreate(Context context, String roleId, String serverId, String vip, String level, String ip, String port) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All seven role values are strings and forwarded unchanged, including ip and
                // port.
                RecordPlatform.trackRoleCreate(context, roleId, serverId, vip, level, ip, port);
            }
        });
    }

    /**
     * 角色登录
     *
     * @param roleId
     * @param serverId
     * @param vip
     * @param level
     * @param ip
     * @param port
     */
    public void trackEventRoleLogin(Context context, String roleId, String serverId, String vip, String level, String ip, String port) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordPlatform.trackRoleLogin(context, roleId, serverId, vip, level, ip, port);
            }
        });
    }

    public void trackEventRoleLoginError(Context context, String roleId, String serverId, String vip, String level, String ip, String port) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same arguments as trackEventRoleLogin but routed to a separate recorder method,
                // so success and failure are reported as different events.
                RecordPlatform.trackRoleLoginError(context, roleId, serverId, vip, level, ip, port);
            }
        });
    }

    /**
     * 角色登出
     *
     * @param roleId
     * @param serverId
     * @param vip
     * @param level
     */
    public void trackEventRoleLogout(Context context, String roleId, String serverId, String vip, String level) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Logout and update take no ip or port, unlike create and login.
                RecordPlatform.trackRoleLogout(context, roleId, serverId, vip, level);
            }
        });
    }

    /**
     * 角色信息刷新
     *
     * @param roleId
     * @param serverId
     * @param vip
     * @param level
     */
    public void trackEventRoleUpdate(Context context, String roleId, String serverId, String vip, String level) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordPlatform.trackRoleUpdate(context, roleId, serverId, vip, level);
            }
        });
    }

    public void trackGameGetServerListEvent(Context context, String state, String url, String errorMsg) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The four trackGame…Event methods share one shape: a state string plus optional
                // url and errorMsg, each sent to its own RecordPlatform method;
                // trackGameResDecEvent is the one without a url.
                RecordPlatform.trackGameServerList(context, state, url, errorMsg);
            }
        });
    }

    public void trackGameResDecEvent(Context context, String state, String errorMsg) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordPlatform.trackGameResDec(context, state, errorMsg);
            }
        });
    }

    public void trackGameResReqEvent(Context context, String state, String url, String errorMsg) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordPlatform.trackGameResReq(context, state, url, errorMsg);
            }
        });
    }

    public void trackGameUpdateAssetEvent(Context context, String state, String url, String errorMsg) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordPlatform.trackGameUpdateAsset(context, state, url, errorMsg);
            }
        });
    }

    /**
     * 获取用户系列id
     *
     * @param context
     */
    public Map<String, String> getDFUniqueIDs(Context context) {
        // Runs synchronously on the caller's thread, unlike the posted methods, and returns
        // whatever map BusinessPlatform builds.
        return BusinessPlatform.getDeviceIdentifiers(context);
    }

    /**
     * 获取当前设备的信息
     */
    public HashMap<String, String> getDeviceInfo(Context context) {
        return BusinessPlatform.getDeviceInfo(context);
    }

    public String getDeviceSystem(Context context) {
        // Each of the three device getters differs only in the fixed key string passed to
        // getDeviceInfoByKey; all run synchronously.
        return BusinessPlatform.getDeviceInfoByKey(context, "dss");
    }

    public String getDeviceModel(Context context) {
        return BusinessPlatform.getDeviceInfoByKey(context, "dmd");
    }

    public String getDeviceRam(Context context) {
        return BusinessPlatform.getDeviceInfoByKey(context, "mmr");
    }

    public String getData(String key, boolean shouldClear) {
        // Deep-link parameters take priority: if DeepLinkManager has a non-empty value it is
        // returned, and DLComponent is still queried for the same key with true as the flag (its
        // result ignored); otherwise the caller's shouldClear goes to DLComponent and its value is
        // returned. A null or empty deep-link value counts as absent.
        String data = DeepLinkManager.takeParams(key, shouldClear);
        if (!TextUtils.isEmpty(data)) {
            DLComponent.getData(key, true);
            return data;
        }
        return DLComponent.getData(key, shouldClear);
    }

    public int getOsType() {
        // Synchronous; the int comes straight from DeviceUtil.getPlatformType.
        return DeviceUtil.getPlatformType();
    }

    public void getRolesWithServerId(Activity activity, String serverId, ICommonCallBack<List<RoleBean>> callBack) {
        // Posted to the UI thread; roles for the given server arrive only through the callback.
        activity.runOnUiThread(() -> BusinessPlatform.getRolesWithServerId(activity, serverId, callBack));
    }

    /**
     * 请求权限
     */
    public void requestPermission(Activity activity, boolean isShowSetting, String[] tips,
            LinkedHashMap<String, String> perms, IPermissionCallback callbacks) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A LinkedHashMap keeps insertion order, so the order in which the caller put
                // permissions is the order BusinessPlatform iterates them.
                BusinessPlatform.requestPermissions(activity, isShowSetting, tips, perms, callbacks);
            }
        });
    }

    public void requestSinglePermission(Activity activity, boolean isShowSetting, String[] tips,
            String permissionName, String permissionManifest, ICommonCallBack<Integer> callBack) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Single-permission form: one name plus its manifest permission string, with the
                // outcome reported as an Integer through the callback.
                BusinessPlatform.requestPermissionsWithTip(activity, isShowSetting, tips, permissionName,
                        permissionManifest, callBack);
            }
        });
    }

    /**
     * 注册SDK推送
     */
    public void registerSdkPush(Context context, String roleId, String serverId) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Role and server ids are passed with the push registration; both are forwarded
                // even if null.
                BusinessPlatform.registerSdkPush(context, roleId, serverId);
            }
        });
    }

    /**
     * 查询用户位置信息
     *
     * @param context
     * @param callback
     */
    public void getUserLocationInfo(Context context, IGetUserLocationInfoCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Location data is delivered only through the callback after the posted task runs.
                BusinessPlatform.getUserLocationInfo(context, callback);
            }
        });
    }

    public float getScreenBrightness(Activity activity) {

        // Read directly on the caller's thread, not posted, so it may run while a posted
        // setScreenBrightness is still pending and return the earlier value.
        return ScreenBrightnessUtil.getBrightness(activity);
    }

    /**
     * 修改屏幕亮度
     *
     * @param activity
     * @param brightness
     */
    public void setScreenBrightness(Activity activity, float brightness) {
        activity.runOnUiThread(() -> {
            // Window brightness is changed on the UI thread; recoverScreenBrightness calls
            // restoreBrightness to undo it.
            ScreenBrightnessUtil.setBrightness(activity, brightness);
        });
    }

    /**
     * 恢复屏幕亮度
     *
     * @param activity
     */
    public void recoverScreenBrightness(Activity activity) {
        // Posted like setScreenBrightness, so a set then recover from the same thread run in that
        // order.
        activity.runOnUiThread(() -> ScreenBrightnessUtil.restoreBrightness(activity));
    }


    /**
     * 永久唤醒屏幕
     *
     * @param activity
     */
    public void switchScreenPermanentBrightnessState(Activity activity, boolean isPermanent) {

        // true posts keepScreenOn and false posts releaseScreenOn; each call is independent, so
        // repeated true calls are not counted.
        if (isPermanent) {
            activity.runOnUiThread(() -> ScreenBrightnessUtil.keepScreenOn(activity));
        } else {
            activity.runOnUiThread(() -> ScreenBrightnessUtil.releaseScreenOn(activity));
        }
    }


    public void getPlatForm(Activity activity, ICommonCallBack<String> tCommonCallBack) {
        // Asynchronous, result through the callback, whereas getPayChannelId returns an int code
        // synchronously from a different BusinessPlatform method.
        activity.runOnUiThread(() -> BusinessPlatform.getPlatform(activity, tCommonCallBack));
    }

    /**
     * note: 获取 Android 第三方渠道 ID
     *
     * @param context 当前Activity
     * @return 第三方渠道 ID int
     */
    public int getPayChannelId(Context context) {
        // Synchronous; comes from BusinessPlatform.getPlatformCode.
        return BusinessPlatform.getPlatformCode(context);
    }

    /**
     * 获取媒体ID
     *
     * @param context 当前Activity
     * @return 媒体ID
     */
    public int getMediaId(Context context) {
        // Delegates to Constant.getPayChannelId, a different source from getPayChannelId above
        // even though the names are close.
        return Constant.getPayChannelId(context);
    }

    /**
     * note: 获取支持的语言列表
     *
     * @param context 当前Activity
     * @return 支持的语言列表 List<Locale>
     */
    public List<Locale> getLocalLanguages(Context context) {
        // Synchronous; returns the list BusinessPlatform provides.
        return BusinessPlatform.getLocalLanguages(context);
    }

    /**
     * note: 设置语言
     *
     * @param context
     * @param locale  语言
     */
    public void setLanguage(Context context, Locale locale) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The new locale takes effect only when the posted task runs, so code reading
                // language right after this call may still see the old one.
                BusinessPlatform.setLanguage(context, locale);
            }
        });
    }

    /**
     * set game device id
     *
     * @param deviceId
     */
    public void setGameDeviceId(String deviceId) {
        // The device id is handed to CoreFacade.setLogTag and is not stored in this class.
        CoreFacade.setLogTag(deviceId);
    }

    /**
     * game use when recharge
     *
     * @param context
     * @param productId
     * @param gameOrderId
     * @param gameRoleId
     * @param gameServerId
     * @param gamePaySuccessUrl
     * @param gameExtraInfo
     */
    public void gameAddCash(Context context, String productId, String gameOrderId, String gameRoleId,
            String gameServerId, String gamePaySuccessUrl, String gameExtraInfo, IPayCallback payCallback) {

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isUiPlatform is passed as the last argument and read at run time, so setting it
                // just before this call is enough for the payment to use the new value.
                BusinessPlatform.gameAddCash(context, productId, gameOrderId, gameRoleId, gameServerId,
                        gamePaySuccessUrl, gameExtraInfo, payCallback, isUiPlatform);
            }
        });

    }

    public void getExternalFilesStatus(Activity activity, String base64publicKey,
            IGetExternalFilesCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The public key string is forwarded unchanged; no decoding happens here.
                BusinessPlatform.getExternalFilesStatus(activity, base64publicKey, callback);
            }
        });
    }

    /**
     * 上报SDK埋点事件
     *
     * @param key
     * @param others
     */
    public void sdkTrackEvent(Context activity, String key, Map<String, String> others) {
        ((Activity) activity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The parameter named activity is a Context and is cast to Activity, so the same
                // ClassCastException rule applies.
                RecordPlatform.trackSdkEvent(activity, key, others);
            }
        });
    }

    /**
     * 打开Elva
     *
     * @param activity
     * @param roleId
     * @param roleName
     * @param serverId
     * @param callback
     */
    public void openAIHelpElva(Activity activity, String roleId, String roleName, String serverId,
            IOpenAIHelpCallback callback) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Elva and FAQ screens take identical arguments and differ only in the
                // BusinessPlatform method they reach.
                BusinessPlatform.openAIHelpElva(activity, roleId, roleName, serverId, callback);
            }
        });
    }

    public void openAIHelpFAQS(Activity activity, String roleId, String roleName, String serverId,
            IOpenAIHelpCallback callback) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread; the outcome reaches the IOpenAIHelpCallback.
                BusinessPlatform.openAIHelpFaqs(activity, roleId, roleName, serverId, callback);
            }
        });
    }

    /**
     * 打开社区
     *
     * @param context
     */
    @Deprecated
    public void openCommunityByGame(Activity context) {

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Deprecated in favour of openCommunityByGameWithType, which adds show type,
                // content id and a callback.
                BusinessPlatform.openCommunityByGame(context);
            }
        });
    }

    /**
     * 按类型打开社区
     *
     * @param context
     * @param showType     展示类型
     * @param contentId    内容ID
     * @param isTempFeedId 是否为临时的 feed ID
     */
    public void openCommunityByGameWithType(Activity context, int showType, long contentId,
            boolean isTempFeedId, INaverGameCallBack naverGameCallBack) {

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // contentId is a long and isTempFeedId a flag; both pass through unchanged with
                // the callback.
                BusinessPlatform.openCommunityByGameWithType(context, showType, contentId, isTempFeedId,
                        naverGameCallBack);
            }
        });
    }

    public void openCustomerService(Activity activity, String serverId, String roleId, String roleName,
            boolean showNavbar) {
        // 展示在线客服页面
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // showNavbar controls the navigation bar of the customer service page; all ids
                // pass through unchanged.
                BusinessPlatform.openCustomerService(activity, serverId, roleId, roleName, showNavbar);
            }
        });
    }

    /**
     * 合作商打开活动页
     *
     * @param context
     * @param url
     * @param isShowNavi
     */
    public void openUrlByGame(Activity context, String url, boolean isShowNavi) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This overload passes a null builder, so BusinessPlatform opens the page without
                // an ActivityConfig; the builder overload goes through CoreFacade.showActivity
                // instead.
                BusinessPlatform.openUrlByGame(context, null, url, isShowNavi);
            }
        });
    }

    /**
     * 关闭社区
     *
     * @param context
     */
    public void terminateCommunity(Activity context) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closes whatever the openCommunity methods opened, through
                // BusinessPlatform.terminateCommunity.
                BusinessPlatform.terminateCommunity(context);
            }
        });
    }

    /**
     * 前往商店评论
     *
     * @param activity (参数) 活动
     */
    public void inAppRequestStoreReview(Activity activity, ICommonCallBack<Object> callBack) {
        // Not posted to the UI thread, unlike most methods here; the call runs on whatever thread
        // invokes it.
        InAppReviewHelper.requestReview(activity, callBack);
    }

    /**
     * 打开商店评论页
     *
     * @param activity (参数) 活动
     */
    public void requestStoreReview(Activity activity) {
        // Also runs on the caller's thread, opening the store page rather than the in-app review
        // flow.
        InAppReviewHelper.openStorePage(activity);
    }

    public void setUpConfigAppID(Activity activity, String appID) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity is used only to reach the UI thread; setUpConfigAppId receives just
                // the id.
                BusinessPlatform.setUpConfigAppId(appID);
            }
        });

    }

    public void scanCodeLogin(Activity activity) {
        // Posted to the UI thread with no callback, so any result is handled inside
        // BusinessPlatform.
        activity.runOnUiThread(() -> BusinessPlatform.scanCodeLogin(activity));
    }

    public void showSurveyUrl(Activity activity, String url, ISurveyCallback iSurveyCallback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The survey url and callback pass through unchanged.
                BusinessPlatform.showSurveyUrl(activity, url, iSurveyCallback);
            }
        });
    }


    public void translateBySdk(Activity activity, String source, ITranslateCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This overload uses the system locale's language code as the target language and
                // runs on the UI thread.
                BusinessPlatform.translateText(activity,
                    LanguageUtil.getLanguageCode(LanguageUtil.getSystemLocale()), source, callback);
            }
        });
    }

    public void translateBySdk(Activity activity, String language, String source,
            final ITranslateCallback callback) {
        // The explicit-language overload is not posted and runs on the caller's thread.
        BusinessPlatform.translateText(activity, language, source, callback);
    }

    public void shareOtherPlatforms(Context activity, ShareObj shareObj, IShareCallback iShareCallback) {
        ((Activity) activity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The share object and callback pass straight through; the Context must be an
                // Activity.
                BusinessPlatform.shareToOtherPlatforms(activity, shareObj, iShareCallback);
            }
        });
    }

    /**
     * 开启内嵌第三方
     *
     * @param context          当前Activity
     * @param iBindCloseView   内嵌回调
     * @param userId           平台ID
     */
    public void showBindView(Activity context, IBindClose iBindCloseView, Integer userId) {
        context.runOnUiThread(() -> {
            // userId is a boxed Integer passed unchanged, so a null reaches showBindByView as
            // null.
            BusinessPlatform.showBindByView(context, iBindCloseView, userId);
        });
    }

    public void getProductList(Context context, ArrayList<String> skuIds, IGetProductsCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SKU list is passed by reference; products arrive through
                // IGetProductsCallback.
                BusinessPlatform.getProductList(context, skuIds, callback);
            }
        });
    }

    /**
     * @param context    当前Activity
     * @param serverId   服务器ID
     * @param name       服务器名称
     * @param otp        验证码
     * @param type       兑换码类型
     * @param token      token
     * @param roleId     角色Id
     * @param iCallBack  回调
     */
    public void redeemCodeVerifyWithRoleId(Activity context, String serverId, String name, String otp, String type,
            String token, String roleId, ICommonCallBack<Object> iCallBack) {
        context.runOnUiThread(() -> {
            // All seven redeem values are forwarded as strings; the result comes back as Object
            // through the callback.
            BusinessPlatform.redeemCode(context, serverId, name, otp, type, token, roleId, iCallBack);
        });
    }

    /**
     * 验证cdkey
     *
     * @param context     当前Activity
     * @param serverId    服务器ID
     * @param iCallBack   回调
     */
    public void loginByCDKey(Activity context, String serverId, IActivateCodeCallback iCallBack) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the server id is supplied; activation outcome arrives through
                // IActivateCodeCallback.
                BusinessPlatform.activateCdKey(context, serverId, iCallBack);
            }
        });
    }

    /**
     * 打开内嵌页活动
     *
     * @param context       当前Activity
     * @param builder       活动页配置
     * @param url           url
     * @param isShowNavi    isShowNavi
     */
    public void openUrlByGame(Activity context, ActivityConfig.Builder builder, String url, boolean isShowNavi) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the caller's builder with CoreFacade.showActivity, unlike the other
                // overload, which sends a null builder through BusinessPlatform.
                CoreFacade.showActivity(context, builder, url, isShowNavi);
            }
        });
    }

    /**
     * 过审状态
     *
     * @param context       当前Activity
     */
    public boolean examinStatus(Context context){
       // Synchronous boolean straight from BusinessPlatform.isExamStatus.
       return BusinessPlatform.isExamStatus(context);
    }

    /**
     * 获取活动列表
     *
     * @param context       当前Activity
     * @param roleBean      roleBean
     * @param callback      回调
     */
    public void getActivityList(final Context context, final RoleInfo roleBean, IGetActivityListCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isUiPlatform is read when the posted task runs and passed along with the role
                // info.
                BusinessPlatform.getActivityList(context, roleBean, callback, isUiPlatform);
            }
        });

    }


    /**
     * 活动详情
     *
     * @param context   当前Activity
     * @param builder   ActivityConfig.Builder
     * @param roleBean  角色 roleBean
     * @param acInfo    活动 acInfo
     * @param callback  回调 callback
     */
    public void getActivityDetails(Activity context, ActivityConfig.Builder builder, RoleInfo roleBean, ActivityBean acInfo,IGetActivityDetailCallback callback) {

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The builder variant goes through CoreFacade.showActivityDetail; the other
                // overload calls BusinessPlatform.getActivityDetails with a null builder.
                CoreFacade.showActivityDetail(context, builder, roleBean, acInfo, callback, isUiPlatform);
            }
        });

    }


    public void getActivityDetails(Activity context,  RoleInfo roleBean, ActivityBean acInfo,IGetActivityDetailCallback callback) {

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null builder is passed, so no caller page configuration is applied.
                BusinessPlatform.getActivityDetails(context, null, roleBean, acInfo, callback, isUiPlatform);
            }
        });

    }

    /**
     * 设置导航栏是否可见
     *
     * @param enable 是否可见
     */
    public void setNavigationBarVisibility(boolean enable) {
        // The flag is passed to LogConfig.setToastEnabled; this method calls nothing else.
        LogConfig.setToastEnabled(enable);
    }

    public void setCheckTheme(boolean isJson) {
        // The isJson flag is forwarded to LogConfig.setDebugMode.
        LogConfig.setDebugMode(isJson);
    }

    public void setDebug(boolean enable) {
        // Toggles LogConfig.setLogEnabled; isDebugMode reads Logger2.isDebugEnabled, a separate
        // source.
        LogConfig.setLogEnabled(enable);
    }

    @Deprecated
    public void startDebug() {
        // Calls LogConfig.enableVerboseLog with no way to turn it off from this class.
        LogConfig.enableVerboseLog();
    }

    /**
     * 获取用户信息
     *
     * @param context 当前Activity
     * @return UserInfo
     */
    public UserInfo getUserInfo(Context context) {
        // Synchronous; returns the UserInfo BusinessPlatform holds when called.
        return BusinessPlatform.getUserInfo(context);
    }

    /**
     * 在主工程onCreate调用
     *
     * @param activity 当前activity
     * @param intent   intent
     */
    public void onCreate(Activity activity, Intent intent) {
        // The launch intent goes to LifecycleDispatcher.handleIntent on the caller's thread.
        LifecycleDispatcher.handleIntent(activity, intent);
    }

    /**
     * 在主工程onNewIntent调用
     *
     * @param activity 当前activity
     * @param intent   intent
     */
    public void onNewIntent(Activity activity, Intent intent) {
        // Later intents for the same activity go to LifecycleDispatcher.onNewIntent.
        LifecycleDispatcher.onNewIntent(activity, intent);
    }

    /**
     * 在主工程的dispatchTouchEvent方法中调用
     *
     * @param ev MotionEvent
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        // Every touch event is forwarded; this method returns nothing, so it does not consume
        // events.
        LifecycleDispatcher.onTouch(ev);
    }

    /**
     * 在主工程的onActivityResult方法中调用
     *
     * @param activity    当前activity
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // All four arguments pass through to LifecycleDispatcher unchanged.
        LifecycleDispatcher.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 在主工程的onResume中调用
     *
     * @param context 当前activity
     */
    public void onResume(Context context) {
        // Forwards the context to LifecycleDispatcher.onResume.
        LifecycleDispatcher.onResume(context);
    }

    /**
     * 在主工程的onPause中调用
     *
     * @param context 当前activity
     */
    public void onPause(Context context) {
        // The context argument is ignored; LifecycleDispatcher.onPause takes none.
        LifecycleDispatcher.onPause();
    }

    /**
     * 在主工程的onRestart中调用
     *
     * @param context 当前activity
     */
    public void onRestart(Context context) {
        // Forwards to LifecycleDispatcher.onStop with the context.
        LifecycleDispatcher.onStop(context);
    }

    /**
     * 在主工程的onDestroy中调用
     *
     * @param context 当前activity
     */
    public void onDestroy(Context context) {
        // Forwards to LifecycleDispatcher.onExit.
        LifecycleDispatcher.onExit(context);
    }


    public void getPushNotificationEnabledWithCompletion(Activity activity, ICommonCallBack<Boolean> callBack) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The push state comes back as a Boolean through the callback after the posted
                // query.
                NotificationPlatform.queryPushState(activity, callBack);
            }
        });
    }

    public void setPushNotificationEnabled(Activity activity, boolean enable, ICommonCallBack<Object> callBack) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The new push setting is sent through NotificationPlatform.setServerPushEnabled;
                // completion is reported as Object.
                NotificationPlatform.setServerPushEnabled(activity, enable, callBack);
            }
        });
    }


    /**
     * 保存扩展信息
     *
     * @param params
     */
    public void setAdditionalData(Map<String, Object> params) {
        // Synchronous; the map is passed by reference to BusinessPlatform.setAdditionalData.
        BusinessPlatform.setAdditionalData(params);
    }

    /**
     * 退出
     */
    public void killProcess() {
        // Calls BusinessPlatform.exitSystem on the caller's thread.
        BusinessPlatform.exitSystem();
    }


    /**
     * 获取渲染配置文件的路径
     *
     * @param activity 当前activity
     */
    public String getRenderConfigFilePath(Activity activity) {
        // Synchronous; returns the path RenderConfigManager resolves for this activity.
        return RenderConfigManager.getRenderConfigPath(activity);
    }

    public void initSdk(Activity activity,
            IInitCallback initCallback,
            ILoginCallback loginCallback,
            ILogoutCallback logoutCallback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Init, login and logout callbacks are registered together in one posted call.
                BusinessPlatform.initSdk(activity, initCallback, loginCallback, logoutCallback);
            }
        });

    }

    public void setAnalyticsCollectionEnabled(Context activity, boolean enable) {
        ((Activity) activity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The enable flag goes to RecordPlatform.setTrackingEnabled on the UI thread.
                RecordPlatform.setTrackingEnabled(activity, enable);
            }
        });
    }

    public boolean isDebugMode() {
        // Reads Logger2 state, not the flag given to setDebug.
        return Logger2.isDebugEnabled();
    }

    public void logout(Context activity) {
        ((Activity) activity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isUiPlatform is read when the task runs, choosing "ui_logout" when true and
                // "game_logout" when false.
                String s = isUiPlatform ? LOGOUT_METHOD.UI_LOGOUT : LOGOUT_METHOD.GAME_LOGOUT;
                // The method string is stored before BusinessPlatform.logout is called, so it is
                // already in place while logout runs.
                SdkSessionManager.getInstance().setPendingLoginToken(s);
                BusinessPlatform.logout(activity);

            }
        });

    }

}
