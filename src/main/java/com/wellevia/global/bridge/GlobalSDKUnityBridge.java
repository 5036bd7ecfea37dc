/*
 * Exposes the native SDK to a Unity game as a flat set of instance methods that take strings, ints
 * and callbacks and forward them to one of two singletons, GlobalSDKUIPlatform or
 * GlobalSDKGamePlatform. The static isUiPlatform flag chooses between them on each call. JSON
 * arguments are parsed with JsonUtil before forwarding, and object results are turned back into
 * JSON strings, so the game side only handles primitives and text. Back-press, player-resize,
 * login and logout callbacks are parked in the InternalCache singleton, and initSdk reads the
 * login and logout ones back, so those two must be registered before initialization. Most calls
 * pass the public mActivity field, while setConfigAppID and initSdk use the activity held by
 * InternalCache instead.
 */
package com.wellevia.global.bridge;

import android.app.Activity;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.wellevia.global.bridge.bean.CShareInfo;
import com.wellevia.global.bridge.bean.CUserInfo;
import com.wellevia.global.bridge.callback.IGlobalBridgeAPICallback;
import com.wellevia.global.bridge.commom.Constant;
import com.wellevia.global.bridge.manager.InternalCache;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.AnnounceList;
import com.wellevia.global.core.bean.RoleBean;
import com.wellevia.global.share.factory.ShareObj;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("ALL")
public class GlobalSDKUnityBridge {
    /**
     * Prefixed to only some log lines, such as those in sharing and product lookup; most other
     * methods log a bare message.
     */
    private static final String TAG = "--GlobalSDKUnityBridge--";
    /**
     * Starts false, which sends every delegating call below to GlobalSDKGamePlatform. Being
     * protected and static, it is one value shared by all instances and can be set from this
     * package or a subclass; it is read fresh on each call, so changing it redirects later calls
     * only.
     */
    protected static boolean isUiPlatform = false;// UI平台 
    /**
     * Passed straight through by most methods, so it should be assigned before they are called.
     * The share path dereferences it directly for the package name and FileProvider, and there a
     * null value fails with NullPointerException.
     */
    public Activity mActivity;

    /*---------------------------------初始化相关------------------------------------*/

    /**
     * 注册返回键监听
     *
     * @param onBackPressed
     */
    public void registerOnBackPressed(IGlobalBridgeAPICallback.IOnBackPressed onBackPressed) {
        // Only stores the listener in the shared InternalCache singleton; nothing in this class
        // invokes it, so whatever reads the cache decides when it fires.
        LogHelper.d("registerOnBackPressed start");
        InternalCache.getInstance().setOnBackPressed(onBackPressed);
    }


    /**
     * 注册 UnityPlayer 尺寸变化监听
     *
     * @param onUnityPlayerResize
     */
    public void registerOnUnityPlayerResize(IGlobalBridgeAPICallback.IOnUnityPlayerResize onUnityPlayerResize) {
        // Stored in InternalCache like the back-press listener; this class never reads it back.
        LogHelper.d("registerOnUnityPlayerResize start");
        InternalCache.getInstance().setOnUnityPlayerResize(onUnityPlayerResize);
    }

    /**
     * 注册sdkLogin
     *
     * @param loginCallback
     */
    public void registerLoginCallback(IGlobalSdkAPICallback.ILoginCallback loginCallback) {
        // Must happen before initSdk, which reads this callback back from InternalCache and throws
        // IllegalStateException if it is still null.
        LogHelper.d("registerLoginCallback start");
        InternalCache.getInstance().setLoginCallback(loginCallback);
    }

    /**
     * 注册sdkLogout()
     *
     * @param logoutCallback
     */
    public void registerLogoutCallback(IGlobalSdkAPICallback.ILogoutCallback logoutCallback) {
        // Also required before initSdk, which checks it for null right after the login callback.
        LogHelper.d("registerLogoutCallback start");
        InternalCache.getInstance().setLogoutCallback(logoutCallback);
    }

