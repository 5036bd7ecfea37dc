/*
 * Builds activity-platform requests and turns their answers into callbacks or web views, through
 * one shared instance. Request parameters come from the SDK app id, the configured language and
 * the cached game user info. They go through ActivityRequestManager to the activity host, and most
 * callers get the raw response string back. The show methods instead parse the activity list, open
 * a web view on the UI thread, and share the volatile aborted flag: each show call clears it
 * before sending, and abortShowingActivityList sets it. Material JSON files are fetched with
 * Retrofit and filtered by production flag, OS type number, time window and server id.
 */
package com.wellevia.activity.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.one.networksdk.ApiServiceManager;
import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.ActivityListMainBean;
import com.wellevia.activity.bean.ActivityMaterialConfigBean;
import com.wellevia.activity.bean.open.ActivityWebViewConfig;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.net.ActivityApi;
import com.wellevia.activity.offline.PreloadManager;
import com.wellevia.activity.offline.callback.OnCompleteCallback;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.support.WebViewCacheManager;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NetUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 统一活动平台接口
 */
public class ActivityPlatformManager {

    /**
     * Written by abortShowingActivityList and the show methods, and read in dealActivityResult and
     * in the Runnable it posts with runOnUiThread. It is volatile so a write on one thread is seen
     * by reads on the others. Once set, it stays set until dealActivityResult consumes it or the
     * next show call clears it.
     */
    private volatile boolean aborted = false;

    /**
     * Lazy holder idiom: the JVM initializes SingletonHolder only once, on the first call here, so
     * every caller shares one instance and one aborted flag.
     */
    public static ActivityPlatformManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Only sets the flag and closes the SDK; it cancels no request. A response that is still
     * pending then reaches dealActivityResult, which drops it with -508 and calls the completion
     * listener. If no show request is in flight, the flag remains set until a later show method
     * clears it before sending.
     */
    public void abortShowingActivityList() {
        Logger.d("ActivityPlatformManager abortShowingActivityList");
        aborted = true;
        ActivitySDK.getInstance().close();
    }

    /**
     * Picks the configured board material host when one is set, otherwise a built-in default. Env
     * 0 selects the "prod" path and any other env selects "prod-abroad". For example, host "h",
     * appId "100", language "en" and env 0 give
     * "h/activities/material/prod/100/en/boardMaterialConfig.json".
     */
    private static String getBoardMaterialUrl(String appId) {
        // The leading slash is part of the segment, so an empty language yields
        // ".../prod/100/boardMaterialConfig.json" with no doubled slash.
        String language = TextUtils.isEmpty(ActivitySDK.getInstance().configAPI().getLanguage()) ? "" : ("/" + ActivitySDK.getInstance().configAPI().getLanguage());
        if (!TextUtils.isEmpty(ActivitySDK.getInstance().configAPI().getBoardMaterialHost())) {
            return SdkEnvironment.getInstance().getEnv() == 0 ?
                    (ActivitySDK.getInstance().configAPI().getBoardMaterialHost() + "/activities/material/prod/" + appId + language + "/boardMaterialConfig.json") :
                    (ActivitySDK.getInstance().configAPI().getBoardMaterialHost() + "/activities/material/prod-abroad/" + appId + language + "/boardMaterialConfig.json");
        } else {
            return SdkEnvironment.getInstance().getEnv() == 0 ?
                    ("https://material-cn.example/activities/material/prod/" + appId + language + "/boardMaterialConfig.json") :
                    ("https://material-global.example/activities/material/prod-abroad/" + appId + language + "/boardMaterialConfig.json");
        }
    }

    /**
     * Shows a preloaded page at once if one exists, then starts PreloadManager.initLoad, then
     * fires a board material download with no callback. The download runs whether or not a cached
     * page was shown. No server request is made here and no failure callback exists: any exception
     * is only logged.
     */
    public void cacheShowActivityByTypesAndExtend(final Activity activity) {
        try {
            Logger.d("ActivitySDKImpl cacheShowActivityByTypesAndExtend");
            boolean hasCache = false;
            // If a preloaded page exists, it is shown at once with offlinecache=3 added. Then
            // initLoad is told not to show a second page.
            String url = PreloadManager.getInstance().getPreloadUrl();
            // Picks the separator so the marker extends an existing query string. For example,
            // "a/b?x=1" becomes "a/b?x=1&offlinecache=3", and "a/b" becomes "a/b?offlinecache=3".
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("?")) {
                    url += "&";
                } else {
                    url += "?";
                }
                // 先显示缓存页面
                hasCache = true;
                String cacheUrl = url + "offlinecache=3";
                ActivitySDK.getInstance().showWebViewWithUrl(activity, cacheUrl);
            }

            // hasCache is reassigned above, so the anonymous callback needs this effectively final
            // copy to capture it.
            final boolean finalHasCache = hasCache;
            PreloadManager.getInstance().initLoad(new OnCompleteCallback() {
                @Override
                public void onComplete(String url) {
                    // The url parameter shadows the outer local, so the marker goes onto the URL
                    // initLoad delivers. A page is shown here only if none was shown from cache,
                    // so the user never gets two web views; an empty url shows nothing.
                    if (!finalHasCache && !TextUtils.isEmpty(url)) {
                        if (url.contains("?")) {
                            url += "&";
                        } else {
                            url += "?";
                        }

                        url += "offlinecache=3";
                        ActivitySDK.getInstance().showWebViewWithUrl(activity, url);
                    }
                }
            });