    /**
     * SetConfigAppID(String configAppID)
     *
     * @param configAppID
     */
    public void setConfigAppID(String configAppID) {
        // Takes the activity from InternalCache rather than mActivity, so this call depends on the
        // cache holding an activity, not on mActivity being assigned.
        LogHelper.d("SetConfigAppID start:" + configAppID);
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().setUpConfigAppID(InternalCache.getInstance().getActivity(), configAppID);
        } else {
            GlobalSDKGamePlatform.getInstance().setUpConfigAppID(InternalCache.getInstance().getActivity(), configAppID);
        }
    }


    /**
     * callBack  IInitCallback
     * register loginCallback logoutCallBack.
     *
     * @param callBack IInitCallback
     */
    public void initSdk(IGlobalSdkAPICallback.IInitCallback callBack) {
        LogHelper.d("initSdk start");
        // Both cached callbacks are checked up front, so a missing registration fails fast with
        // IllegalStateException before either platform is touched; the init callback passed in is
        // forwarded without a check.
        IGlobalSdkAPICallback.ILoginCallback loginCallback = InternalCache.getInstance().getLoginCallback();
        if (loginCallback == null)
            throw new IllegalStateException("RegisterLoginCallback ");
        IGlobalSdkAPICallback.ILogoutCallback logoutCallback = InternalCache.getInstance().getLogoutCallback();
        if (logoutCallback == null)
            throw new IllegalStateException("RegisterLoginCallback ");
        // Like setConfigAppID, uses the InternalCache activity; the platform receives the init
        // callback together with the cached login and logout listeners, which is how they reach
        // it.
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().initSdk(InternalCache.getInstance().getActivity(), callBack, loginCallback, logoutCallback);
        } else {
            GlobalSDKGamePlatform.getInstance().initSdk(InternalCache.getInstance().getActivity(), callBack, loginCallback, logoutCallback);
        }
    }


    /*----------------------------------账号相关-----------------------------------*/

    /**
     * logout
     */
    public void logout() {
        // Takes no callback of its own; the logout listener the platform holds is the one handed
        // over in initSdk.
        LogHelper.d("logout start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().logout(mActivity);
        } else {
            GlobalSDKGamePlatform.getInstance().logout(mActivity);
        }
    }

    /**
     * getUserInfo()
     *
     * @return str
     */
    public String getUserInfo() {
        // Fetches the platform's user object, maps it through CUserInfo.convert into the bridge's
        // own bean, and serializes that bean with JsonUtil, so Unity receives a JSON string rather
        // than a Java object.
        LogHelper.d("getUserInfo start");
        return JsonUtil.object2Json(CUserInfo.convert(isUiPlatform ? GlobalSDKUIPlatform.getInstance().getUserInfo(mActivity) : GlobalSDKGamePlatform.getInstance().getUserInfo(mActivity)));

    }

    /*---------------------------本地化相关-------------------------------------*/

    /**
     * getLocalLanguages()
     *
     * @return languages.
     */
    public String getLocalLanguages() {
        // Turns each Locale into a tag and keeps the platform's order; the resulting list of
        // strings is serialized with JsonUtil before returning.
        LogHelper.d("getLocalLanguages start");
        List<Locale> langs = isUiPlatform ? GlobalSDKUIPlatform.getInstance().getLocalLanguages(mActivity) : GlobalSDKGamePlatform.getInstance().getLocalLanguages(mActivity);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < langs.size(); i++) {
            Locale temp = langs.get(i);

            String language = temp.getLanguage();
            String country = temp.getCountry();
            // A country is appended only when present: Locale("en", "US") gives en-US, while
            // Locale("fr") has an empty country and stays fr.
            if (!TextUtils.isEmpty(country)) {
                language += ("-" + country);
            }
            l.add(language);
        }
        return JsonUtil.object2Json(l);
    }

    /**
     * setLanguage(Locale language)
     *
     * @param languageStr
     */
    public void setLanguage(String languageStr) {
        // Null or empty input returns before any platform call, so the current language setting is
        // not touched.
        LogHelper.d("setLanguage start");
        if (TextUtils.isEmpty(languageStr))
            return;
        Locale l;
        // Only three exact, case-sensitive strings map to preset Chinese locales: zh_CN and zh_TW
        // use an underscore while zh-HK uses a hyphen, and both zh_TW and zh-HK give
        // TRADITIONAL_CHINESE.
        if ("zh_CN".equals(languageStr)) {
            l = Locale.SIMPLIFIED_CHINESE;
        } else if ("zh_TW".equals(languageStr)) {
            l = Locale.TRADITIONAL_CHINESE;
        } else if ("zh-HK".equals(languageStr)) {
            l = Locale.TRADITIONAL_CHINESE;
        } else {
            // Any other string becomes the whole language part of a new Locale with an empty
            // country, and Locale lowercases it; for example ja gives Japanese, and en_US gives
            // language en_us with no country.
            l = new Locale(languageStr);
        }

        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().setLanguage(mActivity, l);
        } else {
            GlobalSDKGamePlatform.getInstance().setLanguage(mActivity, l);
        }
    }

    /**
     * getDFUniqueIDs()
     *
     * @return json
     */
    public String getDFUniqueIDs() {
        LogHelper.d("getDFUniqueIDs start");
        // The platform's ID object is serialized to JSON, and that string is logged before it is
        // returned to the caller.
        String temp = JsonUtil.object2Json(isUiPlatform ? GlobalSDKUIPlatform.getInstance().getDFUniqueIDs(mActivity) : GlobalSDKGamePlatform.getInstance().getDFUniqueIDs(mActivity));
        LogHelper.d("getDFUniqueIDs()<- " + temp);
        return temp;
    }

    /*----------------------------分享相关---------------------------------*/

    /**
     * shareOtherPlatforms
     *
     * @param platform
     * @param type
     * @param shareInfo
     */
    public void shareOtherPlatforms(int platform, int type, String shareInfo,
                                    IGlobalSdkAPICallback.IShareCallback shareCallback) {
        // platform and type arrive as plain ints from Unity and are used as ordinals into
        // Constant.SharePlatform and Constant.ShareType, so the game must number them in the
        // declaration order of those enums.
        LogHelper.d(TAG + String.format("platform: %s type: %s shareInfo: %s", platform, type, shareInfo));

        ShareObj mShareObj = new ShareObj();

        // A negative or too-large index throws ArrayIndexOutOfBoundsException here or on the next
        // ShareType lookup, before anything is shared or shareCallback is called.
        Constant.SharePlatform sharePlatform = Constant.SharePlatform.values()[platform];

        // The ShareObj gets each enum's own platform and type codes, not the ordinals; the later
        // checks against 0 and 2 compare those codes.
        mShareObj.setSharePlatform(sharePlatform.getSharePlatform());
        mShareObj.setShareType(Constant.ShareType.values()[type].getShareType());

        // 微信的分享场景
        if (sharePlatform == Constant.SharePlatform.WeChatSession) {
            mShareObj.setShareScene(0);
        }
        // WeChatTimeLine gets scene 1, against 0 for WeChatSession just above; no other platform
        // sets a scene here.
        if (sharePlatform == Constant.SharePlatform.WeChatTimeLine) {
            mShareObj.setShareScene(1);
        }

        // shareInfo is parsed once and read by the hashtag, web-link and image branches; for the
        // Facebook platform the title field is reused as the hashtag.
        CShareInfo info = JsonUtil.json2Object(shareInfo, CShareInfo.class);
        if (sharePlatform == Constant.SharePlatform.Facebook) {
            mShareObj.setHashTag(info.getTitle());
        }

        // Share type code 0 carries only the web link from the parsed info.
        if (mShareObj.getShareType() == 0) { //web_linkshar
            mShareObj.setWebLink(info.getWebLink());
        }

        // For share type code 2 the image path must name an existing file; if it does not, the
        // method returns silently without calling the platform or shareCallback.
        if (mShareObj.getShareType() == 2) { //imgshare
            File f = new File(info.getImagePath());
            if (!f.exists())
                return;
            // getUriForFile needs a provider declared with the authority package name plus
            // .globalSDK.fileProvider and a path configuration that covers the file; otherwise it
            // throws IllegalArgumentException.
            mShareObj.setImgUri(FileProvider.getUriForFile(
                    mActivity, mActivity.getPackageName() + ".globalSDK.fileProvider", f));
        }

        // Logs the codes stored in ShareObj, which can differ from the ordinals logged at entry.
        LogHelper.d(TAG + String.format("platform: %s type: %s", mShareObj.getSharePlatform(), mShareObj.getShareType()));
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().shareOtherPlatforms(mActivity, mShareObj, shareCallback);
        } else {
            GlobalSDKGamePlatform.getInstance().shareOtherPlatforms(mActivity, mShareObj, shareCallback);
        }
    }

    /*-----------------------------客服相关-------------------------------------*/

    /**
     * openAIHelp
     *
     * @param type
     * @param roleId
     * @param roleName
     * @param serverId
     * @param callback
     */
    public void openAIHelp(int type, String roleId, String roleName, String serverId, IGlobalSdkAPICallback.IOpenAIHelpCallback callback) {
        LogHelper.d("openAIHelpFAQS start");
        // Logs the role and server identifiers before choosing a view.
        LogHelper.d("openAIHelpFAQS()->" + "\troleId:" + roleId + "\troleName:" + roleName + "\tserverId:" + serverId);
        // type 1 opens the Elva view and type 2 the FAQ view; any other value does nothing after
        // logging, and callback is never called.
        if (type == 1) {
            if (isUiPlatform) {
                GlobalSDKUIPlatform.getInstance().openAIHelpElva(mActivity, roleId, roleName, serverId, callback);
            } else {
                GlobalSDKGamePlatform.getInstance().openAIHelpElva(mActivity, roleId, roleName, serverId, callback);
            }
        } else if (type == 2) {
            if (isUiPlatform) {
                GlobalSDKUIPlatform.getInstance().openAIHelpFAQS(mActivity, roleId, roleName, serverId, callback);
            } else {
                GlobalSDKGamePlatform.getInstance().openAIHelpFAQS(mActivity, roleId, roleName, serverId, callback);
            }
        }
    }

    public void openCustomerService(String roleId, String roleName, String serverId) {
        LogHelper.d("openCustomerService start");
        // Logs the three identifiers in the bridge's own parameter order.
        LogHelper.d("openCustomerService()->" + "\troleId:" + roleId + "\troleName:" + roleName + "\tserverId:" + serverId);
        // The platform method takes serverId first, then roleId and roleName, so the order differs
        // from this method's parameters; the last argument is always true.
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().openCustomerService(mActivity, serverId, roleId, roleName, true);
        } else {
            GlobalSDKGamePlatform.getInstance().openCustomerService(mActivity, serverId, roleId, roleName, true);
        }
    }

    /*-----------------------------商品、支付相关---------------------------------*/

    /*
     * @param jsonProductIds jsonProductIds. ["",""]
     * @param productsCallback
     */
    public void getProductList(String jsonProductIds, IGlobalSdkAPICallback.IGetProductsCallback productsCallback) {
        LogHelper.d("getProductList start " + jsonProductIds);
        // Null or empty input only logs an error and returns, so productsCallback is never called
        // in that case.
        if (TextUtils.isEmpty(jsonProductIds)) {
            LogHelper.e(TAG + "productIds is empty!!!");
            return;
        }

        // Expects a JSON array of product ID strings, for example ["gem_100","gem_500"], which
        // becomes the list handed to the platform.
        ArrayList<String> productIds = JsonUtil.json2Object(jsonProductIds, new com.google.gson.reflect.TypeToken<List<String>>() {
        }.getType());
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().getProductList(mActivity, productIds, productsCallback);
        } else {
            GlobalSDKGamePlatform.getInstance().getProductList(mActivity, productIds, productsCallback);
        }
    }

    /**
     * pay with ui
     *
     * @param productId
     * @param gameOrderId
     * @param gameRoleId
     * @param gameServerId
     * @param gamePaySuccessUrl
     * @param gameExtraInfo
     * @param payCallback
     */
    public void gameAddCash(String productId, String gameOrderId, String gameRoleId, String gameServerId,
                            String gamePaySuccessUrl, String gameExtraInfo, IGlobalSdkAPICallback.IPayCallback payCallback) {
        LogHelper.d("gameAddCash start");
        // Builds one multi-line log entry holding every payment argument; the arguments are then
        // forwarded unchanged and in the same order.
        String p = "gameAddCash()-> "
                + "\nproductId:" + productId
                + "\ngameOrderId:" + gameOrderId
                + "\ngameRoleId:" + gameRoleId
                + "\ngameServerId:" + gameServerId
                + "\ngamePaySuccessUrl:" + gamePaySuccessUrl
                + "\ngameExtraInfo:" + gameExtraInfo;
        LogHelper.d("pay params: " + p);

        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().gameAddCash(mActivity, productId, gameOrderId, gameRoleId, gameServerId,
                    gamePaySuccessUrl, gameExtraInfo, payCallback);
        } else {
            GlobalSDKGamePlatform.getInstance().gameAddCash(mActivity, productId, gameOrderId, gameRoleId, gameServerId,
                    gamePaySuccessUrl, gameExtraInfo, payCallback);
        }
    }

    /*------------------------推送相关----------------------------------*/

    /***
     * 注册推送
     *
     * @param pushAppId
     * @param pushKey
     */
    public void registerSdkPush(String pushAppId, String pushKey) {
        // Forwards the push app ID and key exactly as given; no check is made for empty values.
        LogHelper.d("registerSdkPush start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().registerSdkPush(mActivity, pushAppId, pushKey);
        } else {
            GlobalSDKGamePlatform.getInstance().registerSdkPush(mActivity, pushAppId, pushKey);
        }
    }
    /*-------------------------- 自定义权限控制-----------------------------------*/

    /**
     * requestPermission
     *
     * @param isShowSetting
     * @param tipsJson
     * @param permsJson
     * @param permissionCallback
     */
    public void requestPermission(boolean isShowSetting, String[] tipsJson, String permsJson, IGlobalSdkAPICallback.IPermissionCallback permissionCallback) {
        LogHelper.d("requestPermission start");
        LogHelper.d("requestPermission()-> " + "\tisShowSetting:" + isShowSetting + "\ttipsJson:" + tipsJson + "\tpermsJson:" + permsJson);
        // permsJson is a JSON object whose entries are parsed into a LinkedHashMap, so the
        // platform sees them in the order they appear in the JSON text.
        LinkedHashMap<String, String> perms = JsonUtil.json2Object(permsJson, new com.google.gson.reflect.TypeToken<LinkedHashMap<String, String>>() {
        }.getType());
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().requestPermission(mActivity, isShowSetting, tipsJson, perms, permissionCallback);
        } else {
            GlobalSDKGamePlatform.getInstance().requestPermission(mActivity, isShowSetting, tipsJson, perms, permissionCallback);
        }
    }

    /**
     * getPayChannelId()
     *
     * @return int
     */
    public int getPayChannelId() {
        // Returns the platform's value directly, with no logging, unlike most methods here.
        return (isUiPlatform ? GlobalSDKUIPlatform.getInstance().getPayChannelId(mActivity) : GlobalSDKGamePlatform.getInstance().getPayChannelId(mActivity));
    }


    /**
     * getMediaId()
     *
     * @return int
     */
    public int getMediaId() {
        // Same pattern as getPayChannelId: a direct int from the chosen platform, without a log
        // line.
        return isUiPlatform ? GlobalSDKUIPlatform.getInstance().getMediaId(mActivity) : GlobalSDKGamePlatform.getInstance().getMediaId(mActivity);
    }

    /**
     * getUserLocationInfo()
     *
     * @param callback
     */
    public void getUserLocationInfo(IGlobalSdkAPICallback.IGetUserLocationInfoCallback callback) {
        // Returns nothing itself; any location result is delivered through callback.
        LogHelper.d("getUserLocationInfo start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().getUserLocationInfo(mActivity, callback);
        } else {
            GlobalSDKGamePlatform.getInstance().getUserLocationInfo(mActivity, callback);
        }
    }

    /*----------------------------翻译相关----------------------*/

    /***
     * translateBySdk
     * @param str
     * @param callback
     */
    public void translateBySdk(String str, IGlobalSdkAPICallback.ITranslateCallback callback) {
        // This overload passes no target language; choosing one is left to the platform's
        // three-argument method.
        LogHelper.d("translateBySdk start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().translateBySdk(mActivity, str, callback);
        } else {
            GlobalSDKGamePlatform.getInstance().translateBySdk(mActivity, str, callback);
        }
    }

    /***
     * @param str
     * @param language
     * @param callback
     */
    public void translateBySdk(String str, String language, IGlobalSdkAPICallback.ITranslateCallback callback) {
        LogHelper.d("translateBySdk start");
        // The platform method takes language before str, the reverse of this overload's
        // parameters, so the two are swapped in the call.
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().translateBySdk(mActivity, language, str, callback);
        } else {
            GlobalSDKGamePlatform.getInstance().translateBySdk(mActivity, language, str, callback);
        }
    }

    /***
     * getExternalFilesStatus
     *
     * @param path
     * @param callback
     */
    public void getExternalFilesStatus(String path, IGlobalSdkAPICallback.IGetExternalFilesCallback callback) {
        // Forwards path unchanged; the status is reported through callback, not returned.
        LogHelper.d("getExternalFilesStatus start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().getExternalFilesStatus(mActivity, path, callback);
        } else {
            GlobalSDKGamePlatform.getInstance().getExternalFilesStatus(mActivity, path, callback);
        }
    }


    /*----------------CDK相关---------------------------*/

    /***
     * @param cdkey
     * @param callback
     */
    public void loginByCDKey(String cdkey, IGlobalSdkAPICallback.IActivateCodeCallback callback) {
        // Forwards the key as given; the outcome comes back through callback.
        LogHelper.d("loginByCDKey start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().loginByCDKey(mActivity, cdkey, callback);
        } else {
            GlobalSDKGamePlatform.getInstance().loginByCDKey(mActivity, cdkey, callback);
        }
    }

    /*-------------------- sdk数据相关-----------------------------*/

    /***
     * sdkTrackEvent
     *
     * @param sdkName
     * @param paramsJson
     */
    public void sdkTrackEvent(String sdkName, String paramsJson) {
        // Parses paramsJson into a map and forwards it together with sdkName.
        LogHelper.d("sdkTrackEvent start");
        // All values are parsed as strings.
        Map<String, String> params = JsonUtil.json2Object(paramsJson, new com.google.gson.reflect.TypeToken<HashMap<String, String>>() {
        }.getType());
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().sdkTrackEvent(mActivity, sdkName, params);
        } else {
            GlobalSDKGamePlatform.getInstance().sdkTrackEvent(mActivity, sdkName, params);
        }
    }


    /***
     * trackGameResReqEvent
     *
     * @param status
     * @param size
     * @param resourceId
     */
    public void trackGameResReqEvent(int status, String size, String resourceId) {
        // status goes through convert: 0, 1 and 2 become begin, success and error, and any other
        // value throws IllegalStateException before either platform is called.
        LogHelper.d("trackGameResReqEvent start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().trackGameResReqEvent(mActivity, convert(status), size, resourceId);
        } else {
            GlobalSDKGamePlatform.getInstance().trackGameResReqEvent(mActivity, convert(status), size, resourceId);
        }
    }

    /***
     * trackEnterGameScene
     *
     * @param sceneKey
     * @param status
     * @param paramsJson
     */
    public void trackEnterGameScene(String sceneKey, int status, String paramsJson) {
        // Unlike the resource events, status is passed as a raw int without convert, while
        // paramsJson is parsed into a string map first.
        LogHelper.d("trackEnterGameScene start");
        Map<String, String> params = JsonUtil.json2Object(paramsJson, new com.google.gson.reflect.TypeToken<HashMap<String, String>>() {
        }.getType());
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().trackEventEnterGameScene(mActivity, sceneKey, status, params);
        } else {
            GlobalSDKGamePlatform.getInstance().trackEventEnterGameScene(mActivity, sceneKey, status, params);
        }
    }

    /***
     * trackEventExitGameScene
     */
    public void trackEventExitGameScene() {
        // Sends only the activity; no scene key or status is taken.
        LogHelper.d("trackEventExitGameScene start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().trackEventExitGameScene(mActivity);
        } else {
            GlobalSDKGamePlatform.getInstance().trackEventExitGameScene(mActivity);
        }
    }

    /****
     * trackEventAddExtraDeviceInfo
     *
     * @param paramsJson
     */
    public void trackEventAddExtraDeviceInfo(String paramsJson) {
        LogHelper.d("trackEventAddExtraDeviceInfo start");
        // Parses paramsJson into a string-to-string map before forwarding it.
        Map<String, String> params = JsonUtil.json2Object(paramsJson, new com.google.gson.reflect.TypeToken<HashMap<String, String>>() {
        }.getType());
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().trackEventAddExtraDeviceInfo(mActivity, params);
        } else {
            GlobalSDKGamePlatform.getInstance().trackEventAddExtraDeviceInfo(mActivity, params);
        }
    }

    /**
     * @param status
     * @return
     */
    private String convert(int status) {
        // Shared by trackGameResReqEvent, trackGameUpdateAssetEvent, trackGameResDecEvent and
        // trackGameGetServerListEvent; for example status 1 returns success.
        switch (status) {
            case 0:
                return "begin";
            case 1:
                return "success";
            case 2:
                return "error";
            default:
                // Throwing instead of returning a default keeps an unknown status from being
                // recorded as one of the three states.
                throw new IllegalStateException("Unexpected value: " + status);
        }
    }


    /***
     * trackGameUpdateAssetEvent
     *
     * @param status
     * @param size
     * @param resourceId
     */
    public void trackGameUpdateAssetEvent(int status, String size, String resourceId) {
        // convert runs inside each branch's argument list, so an invalid status throws before the
        // platform method is entered.
        LogHelper.d("trackGameUpdateAssetEvent start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().trackGameUpdateAssetEvent(mActivity, convert(status), size, resourceId);
        } else {
            GlobalSDKGamePlatform.getInstance().trackGameUpdateAssetEvent(mActivity, convert(status), size, resourceId);
        }
    }

    /***
     * trackGameResDecEvent
     *
     * @param status
     * @param resourcePath
     */
    public void trackGameResDecEvent(int status, String resourcePath) {
        // Same status mapping as the other resource events; resourcePath is forwarded unchanged.
        LogHelper.d("trackGameResDecEvent start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().trackGameResDecEvent(mActivity, convert(status), resourcePath);
        } else {
            GlobalSDKGamePlatform.getInstance().trackGameResDecEvent(mActivity, convert(status), resourcePath);
        }
    }

    /***
     * trackGameGetServerListEvent
     *
     * @param status
     * @param serverIdsJson
     * @param extraInfo
     */
    public void trackGameGetServerListEvent(int status, String serverIdsJson, String extraInfo) {
        // serverIdsJson is forwarded as a raw string, unlike the JSON parameters elsewhere that
        // are parsed into maps first.
        LogHelper.d("trackGameGetServerListEvent start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().trackGameGetServerListEvent(mActivity, convert(status), serverIdsJson, extraInfo);
        } else {
            GlobalSDKGamePlatform.getInstance().trackGameGetServerListEvent(mActivity, convert(status), serverIdsJson, extraInfo);
        }
    }

    /***
     * trackEventRoleLogin
     *
     * @param roleId
     * @param roleLevel
     * @param roleName
     * @param serverIdCreateRole
     * @param serverNameCreateRole
     * @param roleType
     */
    public void trackEventRoleLogin(String roleId,
                                    String roleLevel,
                                    String roleName,
                                    String serverIdCreateRole,
                                    String serverNameCreateRole,
                                    String roleType) {
        // Role fields arrive as strings, level included, and are forwarded in the same order.
        LogHelper.d("trackEventRoleLogin start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().trackEventRoleLogin(mActivity, roleId, roleLevel, roleName, serverIdCreateRole, serverNameCreateRole, roleType);
        } else {
            GlobalSDKGamePlatform.getInstance().trackEventRoleLogin(mActivity, roleId, roleLevel, roleName, serverIdCreateRole, serverNameCreateRole, roleType);
        }
    }

    /***
     * trackEventRoleUpdate
     *
     * @param roleId
     * @param roleLevel
     * @param roleName
     * @param serverId
     */
    public void trackEventRoleUpdate(String roleId,
                                     String roleLevel,
                                     String roleName,
                                     String serverId) {
        // Forwards the four role fields unchanged to the chosen platform.
        LogHelper.d("trackEventRoleUpdate start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().trackEventRoleUpdate(mActivity, roleId, roleLevel, roleName, serverId);
        } else {
            GlobalSDKGamePlatform.getInstance().trackEventRoleUpdate(mActivity, roleId, roleLevel, roleName, serverId);
        }
    }

    /***
     * trackEventRoleLogout
     *
     * @param roleId
     * @param roleLevel
     * @param roleName
     * @param serverIdCreateRole
     */
    public void trackEventRoleLogout(String roleId,
                                     String roleLevel,
                                     String roleName,
                                     String serverIdCreateRole) {
        // Same fields as trackEventRoleUpdate, with the server ID passed in the last position.
        LogHelper.d("trackEventRoleLogout start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().trackEventRoleLogout(mActivity, roleId, roleLevel, roleName, serverIdCreateRole);
        } else {
            GlobalSDKGamePlatform.getInstance().trackEventRoleLogout(mActivity, roleId, roleLevel, roleName, serverIdCreateRole);
        }
    }

    /***
     * trackEventRoleCreate
     *
     * @param roleId
     * @param roleName
     * @param serverId
     * @param serverName
     * @param originInfo
     * @param trackEventName
     */
    public void trackEventRoleCreate(String roleId, String roleName, String serverId, String serverName, String originInfo, String trackEventName) {
        // originInfo is passed as an unparsed string, and trackEventName is forwarded alongside
        // the role and server data.
        LogHelper.d("trackEventRoleCreate start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().trackEventRoleCreate(mActivity, roleId, roleName, serverId, serverName, originInfo, trackEventName);
        } else {
            GlobalSDKGamePlatform.getInstance().trackEventRoleCreate(mActivity, roleId, roleName, serverId, serverName, originInfo, trackEventName);
        }
    }


    /**
     * trackEventRoleLoginError
     *
     * @param roleId
     * @param roleLevel
     * @param roleName
     * @param serverIdCreateRole
     * @param serverNameCreateRole
     * @param roleType
     */
    public void trackEventRoleLoginError(String roleId,
                                         String roleLevel,
                                         String roleName,
                                         String serverIdCreateRole,
                                         String serverNameCreateRole,
                                         String roleType) {
        // Takes the same six string fields as trackEventRoleLogin and forwards them in the same
        // order.
        LogHelper.d("trackEventRoleLoginError start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().trackEventRoleLoginError(mActivity, roleId, roleLevel, roleName, serverIdCreateRole, serverNameCreateRole, roleType);
        } else {
            GlobalSDKGamePlatform.getInstance().trackEventRoleLoginError(mActivity, roleId, roleLevel, roleName, serverIdCreateRole, serverNameCreateRole, roleType);
        }
    }

    public void trackEventAD(String eventName, String paramsJson) {
        LogHelper.d("trackEventAD start");
        // Values are parsed as Object rather than String, so numbers, booleans and nested objects
        // in paramsJson do not become strings, unlike the string maps of the other track methods.
        HashMap<String, Object> params = JsonUtil.json2Object(paramsJson, new com.google.gson.reflect.TypeToken<HashMap<String, Object>>() {
        }.getType());
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().trackEventAD(mActivity, eventName, params);
        } else {
            GlobalSDKGamePlatform.getInstance().trackEventAD(mActivity, eventName, params);
        }
    }

    public void setNavigationBarVisibility(boolean visible) {
        // This setting and the two that follow pass no activity, only the flag.
        LogHelper.d("setNavigationBarVisibility start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().setNavigationBarVisibility(visible);
        } else {
            GlobalSDKGamePlatform.getInstance().setNavigationBarVisibility(visible);
        }
    }


    public void setCheckTheme(boolean checkTheme) {
        // Forwards the flag only.
        LogHelper.d("setCheckTheme start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().setCheckTheme(checkTheme);
        } else {
            GlobalSDKGamePlatform.getInstance().setCheckTheme(checkTheme);
        }
    }


    public void setDebug(boolean debug) {
        // Sets the platform's debug flag without writing a log line.
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().setDebug(debug);
        } else {
            GlobalSDKGamePlatform.getInstance().setDebug(debug);
        }
    }


    /*----------------------- naver相关--------------*/

    public void openCommunityByGameWithType(int type, long communityId, boolean isOpenBanner, IGlobalSdkAPICallback.INaverGameCallBack callBack) {
        // type, communityId and isOpenBanner are forwarded unchanged; results arrive through
        // callBack.
        LogHelper.d("openCommunityByGameWithType start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().openCommunityByGameWithType(mActivity, type, communityId, isOpenBanner, callBack);
        } else {
            GlobalSDKGamePlatform.getInstance().openCommunityByGameWithType(mActivity, type, communityId, isOpenBanner, callBack);
        }
    }


    public void terminateCommunity() {
        // Takes no arguments besides the activity.
        LogHelper.d("terminateCommunity start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().terminateCommunity(mActivity);
        } else {
            GlobalSDKGamePlatform.getInstance().terminateCommunity(mActivity);
        }
    }


    public void redeemCodeVerify(String roleId, String roleLevel, String roleVipLevel, String serverId, String recode, String gameUid, IGlobalSdkAPICallback.ICommonCallBack<Object> callBack) {
        LogHelper.d("redeemCodeVerify start");
        // The log labels recode as redeemCode and gameUid as extra; the values themselves go to
        // redeemCodeVerifyWithRoleId in parameter order.
        LogHelper.d("redeemCodeVerify()-> " +
                "\troleId:" + roleId +
                "\troleLevel:" + roleLevel +
                "\troleVipLevel:" + roleVipLevel +
                "\tserverId:" + serverId +
                "\tredeemCode:" + recode +
                "\textra:" + gameUid
        );
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().redeemCodeVerifyWithRoleId(mActivity, roleId, roleLevel, roleVipLevel, serverId
                    , recode, gameUid, callBack);
        } else {
            GlobalSDKGamePlatform.getInstance().redeemCodeVerifyWithRoleId(mActivity, roleId, roleLevel, roleVipLevel, serverId
                    , recode, gameUid, callBack);
        }
    }


    public void getRoles(String serverId, IGlobalSdkAPICallback.ICommonCallBack<List<RoleBean>> callBack) {
        LogHelper.d("getRoles start");
        // Delegates to getRolesWithServerId; the RoleBean list comes back through callBack.
        LogHelper.d("getRoles()-> " + "\tserverId:" + serverId);
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().getRolesWithServerId(mActivity, serverId, callBack);
        } else {
            GlobalSDKGamePlatform.getInstance().getRolesWithServerId(mActivity, serverId, callBack);
        }
    }


    public void openUrlByGame(String url, boolean isNeedOpenBrowser) {
        // isNeedOpenBrowser is forwarded as given; how the URL is shown is left to the platform.
        LogHelper.d("openUrlByGame start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().openUrlByGame(mActivity, url, isNeedOpenBrowser);
        } else {
            GlobalSDKGamePlatform.getInstance().openUrlByGame(mActivity, url, isNeedOpenBrowser);
        }
    }


    public String sdkVersion() {
        // Returns the chosen platform's version string; no activity is needed.
        LogHelper.d("sdkVersion start");
        return isUiPlatform ? GlobalSDKUIPlatform.getInstance().sdkVersion() : GlobalSDKGamePlatform.getInstance().sdkVersion();
    }


    public String getDeviceModel() {
        // Returns the device model string from the chosen platform.
        LogHelper.d("getDeviceModel start");
        return isUiPlatform ? GlobalSDKUIPlatform.getInstance().getDeviceModel(mActivity) : GlobalSDKGamePlatform.getInstance().getDeviceModel(mActivity);
    }


    public String getDeviceSystem() {
        // Returns the system description string from the chosen platform.
        LogHelper.d("getDeviceSystem start");
        return isUiPlatform ? GlobalSDKUIPlatform.getInstance().getDeviceSystem(mActivity) : GlobalSDKGamePlatform.getInstance().getDeviceSystem(mActivity);
    }

    public String getDeviceRam() {
        // Returns the RAM figure as a string from the chosen platform.
        LogHelper.d("getDeviceSystem start");
        return isUiPlatform ? GlobalSDKUIPlatform.getInstance().getDeviceRam(mActivity) : GlobalSDKGamePlatform.getInstance().getDeviceRam(mActivity);
    }


    public void announcementAfterLogin(int languageType, String roleId, String serverId, IGlobalSdkAPICallback.ICommonCallBack<AnnounceList> callBack) {
        // languageType is a raw int forwarded unchanged, together with the role and server IDs.
        LogHelper.d("announcementAfterLogin start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().announcementAfterLogin(mActivity, languageType, roleId, serverId, callBack);
        } else {
            GlobalSDKGamePlatform.getInstance().announcementAfterLogin(mActivity, languageType, roleId, serverId, callBack);
        }
    }

    public void announcementBeforeLogin(int languageType, IGlobalSdkAPICallback.ICommonCallBack<AnnounceList> callBack) {
        // Needs only the language type; no role or server is passed.
        LogHelper.d("announcementBeforeLogin start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().announcementBeforeLogin(mActivity, languageType, callBack);
        } else {
            GlobalSDKGamePlatform.getInstance().announcementBeforeLogin(mActivity, languageType, callBack);
        }
    }


    public void activeNoUICheckUser(String params, IGlobalSdkAPICallback.ICommonCallBack<Integer> callBack) {
        // Always calls GlobalSDKGamePlatform, whatever isUiPlatform holds.
        LogHelper.d("activeNoUICheckUser start");
        GlobalSDKGamePlatform.getInstance().activeNoUICheckUser(mActivity, params, callBack);
    }


    public void activeNoUIUserActivate(String code, IGlobalSdkAPICallback.IActivateCodeCallback callback) {
        // Like activeNoUICheckUser, goes to GlobalSDKGamePlatform on every call, regardless of the
        // flag.
        LogHelper.d("activeNoUIUserActivate start");
        GlobalSDKGamePlatform.getInstance().activeNoUIUserActivate(mActivity, code, callback);
    }


    public void scanCodeLogin() {
        // Takes no callback; only the activity is forwarded.
        LogHelper.d("scanCodeLogin start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().scanCodeLogin(mActivity);
        } else {
            GlobalSDKGamePlatform.getInstance().scanCodeLogin(mActivity);
        }
    }


    public boolean examinStatus() {
        // Returns the platform's boolean directly.
        LogHelper.d("examinStatus start");
        return isUiPlatform ? GlobalSDKUIPlatform.getInstance().examinStatus(mActivity) : GlobalSDKGamePlatform.getInstance().examinStatus(mActivity);
    }


    public String getDeeplinkData(String data, boolean flag) {
        // Calls getData on the platform with data and flag only; no activity is passed.
        LogHelper.d("getDeeplinkData start");
        return isUiPlatform ? GlobalSDKUIPlatform.getInstance().getData(data, flag) : GlobalSDKGamePlatform.getInstance().getData(data, flag);
    }


    public int getOsType() {
        // Returns the platform's int directly, with no activity.
        LogHelper.d("getOsType start");
        return isUiPlatform ? GlobalSDKUIPlatform.getInstance().getOsType() : GlobalSDKGamePlatform.getInstance().getOsType();
    }


    public void getPlatform(IGlobalSdkAPICallback.ICommonCallBack<String> callBack) {
        // Delegates to getPlatForm; the resulting string arrives through callBack.
        LogHelper.d("getPlatform start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().getPlatForm(mActivity, callBack);
        } else {
            GlobalSDKGamePlatform.getInstance().getPlatForm(mActivity, callBack);
        }
    }


    public void killProcess() {
        // Neither branch passes an activity; the platform call receives no arguments.
        LogHelper.d("killProcess start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().killProcess();
        } else {
            GlobalSDKGamePlatform.getInstance().killProcess();
        }
    }


    public String getDeviceInfo() {
        // Serializes the chosen platform's device info object to a JSON string.
        LogHelper.d("getDeviceInfo start");
        return isUiPlatform ? JsonUtil.object2Json(GlobalSDKUIPlatform.getInstance().getDeviceInfo(mActivity)) : JsonUtil.object2Json(GlobalSDKGamePlatform.getInstance().getDeviceInfo(mActivity));
    }


    public void setAdditionalData(String json) {
        LogHelper.d("setAdditionalData start");
        // Parses json into a map and logs it before forwarding.
        Map<String, Object> map = JsonUtil.json2Object(json, new com.google.gson.reflect.TypeToken<HashMap<String, String>>() {
        }.getType());
        LogHelper.d("setAdditionalData()-> " +
                "\tmap:" + map.toString());

        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().setAdditionalData(map);
        } else {
            GlobalSDKGamePlatform.getInstance().setAdditionalData(map);
        }
    }

    public void inAppRequestStoreReview() {
        // Supplies its own callback, so the caller gets no result: success does nothing and
        // failure only logs the code and message.
        LogHelper.d("inAppRequestStoreReview start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().inAppRequestStoreReview(mActivity, new IGlobalSdkAPICallback.ICommonCallBack<Object>() {
                @Override
                public void onSuccess(Object o) {

                }

                @Override
                public void onFail(int code, String msg) {
                    LogHelper.d("inAppRequestStoreReview()-> " +
                            "\tcode:" + code +
                            "\tmsg:" + msg
                    );
                }
            });
        } else {
            GlobalSDKGamePlatform.getInstance().inAppRequestStoreReview(mActivity, new IGlobalSdkAPICallback.ICommonCallBack<Object>() {
                @Override
                public void onSuccess(Object o) {

                }

                @Override
                public void onFail(int code, String msg) {
                    LogHelper.d("inAppRequestStoreReview()-> " +
                            "\tcode:" + code +
                            "\tmsg:" + msg
                    );
                }
            });
        }
    }

    public void requestStoreReview() {
        // Unlike inAppRequestStoreReview, passes no callback at all.
        LogHelper.d("requestStoreReview start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().requestStoreReview(mActivity);
        } else {
            GlobalSDKGamePlatform.getInstance().requestStoreReview(mActivity);
        }
    }

    public float getScreenBrightness() {
        // Returns the platform's float value directly.
        LogHelper.d("getScreenBrightness start");
        return isUiPlatform ? GlobalSDKUIPlatform.getInstance().getScreenBrightness(mActivity) : GlobalSDKGamePlatform.getInstance().getScreenBrightness(mActivity);
    }

    public void setScreenBrightness(float f) {
        // f is forwarded as given; no range check is made here.
        LogHelper.d("setScreenBrightness start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().setScreenBrightness(mActivity, f);
        } else {
            GlobalSDKGamePlatform.getInstance().setScreenBrightness(mActivity, f);
        }
    }

    public void recoverScreenBrightness() {
        // Takes no value; restoring the brightness is left to the platform.
        LogHelper.d("recoverScreenBrightness start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().recoverScreenBrightness(mActivity);
        } else {
            GlobalSDKGamePlatform.getInstance().recoverScreenBrightness(mActivity);
        }
    }

    public void switchScreenPermanentBrightnessState(boolean permanent) {
        // Forwards the permanent flag unchanged.
        LogHelper.d("switchScreenPermanentBrightnessState start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().switchScreenPermanentBrightnessState(mActivity, permanent);
        } else {
            GlobalSDKGamePlatform.getInstance().switchScreenPermanentBrightnessState(mActivity, permanent);
        }
    }

    public void setPushNotificationEnabled(boolean enabled, IGlobalSdkAPICallback.ICommonCallBack<Object> call) {
        // The outcome of the change is reported through call.
        LogHelper.d("setPushNotificationEnabled start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().setPushNotificationEnabled(mActivity, enabled, call);
        } else {
            GlobalSDKGamePlatform.getInstance().setPushNotificationEnabled(mActivity, enabled, call);
        }
    }

    public void getPushNotificationEnabledWithCompletion(IGlobalSdkAPICallback.ICommonCallBack<Boolean> call) {
        // The Boolean state arrives through call rather than as a return value.
        LogHelper.d("getPushNotificationEnabledWithCompletion start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().getPushNotificationEnabledWithCompletion(mActivity, call);
        } else {
            GlobalSDKGamePlatform.getInstance().getPushNotificationEnabledWithCompletion(mActivity, call);
        }
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        // Forwards the flag together with mActivity.
        LogHelper.d("setAnalyticsCollectionEnabled start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().setAnalyticsCollectionEnabled(mActivity, enabled);
        } else {
            GlobalSDKGamePlatform.getInstance().setAnalyticsCollectionEnabled(mActivity, enabled);
        }
    }


}