            // Uses the SDK's own app id, unlike getArticleMaterialActIdListWithAppId, which takes
            // one from the caller.
            String boardMaterialUrl = getBoardMaterialUrl(SdkEnvironment.getInstance().getAppId());
            PreloadManager.getInstance().downloadAsync(boardMaterialUrl, null);
        } catch (Exception e) {

            Logger.e("ActivitySDKImpl cacheShowActivityByTypesAndExtend  e=" + e.getMessage());
        }
    }

    /**
     * Fetches the activity list by type and hands whatever arrives to dealActivityResultJson, with
     * no completion listener. The success flag is only logged: data is parsed either way, and a
     * null parse result is reported as -502 by dealActivityResult.
     */
    public void openActivityListByType(final ActivityConfig config, final Activity activity, List<Integer> activityType) {
        String url = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActivityListByType";
        try {
            String appId = SdkEnvironment.getInstance().getAppId();
            String signParams = null;
            String channelId = null;
            String mediaId = null;
            // With no config, the signature, channel and media stay null. Otherwise the signature
            // is looked up in mSignatureInfo by the current app id, so a map lacking that id also
            // leaves it null.
            if (config != null) {
                if (config.mSignatureInfo != null) {
                    signParams = config.mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl openActivityListByType channelId=" + channelId + " mediaId=" + mediaId);
            // Clearing the flag before sending stops an abort from an earlier show from cancelling
            // this one. An abort issued after this line but before the response arrives still
            // cancels it.
            aborted = false;
            // The two flags sit in the positions getActivityData fills from its isGet and
            // isEncrypt parameters; every fixed endpoint in this class passes true and false.
            ActivityRequestManager.getInstance().sendRequest(activity,
                    url,
                    appId,
                    signParams,
                    generateActivityParams(appId, activity, activityType),
                    true,
                    false,
                    channelId,
                    mediaId, new ActivitySDK.OnActivityDataListener() {
                        @Override
                        public void onActivityData(boolean success, String data) {
                            Logger.d("ActivitySDKImpl getActivityList success=" + success + " data=" + data + ", mAbort = " + aborted);
                            dealActivityResultJson(activity, config, data);
                        }
                    });
        } catch (Exception e) {
            // Only synchronous failures while building or sending land here. They are reported
            // through WebViewCacheManager against the same config that a bad response would use.
            WebViewCacheManager.getInstance().notifyFail(config, -502, "exception.getMessage() = " + e.getMessage());
            Logger.e("ActivitySDKImpl getActivityListByType  e=" + e.getMessage());
        }
    }

    /**
     * Passes a null listener, so dealActivityResult shows the page by URL only and fires no
     * completion callback.
     */
    private void dealActivityResultJson(Activity activity, final ActivityConfig config, String data) {
        ActivityListMainBean activityListMainBean = JsonUtils.fromJson(data, ActivityListMainBean.class);
        dealActivityResult(activity, config, activityListMainBean, null);
    }

    /**
     * Overload used only by showActivityListByTypesExtendAndComplete. It carries the listener
     * through so the page can be opened with the config's size, position and style.
     */
    private void dealActivityResultJson(Activity activity, final ActivityConfig config, String data, ActivitySDK.OnWebCompleteListener completeListener) {
        ActivityListMainBean activityListMainBean = JsonUtils.fromJson(data, ActivityListMainBean.class);
        dealActivityResult(activity, config, activityListMainBean, completeListener);
    }

    /**
     * Chooses one page to open and lists the other URLs as its faceUrls parameter. The first entry
     * whose URL is longer than one character becomes the page, and every later non-empty URL is
     * joined with commas, URL-encoded and appended. For example, URLs "A?x=1", "B" and "C" open
     * "A?x=1&faceUrls=B%2CC". On the show path the listener goes into the web view config. Every
     * other outcome calls it here exactly once.
     */
    private void dealActivityResult(final Activity activity, final ActivityConfig config, ActivityListMainBean activityListMainBean, final ActivitySDK.OnWebCompleteListener completeListener) {
        // The abort is consumed, so it cancels only this response and not the next request.
        if (aborted) {
            aborted = false;
            WebViewCacheManager.getInstance().notifyFail(config, -508, "abort.");
            if (completeListener != null) {
                completeListener.onComplete();
            }
            Logger.d("ActivitySDKImpl abort showing ");
            return;
        }
        Logger.d("ActivitySDKImpl dealActivityResult completeListener =" + completeListener);
        if (activityListMainBean != null) {
            StringBuilder sb = new StringBuilder();
            String finalOpenUrl = "";
            // A null or empty result list skips URL picking and ends in the code check below.
            if (activityListMainBean.getResult() != null && activityListMainBean.getResult().size() > 0) {
                for (ActivityListMainBean.ActivityByTypeBean activityInfo : activityListMainBean.getResult()) {
                    // Null entries, entries without activity info and empty URLs are skipped, so
                    // they are neither opened nor listed.
                    if (activityInfo != null && activityInfo.getActivityInfo() != null && !TextUtils.isEmpty(activityInfo.getActivityInfo().getUrl())) {
                        // A one-character URL never becomes the page but is still listed. For
                        // example, "/" then "B" opens "B" with faceUrls "%2F".
                        if (TextUtils.isEmpty(finalOpenUrl) && activityInfo.getActivityInfo().getUrl().length() > 1) {
                            finalOpenUrl = activityInfo.getActivityInfo().getUrl();
                        } else {
                            sb.append(activityInfo.getActivityInfo().getUrl()).append(",");
                        }
                    }
                }
                String paramsValue = sb.toString();
                Logger.d("ActivitySDKImpl dealActivityResult onActivityData paramsValue =" + paramsValue + " openUrl=" + finalOpenUrl);
                // The builder ends with a comma whenever it holds anything, so this strips that
                // comma, e.g. "B,C," to "B,C". The else branch is reached only when nothing was
                // listed, and leaves faceUrls off the URL.
                if (paramsValue.length() > 1 && paramsValue.endsWith(",")) {
                    paramsValue = paramsValue.substring(0, paramsValue.length() - 1);
                } else {
                    paramsValue = "";
                }
                if (!TextUtils.isEmpty(finalOpenUrl)) {
                    if (!TextUtils.isEmpty(paramsValue)) {
                        Logger.d("ActivitySDKImpl dealActivityResult before encode ,  paramsValue=" + paramsValue);
                        String encodedParams = "";
                        try {
                            // UTF-8 is a charset every Java platform must support, so the catch is
                            // not expected to run. If it did, faceUrls would be appended empty.
                            encodedParams = URLEncoder.encode(paramsValue, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            Logger.d("ActivitySDKImpl encode exception ,  e=" + e.getMessage());
                        }
                        Logger.d("ActivitySDKImpl dealActivityResult after encode ,  paramsValue=" + encodedParams);
                        // Same separator rule as the offline cache marker: "&" when the URL
                        // already has a query string, "?" otherwise.
                        if (finalOpenUrl.contains("?")) {

                            finalOpenUrl += "&faceUrls=" + encodedParams;
                        } else {

                            finalOpenUrl += "?faceUrls=" + encodedParams;
                        }
                    }
                    Logger.d("ActivitySDKImpl dealActivityResult showWebViewWithUrl ,  openUrl=" + finalOpenUrl);

                    // The Runnable may only capture effectively final locals, and finalOpenUrl was
                    // reassigned above.
                    final String openUrl = finalOpenUrl;
                    // The web view is shown from the UI thread. The abort check is repeated inside
                    // because an abort can arrive after the first check but before this Runnable
                    // runs.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (aborted) {
                                aborted = false;
                                WebViewCacheManager.getInstance().notifyFail(config, -508, "abort showWebViewWithUrl.");
                                if (completeListener != null) {
                                    completeListener.onComplete();
                                }
                                Logger.d("ActivitySDKImpl abort showWebViewWithUrl ");
                            } else {
                                // A completion listener is only passed through the config-based
                                // show path, so callers with a listener get the size, position and
                                // style taken from config. This branch applies config only when
                                // it is present, while the other branch uses the URL only.
                                if (completeListener != null) {
                                    ActivityWebViewConfig.Builder builder = new ActivityWebViewConfig.Builder();
                                    builder.setUrl(openUrl);
                                    if (config != null) {
                                        builder.setServiceEnable(config.serviceEnable);
                                        builder.setSize(config.mWidth, config.mHeight);
                                        builder.setPosition(config.mX, config.mY);
                                        builder.setBackgroundColorHex(config.mBgColorHex);
                                        builder.setCanTouchOutside(config.canTouchOutside);
                                        builder.setBarStyle(config.barStyle);
                                    }
                                    builder.setWebCompleteListener(completeListener);
                                    ActivitySDK.getInstance().showWebViewWithConfig(activity, builder.build());
                                } else {
                                    ActivitySDK.getInstance().showWebViewWithUrl(activity, openUrl);
                                }
                            }
                        }
                    });
                    return;
                }
            }
            // Reached when no entry gave a usable page URL. A non-zero server code is passed
            // through with the server message; code 0 with no usable URL becomes -502 with the
            // result list in the message.
            if (activityListMainBean.getCode() != 0) {
                WebViewCacheManager.getInstance().notifyFail(config, activityListMainBean.getCode(), activityListMainBean.getMessage());
            } else {
                WebViewCacheManager.getInstance().notifyFail(config, -502, "Illegal result. result = " + activityListMainBean.getResult());
            }
        } else {
            // A null bean means the data did not parse into ActivityListMainBean, including null
            // or empty data from a failed request.
            WebViewCacheManager.getInstance().notifyFail(config, -502, "接口返回内容错误");
        }

        // Runs for every outcome that shows no page, so a caller waiting on the listener is always
        // released.
        if (completeListener != null) {
            completeListener.onComplete();
        }
    }

    /**
     * Same flow as openActivityListByType, but against the type-and-scene endpoint. Entries of
     * extendParams are merged last by generateActivityParams, so they can overwrite any generated
     * key, such as appId or activityType.
     */
    public void showActivityListByTypesAndExtend(final ActivityConfig config, final Activity activity, List<Integer> activityType, Map<String, String> extendParams) {
        try {
            String url = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActListByTypeAndScene";
            String appId = SdkEnvironment.getInstance().getAppId();
            String signParams = null;
            String channelId = null;
            String mediaId = null;
            if (config != null) {
                if (config.mSignatureInfo != null) {
                    signParams = config.mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl showActivityListByTypesAndExtend channelId=" + channelId + " mediaId=" + mediaId + ", extendParams = " + extendParams);
            aborted = false;
            ActivityRequestManager.getInstance().sendRequest(activity, url, appId, signParams,
                    generateActivityParams(appId, activity, activityType, extendParams), true, false, channelId, mediaId,
                    new ActivitySDK.OnActivityDataListener() {
                        @Override
                        public void onActivityData(boolean success, String data) {
                            Logger.d("ActivitySDKImpl showActivityListByTypesAndExtend success=" + success + " data=" + data + ", mAbort = " + aborted);
                            dealActivityResultJson(activity, config, data);
                        }
                    });

        } catch (Exception e) {
            WebViewCacheManager.getInstance().notifyFail(config, -502, "exception.getMessage() = " + e.getMessage());
            Logger.e("ActivitySDKImpl showActivityListByTypesAndExtend  e=" + e.getMessage());
        }
    }

    /**
     * Same request as showActivityListByTypesAndExtend, but it threads completeListener through.
     * The caller hears back from the web view, from dealActivityResult, or from the catch below.
     */
    public void showActivityListByTypesExtendAndComplete(final ActivityConfig config, final Activity activity, List<Integer> activityType, Map<String, String> extendParams, final ActivitySDK.OnWebCompleteListener completeListener) {
        try {
            String url = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActListByTypeAndScene";
            String appId = SdkEnvironment.getInstance().getAppId();
            String signParams = null;
            String channelId = null;
            String mediaId = null;
            if (config != null) {
                if (config.mSignatureInfo != null) {
                    signParams = config.mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl showActivityListByTypesExtendAndComplete channelId=" + channelId + " mediaId=" + mediaId + ", extendParams = " + extendParams);
            aborted = false;
            ActivityRequestManager.getInstance().sendRequest(activity, url, appId, signParams,
                    generateActivityParams(appId, activity, activityType, extendParams), true, false, channelId, mediaId,
                    new ActivitySDK.OnActivityDataListener() {
                        @Override
                        public void onActivityData(boolean success, String data) {
                            Logger.d("ActivitySDKImpl showActivityListByTypesExtendAndComplete success=" + success + " data=" + data + ", mAbort = " + aborted);
                            dealActivityResultJson(activity, config, data, completeListener);
                        }
                    });

        } catch (Exception e) {
            // A synchronous failure here still completes the listener, so the caller is not left
            // waiting for a response that will never come.
            WebViewCacheManager.getInstance().notifyFail(config, -502, "exception.getMessage() = " + e.getMessage());
            if (completeListener != null) {
                completeListener.onComplete();
            }
            Logger.e("ActivitySDKImpl showActivityListByTypesExtendAndComplete  e=" + e.getMessage());
        }
    }

    /**
     * Joins string types with commas under "activityType", e.g. ["1","8"] gives "1,8". A null or
     * empty list gives an empty map. The result is passed as extendParams, so it lands after the
     * generated keys.
     */
    private static HashMap<String, String> buildActivityTypeParams(List<String> activityType) {
        HashMap<String, String> params = new HashMap<>();
        if (activityType != null && activityType.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < activityType.size(); i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(activityType.get(i));
            }
            params.put("activityType", sb.toString());
        }
        return params;
    }

    /**
     * No activity types and an empty extend map; used by the list and detail calls that take an
     * explicit app id.
     */
    private static HashMap<String, String> generateActivityParams(String appId, Context context) {
        return generateActivityParams(appId, context, null);
    }

    /**
     * Passes an empty map rather than null. generateActivityParams accepts both, since it checks
     * for null and for size 0.
     */
    private static HashMap<String, String> generateActivityParams(String appId, Context context, List<Integer> activityType) {
        return generateActivityParams(appId, context, activityType, new HashMap<String, String>());
    }

    private static HashMap<String, String> generateActivityParams(String appId, Context context, List<Integer> activityType, Map<String, String> extendParams) {
        HashMap<String, String> params = new HashMap<>();
        params.put("signAppId", appId + "@1");
        params.put("appId", appId);
        // Integer types are joined with commas, e.g. [3, 8] gives "3,8". A null or empty list
        // leaves the key out.
        if (activityType != null && activityType.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < activityType.size(); i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(activityType.get(i));
            }
            params.put("activityType", sb.toString());
        }
        params.put("sdkId", "1");
        if (!TextUtils.isEmpty(ConfigAPI.getInstance().getLanguage())) {
            params.put("gameLanguage", ConfigAPI.getInstance().getLanguage());
        }
        // User info is looked up per request, so a change made through GameUserInfoHolder shows up
        // in the next request.
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (gameUserInfo != null) {
            Logger.d("generateActivityListParams gameUserInfo=" + gameUserInfo.toString());
            try {
                // Identity fields go in as top-level parameters, and only when non-empty; the role
                // attributes below go into one JSON string instead.
                if (!TextUtils.isEmpty(gameUserInfo.getUid())) {
                    params.put("uid", gameUserInfo.getUid());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getServiceId())) {
                    params.put("serverId", gameUserInfo.getServiceId());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getRoleId())) {
                    params.put("roleId", gameUserInfo.getRoleId());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getToken())) {
                    params.put("token", gameUserInfo.getToken());
                }
                // Collects role attributes into a single JSON object, sent as the string parameter
                // "extendMap". A field that is empty in both sources is left out of the JSON.
                JSONObject jsonObject = new JSONObject();
                // Each of the four role fields prefers a value already under the same key in
                // params, falling back to the user info value.
                String rolelevel = params.get("roleLevel");
                if (TextUtils.isEmpty(rolelevel)) {
                    if (!TextUtils.isEmpty(gameUserInfo.getRoleLevel())) {
                        rolelevel = gameUserInfo.getRoleLevel();
                        jsonObject.put("roleLevel", rolelevel);
                    }
                } else {
                    jsonObject.put("roleLevel", rolelevel);
                }

                String rolevip = params.get("roleVipLevel");
                if (TextUtils.isEmpty(rolevip)) {
                    if (!TextUtils.isEmpty(gameUserInfo.getRoleVip())) {
                        rolevip = gameUserInfo.getRoleVip();
                        jsonObject.put("roleVipLevel", rolevip);
                    }
                } else {
                    jsonObject.put("roleVipLevel", rolevip);
                }

                String roleName = params.get("roleName");
                if (TextUtils.isEmpty(roleName)) {
                    if (!TextUtils.isEmpty(gameUserInfo.getRoleName())) {
                        roleName = gameUserInfo.getRoleName();
                        jsonObject.put("roleName", roleName);
                    }
                } else {
                    jsonObject.put("roleName", roleName);
                }

                String userCharge = params.get("userCharge");
                if (TextUtils.isEmpty(userCharge)) {
                    if (!TextUtils.isEmpty(gameUserInfo.getUserCharge())) {
                        userCharge = gameUserInfo.getUserCharge();
                        jsonObject.put("userCharge", userCharge);
                    }
                } else {
                    jsonObject.put("userCharge", userCharge);
                }
                if (!TextUtils.isEmpty(gameUserInfo.getGender())) {
                    jsonObject.put("gender", gameUserInfo.getGender());
                }

                if (!TextUtils.isEmpty(gameUserInfo.getOccupation())) {
                    jsonObject.put("occupation", gameUserInfo.getOccupation());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getOfflineDuration())) {
                    jsonObject.put("offlineDuration", gameUserInfo.getOfflineDuration());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getSect())) {
                    jsonObject.put("sect", gameUserInfo.getSect());
                }
                // 拼接其他扩展字段
                if (gameUserInfo.getExtendMap() != null && gameUserInfo.getExtendMap().size() > 0) {
                    // Written after the named fields, so an extend entry with the same key, e.g.
                    // "roleLevel", replaces the value set above.
                    for (String key : gameUserInfo.getExtendMap().keySet()) {
                        jsonObject.put(key, gameUserInfo.getExtendMap().get(key));
                    }
                }

                params.put("extendMap", jsonObject.toString());
            } catch (Exception e) {
                Logger.e("ActivityPlatformManager generateActivityParams e =" + e.getMessage());
            }
        }
        // Applied last, so caller entries override generated ones: an "appId" entry replaces the
        // SDK app id.
        if (extendParams != null && extendParams.size() > 0) {
            params.putAll(extendParams);
        }
        return params;
    }

    /**
     * Checks connectivity first and reports -503 without sending when offline. A successful
     * response is passed raw to onSuccess; any failed request becomes -502 with no server detail.
     * This method does not touch the aborted flag.
     */
    public void getActivityListByType(final ActivityConfig config, Activity activity, List<Integer> activityType, final ActivitySDK.OnActivityListByTypeListener listener) {
        String url = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActivityListByType";
        if (!NetUtils.isNetworkAvailable(activity)) {
            if (listener != null) {
                listener.onFail(-503, "无网络链接.");
            }
            return;
        }
        try {
            String appId = SdkEnvironment.getInstance().getAppId();
            String signParams = null;
            String channelId = null;
            String mediaId = null;
            if (config != null) {
                if (config.mSignatureInfo != null) {
                    signParams = config.mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl getActivityListByType channelId=" + channelId + " mediaId=" + mediaId);
            ActivityRequestManager.getInstance().sendRequest(activity,
                    url,
                    appId,
                    signParams,
                    generateActivityParams(appId, activity, activityType),
                    true, false, channelId, mediaId,
                    new ActivitySDK.OnActivityDataListener() {
                        @Override
                        public void onActivityData(boolean success, String data) {
                            Logger.d("ActivitySDKImpl getActivityListByType success=" + success + " data=" + data);
                            if (success) {
                                if (listener != null) {
                                    listener.onSuccess(data);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onFail(-502, "网络请求错误.");
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            Logger.e("ActivityPlatformManager getActivityListByType e =" + e.getMessage());
            if (listener != null) {
                listener.onFail(-502, "内部调用错误.");
            }
        }
    }

    /**
     * Same pattern as getActivityListByType, against the endpoint for activities that have prizes:
     * an offline check with -503, then raw data on success, -502 on failure.
     */
    public void getActivityAwardsList(final ActivityConfig config, Activity activity, List<Integer> activityType, final ActivitySDK.OnActivityAwardsListListener awardsListener) {
        String url = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActivityListHavePrize";
        if (!NetUtils.isNetworkAvailable(activity)) {
            if (awardsListener != null) {
                awardsListener.onFail(-503, "无网络链接.");
            }
            return;
        }
        try {
            String appId = SdkEnvironment.getInstance().getAppId();
            String signParams = null;
            String channelId = null;
            String mediaId = null;
            if (config != null) {
                if (config.mSignatureInfo != null) {
                    signParams = config.mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl getActivityAwardsList channelId=" + channelId + " mediaId=" + mediaId);
            ActivityRequestManager.getInstance().sendRequest(activity,
                    url,
                    appId,
                    signParams,
                    generateActivityParams(appId, activity, activityType),
                    true, false, channelId, mediaId,
                    new ActivitySDK.OnActivityDataListener() {
                        @Override
                        public void onActivityData(boolean success, String data) {
                            Logger.d("ActivitySDKImpl getActivityAwardsList success=" + success + " data=" + data);
                            if (success) {
                                if (awardsListener != null) {
                                    awardsListener.onSuccess(data);
                                }
                            } else {
                                if (awardsListener != null) {
                                    awardsListener.onFail(-502, "网络请求错误.");
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            Logger.e("ActivityPlatformManager getActivityAwardsList e =" + e.getMessage());
            if (awardsListener != null) {
                awardsListener.onFail(-502, "内部调用错误.");
            }
        }
    }

    /**
     * Activity types arrive as strings, so they go through buildActivityTypeParams as
     * extendParams. The integer type argument is null here. The listener gets the success flag and
     * data unchanged; a synchronous exception is reported as false with the message.
     */
    public void getActivityAwardsStatusWithType(ActivityConfig config, Context context, List<String> activityType, final ActivitySDK.OnActivityDataListener dataListener) {
        String url = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActivityListPrizeStatus";
        try {
            String appId = SdkEnvironment.getInstance().getAppId();
            String signParams = null;
            String channelId = null;
            String mediaId = null;
            if (config != null) {
                if (config.mSignatureInfo != null) {
                    signParams = config.mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl getActivityAwardsStatusWithType channelId=" + channelId + " mediaId=" + mediaId);
            ActivityRequestManager.getInstance().sendRequest(context,
                    url,
                    appId,
                    signParams,
                    generateActivityParams(appId, context, null, buildActivityTypeParams(activityType)),
                    true, false, channelId, mediaId,
                    new ActivitySDK.OnActivityDataListener() {
                        @Override
                        public void onActivityData(boolean success, String data) {
                            Logger.d("ActivitySDKImpl getActivityListPrizeStatus success=" + success + " data=" + data);
                            if (dataListener != null) {
                                dataListener.onActivityData(success, data);
                            }
                        }
                    });
        } catch (Exception e) {
            Logger.e("ActivityPlatformManager getActivityAwardsStatusWithType e =" + e.getMessage());
            if (dataListener != null) {
                dataListener.onActivityData(false, "内部调用错误. msg = " + e.getMessage());
            }
        }
    }

    /**
     * The activity id is passed in extendParams, so it is merged after the generated keys. The
     * outcome is forwarded to dataListener unchanged.
     */
    public void receiveActivityAwardsWithId(ActivityConfig config, Context context, String activityId, final ActivitySDK.OnActivityDataListener dataListener) {
        String url = DomainManager.getInstance().getActivityHost() + "/activity/mobile/prize/send";
        try {
            String appId = SdkEnvironment.getInstance().getAppId();
            String signParams = null;
            String channelId = null;
            String mediaId = null;
            if (config != null) {
                if (config.mSignatureInfo != null) {
                    signParams = config.mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl receiveActivityAwardsWithId channelId=" + channelId + " mediaId=" + mediaId);
            HashMap<String, String> param = new HashMap<>();
            param.put("activityId", activityId);
            ActivityRequestManager.getInstance().sendRequest(context,
                    url,
                    appId,
                    signParams,
                    generateActivityParams(appId, context, null, param),
                    true, false, channelId, mediaId,
                    new ActivitySDK.OnActivityDataListener() {
                        @Override
                        public void onActivityData(boolean success, String data) {
                            Logger.d("ActivitySDKImpl receiveActivityAwardsWithId success=" + success + " data=" + data);
                            if (dataListener != null) {
                                dataListener.onActivityData(success, data);
                            }
                        }
                    });
        } catch (Exception e) {
            Logger.e("ActivityPlatformManager receiveActivityAwardsWithId e =" + e.getMessage());
            if (dataListener != null) {
                dataListener.onActivityData(false, "内部调用错误. msg = " + e.getMessage());
            }
        }
    }

    /**
     * Uses the caller's app id both for the signature lookup and for the parameters, not the
     * SDK's. An exception is only logged, so listListener is not called on that path.
     */
    public void getActivityList(ActivityConfig config, Context context, String appId, final ActivitySDK.OnActivityListListener listListener) {
        String url = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActivityList";
        try {
            String signParams = null;
            String channelId = null;
            String mediaId = null;
            if (config != null) {
                if (config.mSignatureInfo != null) {
                    signParams = config.mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl getActivityList channelId=" + channelId + " mediaId=" + mediaId);
            ActivityRequestManager.getInstance().sendRequest(context,
                    url,
                    appId,
                    signParams,
                    generateActivityParams(appId, context),
                    true, false, channelId, mediaId,
                    new ActivitySDK.OnActivityDataListener() {
                        @Override
                        public void onActivityData(boolean success, String data) {
                            Logger.d("ActivitySDKImpl getActivityList success=" + success + " data=" + data);
                            if (listListener != null) {
                                listListener.onActivityList(success, data);
                            }
                        }
                    });
        } catch (Exception e) {
            Logger.e("ActivityPlatformManager getActivityList e =" + e.getMessage());
        }
    }

    /**
     * activityId is put after the generated parameters, so it replaces any "activityId" those
     * contain. As in getActivityList, an exception is only logged and detailListener is not
     * called.
     */
    public void getActivityDetail(ActivityConfig config, Context context, String appId, String activityId, final ActivitySDK.OnActivityDetailListener detailListener) {
        String url = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActivityById";
        try {
            String signParams = null;
            String channelId = null;
            String mediaId = null;
            if (config != null) {
                if (config.mSignatureInfo != null) {
                    signParams = config.mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl getActivityDetail channelId=" + channelId + " mediaId=" + mediaId);
            HashMap<String, String> params = generateActivityParams(appId, context);
            params.put("activityId", activityId);
            ActivityRequestManager.getInstance().sendRequest(context,
                    url,
                    appId,
                    signParams,
                    params,
                    true, false, channelId, mediaId,
                    new ActivitySDK.OnActivityDataListener() {
                        @Override
                        public void onActivityData(boolean success, String data) {
                            Logger.d("ActivitySDKImpl getActivityList success=" + success + " data=" + data);
                            if (detailListener != null) {
                                detailListener.onActivityDetail(success, data);
                            }
                        }
                    });

        } catch (Exception e) {
            Logger.e("ActivityPlatformManager getActivityDetail e =" + e.getMessage());
        }
    }

    /**
     * Passes the caller's URL, parameters and flags through unchanged, adding only signature,
     * channel and media from config. The listener is handed straight to the request manager. A
     * synchronous failure yields false with empty data.
     */
    public void getActivityData(ActivityConfig config, Context context, String url, String appId, HashMap<String, String> params, boolean isGet, boolean isEncrypt, final ActivitySDK.OnActivityDataListener listener) {
        try {
            String signParams = null;
            String channelId = null;
            String mediaId = null;
            if (config != null) {
                if (config.mSignatureInfo != null) {
                    signParams = config.mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl getActivityData channelId=" + channelId + " mediaId=" + mediaId);
            ActivityRequestManager.getInstance().sendRequest(context,
                    url,
                    appId,
                    signParams,
                    params,
                    isGet, isEncrypt, channelId, mediaId,
                    listener);
        } catch (Exception e) {
            Logger.e("ActivitySDKImpl getActivityData e =" + e.getMessage());
            if (listener != null) {
                listener.onActivityData(false, "");
            }
        }
    }

    /**
     * Generated parameters are merged into the caller's map, so generated keys win over caller
     * keys with the same name. A non-null params map is modified in place.
     */
    public void getActivityDataWithGameUserInfo(ActivityConfig config, Context context, String url, String appId, HashMap<String, String> params, boolean isGet, boolean isEncrypt, final ActivitySDK.OnActivityDataListener listener) {
        try {
            String signParams = null;
            String channelId = null;
            String mediaId = null;
            if (config != null) {
                if (config.mSignatureInfo != null) {
                    signParams = config.mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl getActivityDataWithGameUserInfo channelId=" + channelId + " mediaId=" + mediaId);
            HashMap<String, String> p = params;
            if (p == null) {
                p = new HashMap<>();
            }
            p.putAll(generateActivityParams(appId, context));

            ActivityRequestManager.getInstance().sendRequest(context,
                    url,
                    appId,
                    signParams,
                    p,
                    isGet, isEncrypt, channelId, mediaId,
                    listener);
        } catch (Exception e) {
            Logger.e("ActivitySDKImpl getActivityDataWithGameUserInfo e =" + e.getMessage());
            if (listener != null) {
                listener.onActivityData(false, "");
            }
        }

    }


    /**
     * Same host, environment and language rules as getBoardMaterialUrl, but always uses the SDK
     * app id and the serverBoardMaterialConfig.json file.
     */
    private static String getServerBoardMaterialUrl() {
        String language = TextUtils.isEmpty(ActivitySDK.getInstance().configAPI().getLanguage()) ? "" : ("/" + ActivitySDK.getInstance().configAPI().getLanguage());
        if (!TextUtils.isEmpty(ActivitySDK.getInstance().configAPI().getBoardMaterialHost())) {
            return SdkEnvironment.getInstance().getEnv() == 0 ?
                    (ActivitySDK.getInstance().configAPI().getBoardMaterialHost() + "/activities/material/prod/" + SdkEnvironment.getInstance().getAppId() + language + "/serverBoardMaterialConfig.json") :
                    (ActivitySDK.getInstance().configAPI().getBoardMaterialHost() + "/activities/material/prod-abroad/" + SdkEnvironment.getInstance().getAppId() + language + "/serverBoardMaterialConfig.json");
        } else {
            return SdkEnvironment.getInstance().getEnv() == 0 ?
                    ("https://material-cn.example/activities/material/prod/" + SdkEnvironment.getInstance().getAppId() + language + "/serverBoardMaterialConfig.json") :
                    ("https://material-global.example/activities/material/prod-abroad/" + SdkEnvironment.getInstance().getAppId() + language + "/serverBoardMaterialConfig.json");
        }
    }

    /**
     * Finds the server board entry for one server and this device's OS type number. An entry
     * listing the exact server id wins at once. An entry listing "0" serves as the fallback used
     * only after the full scan. For example, with entries "0" and "12,15", server "15" gets the
     * second entry and server "20" gets the first; with neither, the result is -502.
     */
    public void getOutOfServiceAnnouncement(String serverId, final ActivitySDK.IOutOfServerTipsListener listener) {
        Logger.d("getOutOfServiceAnnouncement serverId = " + serverId);
        if (TextUtils.isEmpty(serverId)) {
            if (listener != null) {
                listener.onFail(-501, "serverId is null.");
            }
            return;
        }
        try {
            String url = getServerBoardMaterialUrl();
            ActivityApi activityApi = ApiServiceManager.getInstance().obtainService(ActivityApi.class);
            final String finalServerId = serverId;
            activityApi.downloadFile(url).enqueue(new Callback<ActivityMaterialConfigBean>() {

                @Override
                public void onResponse(Call<ActivityMaterialConfigBean> call, Response<ActivityMaterialConfigBean> response) {
                    Logger.d("getOutOfServiceAnnouncement response = " + response + ", thread = " + Thread.currentThread());
                    boolean isFindCommon = false;
                    String commonServerBoardContent = "";
                    String comonServerErrorContent = "";
                    int commonServerStatus = 0;

                    // Only an HTTP 200 with a parsed body is examined; anything else falls through
                    // to the -502 failure at the end.
                    if (response != null && response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
                        try {
                            ActivityMaterialConfigBean configBean = response.body();
                            if (configBean != null) {
                                // A null details list throws inside the try, which logs it and
                                // falls through to the -502 failure below.
                                for (ActivityMaterialConfigBean.ActivityMaterialDetailBean detail : configBean.getDetails()) {
                                    if (detail != null && detail.getServerIds() != null && !TextUtils.isEmpty(detail.getOsType())) {
                                        String conServerIds = detail.getServerIds();
                                        // Ids are split on commas without trimming, so "12, 15"
                                        // holds " 15", which does not match "15". The same holds
                                        // for the OS type list.
                                        String[] strs = conServerIds.split(",");
                                        // boardType 3: server board, isProd 1: production
                                        if (detail.getBoardType() == 3 && detail.getIsProd() == 1) {
                                            for (String str : strs) {
                                                Logger.d("getOutOfServiceAnnouncement serverIdItem = " + str);
                                                String osTypeString = detail.getOsType();
                                                String[] osTypeArray = osTypeString.split(",");
                                                for (String osType : osTypeArray) {
                                                    Logger.d("getOutOfServiceAnnouncement osType = " + osType);
                                                    if (TextUtils.equals(str, (finalServerId)) && TextUtils.equals(ConfigAPI.getInstance().getOSTypeNum(), osType)) {
                                                        // A matching entry without board info still counts
                                                        // as success, with empty content and status 0.
                                                        if (detail.getServerBoardInfo() != null && listener != null) {
                                                            listener.onSuccess(detail.getServerBoardInfo().getServerBoardContent(),
                                                                    detail.getServerBoardInfo().getErrorContent(),
                                                                    detail.getServerBoardInfo().getServerStatus());
                                                        } else if (listener != null) {
                                                            listener.onSuccess("", "", 0);
                                                        }
                                                        // Returning here stops every loop, so the first
                                                        // exact match in list order wins over any fallback.
                                                        return;
                                                    } else if (TextUtils.equals("0", str) && TextUtils.equals(ConfigAPI.getInstance().getOSTypeNum(), osType)) {
                                                        if (detail.getServerBoardInfo() != null) {
                                                            commonServerBoardContent = detail.getServerBoardInfo().getServerBoardContent();
                                                            comonServerErrorContent = detail.getServerBoardInfo().getErrorContent();
                                                            commonServerStatus = detail.getServerBoardInfo().getServerStatus();
                                                        }
                                                        isFindCommon = true;
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                                // The fallback is used only after no exact match was found in any
                                // entry.
                                if (isFindCommon) {
                                    if (listener != null) {
                                        listener.onSuccess(commonServerBoardContent, comonServerErrorContent, commonServerStatus);
                                    }
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            Logger.d("getOutOfServiceAnnouncement Exception = " + e.getMessage());
                        }
                    }
                    // Reached on a non-200 status, a null body, an exception while scanning, or no
                    // matching entry at all.
                    if (listener != null) {
                        listener.onFail(-502, "response is wrong. response = " + response);
                    }
                }

                @Override
                public void onFailure(Call<ActivityMaterialConfigBean> call, Throwable e) {
                    Logger.d("getOutOfServiceAnnouncement throwable = " + e.getMessage());
                    if (listener != null) {
                        listener.onFail(-503, "url request onError throwable = " + e.getMessage());
                    }
                }

            });
        } catch (Exception e) {
            Logger.e("ActivityPlatformManager getOutOfServiceAnnouncement e =" + e.getMessage());
            if (listener != null) {
                listener.onFail(-502, "inner exception. e = " + e.getMessage());
            }
        }
    }

    /**
     * Needs a non-empty app id and a type list containing "8". It fetches that app's board
     * material and returns the act ids of production entries for this OS type whose time window
     * includes now. Any type list without "8", including an empty one, fails with -501 before a
     * request is made.
     */
    public void getArticleMaterialActIdListWithAppId(String appId, List<String> activityTypeList, final ActivitySDK.OnGetArticleMaterialActIdListListener articleListener) {
        Logger.d("getArticleMaterialActIdListWithAppId appId = " + appId + ", activityTypeList = " + activityTypeList);
        if (TextUtils.isEmpty(appId)) {
            if (articleListener != null) {
                articleListener.onFail(-501, "appId is null.");
            }
            return;
        }
        try {
            if (activityTypeList != null && activityTypeList.size() > 0) {
                boolean isHasArticle = false;
                for (String type : activityTypeList) {
                    Logger.d("getArticleMaterialActIdListWithAppId activityType = " + type);
                    if (TextUtils.equals("8", type)) {
                        isHasArticle = true;
                        break;
                    }
                }
                if (!isHasArticle) {
                    if (articleListener != null) {
                        articleListener.onFail(-501, "not support this activityTypeList. activityTypeList = " + activityTypeList);
                    }
                    return;
                }
                String url = getBoardMaterialUrl(appId);
                ActivityApi activityApi = ApiServiceManager.getInstance().obtainService(ActivityApi.class);
                activityApi.downloadFile(url).enqueue(new Callback<ActivityMaterialConfigBean>() {

                    @Override
                    public void onResponse(Call<ActivityMaterialConfigBean> call, Response<ActivityMaterialConfigBean> response) {
                        Logger.d("getArticleMaterialActIdListWithAppId response = " + response + ", thread = " + Thread.currentThread());

                        if (response != null && response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
                            try {
                                // Divides by 1000 so the current time is in seconds. Both bounds
                                // are inclusive: now 1000 with begin 900 and end 1000 qualifies.
                                long currentTimeStamp = System.currentTimeMillis() / 1000L;
                                ActivityMaterialConfigBean configBean = response.body();
                                List<String> actIdList = new ArrayList<>();
                                // A null details list or a null entry throws here and ends as the
                                // -502 failure below.
                                for (ActivityMaterialConfigBean.ActivityMaterialDetailBean detail : configBean.getDetails()) {
                                    if (!TextUtils.isEmpty(detail.getOsType()) &&
                                            currentTimeStamp >= detail.getActBeginTimeStamp() &&
                                            currentTimeStamp <= detail.getActEndTimeStamp()) {
                                        String osTypeString = detail.getOsType();
                                        String[] osTypeArray = osTypeString.split(",");
                                        if (detail.getIsProd() == 1) {
                                            // An id is added once per matching OS token, so an OS
                                            // type list naming this OS twice adds the same act id
                                            // twice.
                                            for (String osType : osTypeArray) {
                                                Logger.d("getArticleMaterialActIdListWithAppId osType = " + osType);
                                                if (TextUtils.equals(ConfigAPI.getInstance().getOSTypeNum(), osType)) {
                                                    actIdList.add(detail.getActId());
                                                }
                                            }
                                        }
                                    }
                                }

                                // An empty list is still reported as success.
                                if (articleListener != null) {
                                    articleListener.onSuccess(actIdList);
                                }
                                return;
                            } catch (Exception e) {
                                Logger.d("getArticleMaterialActIdListWithAppId Exception = " + e.getMessage());
                            }
                        }
                        if (articleListener != null) {
                            articleListener.onFail(-502, "response is wrong. response = " + response);
                        }
                    }

                    @Override
                    public void onFailure(Call<ActivityMaterialConfigBean> call, Throwable e) {
                        if (articleListener != null) {
                            articleListener.onFail(-503, "url request onError throwable = " + e.getMessage());
                        }
                    }

                });
            } else {
                if (articleListener != null) {
                    articleListener.onFail(-501, "not support this activityTypeList. activityTypeList = " + activityTypeList);
                }
            }
        } catch (Exception e) {
            Logger.e("ActivityPlatformManager getArticleMaterialActIdListWithAppId e =" + e.getMessage());
            if (articleListener != null) {
                articleListener.onFail(-502, "inner exception. e = " + e.getMessage());
            }
        }

    }

    /**
     * Reports true if some production, non-ignored entry for this OS type is inside its time
     * window and has a numeric act id missing from the set returned by
     * ActivityActIdUtil.getActIds. Otherwise it reports false. The type list must contain "8", as
     * in getArticleMaterialActIdListWithAppId, but the app id always comes from the SDK.
     */
    public void getActivityMaterialActIdExist(List<String> activityTypeList, final ActivitySDK.OnGetArticleMaterialStatusListListener statusListener) {
        Logger.d("getActivityMaterialActIdExist  activityTypeList = " + activityTypeList);
        try {
            if (activityTypeList != null && activityTypeList.size() > 0) {
                boolean isHasArticle = false;
                for (String type : activityTypeList) {
                    Logger.d("getActivityMaterialActIdExist activityType = " + type);
                    if (TextUtils.equals("8", type)) {
                        isHasArticle = true;
                        break;
                    }
                }
                if (!isHasArticle) {
                    if (statusListener != null) {
                        statusListener.onFail(-501, "not support this activityTypeList. activityTypeList = " + activityTypeList);
                    }
                    return;
                }
                String url = getBoardMaterialUrl(SdkEnvironment.getInstance().getAppId());
                ActivityApi activityApi = ApiServiceManager.getInstance().obtainService(ActivityApi.class);
                activityApi.downloadFile(url).enqueue(new Callback<ActivityMaterialConfigBean>() {

                    @Override
                    public void onResponse(Call<ActivityMaterialConfigBean> call, Response<ActivityMaterialConfigBean> response) {
                        Logger.d("getArticleMaterialActIdListWithAppId response = " + response + ", thread = " + Thread.currentThread());

                        if (response != null && response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
                            Logger.d("getActivityMaterialActIdExist");
                            try {
                                long currentTimeStamp = System.currentTimeMillis() / 1000L;
                                ActivityMaterialConfigBean configBean = response.body();
                                // A null or empty details list skips the scan and reports false.
                                if (configBean.getDetails() != null && configBean.getDetails().size() > 0) {
                                    // Loaded once per response and shared by every entry checked
                                    // below.
                                    HashSet<Integer> actIds = ActivityActIdUtil.getActIds(SdkEnvironment.getInstance().getAppContext());
                                    for (ActivityMaterialConfigBean.ActivityMaterialDetailBean detail : configBean.getDetails()) {
                                        Logger.d("getActivityMaterialActIdExist currentTimeStamp = " + currentTimeStamp + ", detail.getActBeginTimeStamp() = " + detail.getActBeginTimeStamp() + ", detail.getActEndTimeStamp() = " + detail.getActEndTimeStamp() + ", detail.getActId() = " + detail.getActId());
                                        // Entries with ignoreFlag 1, no OS type, or the current
                                        // time outside their window are skipped. Both window
                                        // bounds are inclusive, in seconds.
                                        if (!TextUtils.isEmpty(detail.getOsType()) && detail.getIgnoreFlag() != 1 &&
                                                currentTimeStamp >= detail.getActBeginTimeStamp() &&
                                                currentTimeStamp <= detail.getActEndTimeStamp()) {
                                            String osTypeString = detail.getOsType();
                                            String[] osTypeArray = osTypeString.split(",");
                                            if (detail.getIsProd() == 1) {
                                                int actId = 0;
                                                try {
                                                    // A non-numeric act id on any candidate entry fails
                                                    // the whole query with -502 at once, even if a later
                                                    // entry would have produced true.
                                                    actId = Integer.parseInt(detail.getActId());
                                                    Logger.d("getActivityMaterialActIdExist configBean actId = " + actId);
                                                } catch (Exception e) {
                                                    if (statusListener != null) {
                                                        statusListener.onFail(-502, "wrong actId type.");
                                                    }
                                                    return;
                                                }
                                                // Act ids already in the set are skipped. For
                                                // example, with set {5}, id "5" is passed over, and
                                                // id "7" for this OS type reports true.
                                                if (!actIds.contains(actId)) {
                                                    if (osTypeArray.length > 0) {
                                                        for (String osType : osTypeArray) {
                                                            Logger.d("getActivityMaterialActIdExist osType = " + osType);
                                                            if (TextUtils.equals(ConfigAPI.getInstance().getOSTypeNum(), osType)) {
                                                                if (statusListener != null) {
                                                                    statusListener.onSuccess(true);
                                                                }
                                                                return;
                                                            }
                                                        }

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // No candidate qualified, so the result is false; this also covers
                                // an empty details list.
                                if (statusListener != null) {
                                    statusListener.onSuccess(false);
                                }

                                return;
                            } catch (Exception e) {
                                Logger.d("getActivityMaterialActIdExist Exception = " + e.getMessage());
                            }
                        }
                        if (statusListener != null) {
                            statusListener.onFail(-502, "response is wrong. response = " + response);
                        }
                    }

                    @Override
                    public void onFailure(Call<ActivityMaterialConfigBean> call, Throwable e) {
                        if (statusListener != null) {
                            statusListener.onFail(-503, "url request onError throwable = " + e.getMessage());
                        }
                    }

                });
            } else {
                if (statusListener != null) {
                    statusListener.onFail(-501, "not support this activityTypeList. activityTypeList = " + activityTypeList);
                }
            }
        } catch (Exception e) {
            Logger.e("ActivityPlatformManager getActivityMaterialActIdExist e =" + e.getMessage());
            if (statusListener != null) {
                statusListener.onFail(-502, "inner exception. e = " + e.getMessage());
            }
        }
    }

    /**
     * Holds the instance so it is created on the first getInstance call, not when
     * ActivityPlatformManager itself is loaded.
     */
    private static class SingletonHolder {
        private static final ActivityPlatformManager INSTANCE = new ActivityPlatformManager();
    }
}
