/*
 * Forwards requests from the Unity engine to ActivitySDK and its helper tools, and turns SDK
 * listener results back into the string-based callbacks of OnActivitySDKCallback. Most calls take
 * plain strings or JSON text, reject empty input with -1 and return 0 once the work is handed off,
 * so 0 means dispatched, not finished. The class keeps some shared state: mIdentifier is the last
 * caller name set by an open, send or show call and is attached to later callbacks, and
 * mCallBackMap holds JS action callbacks under generated ids until responseToJs answers them. init
 * builds the global config, installs the close and JS action listeners and sets mAppId, which
 * several data requests pass on. Work that opens or changes views is posted to the main-thread
 * handler, so it runs after the calling method has returned.
 */
package com.wellevia.unity.activity;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sdk.mxsdk.bean.MXMessage;
import com.unity3d.player.UnityPlayer;
import com.wanmei.vipimsdk.WMKefuServiceInfo;
import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.AlbumBean;
import com.wellevia.activity.bean.open.AlbumEditorInfo;
import com.wellevia.activity.bean.open.DeeplinkBean;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.chat.callback.ICustomerServiceInfoBeanCallback;
import com.wellevia.activity.chat.callback.ICustomerServiceOnlineListener;
import com.wellevia.activity.chat.callback.ICustomerServiceReceiveMsgListener;
import com.wellevia.activity.open.callback.IOpenAlbumCallback;
import com.wellevia.activity.record.RecordScreenConfig;
import com.wellevia.activity.video.vod.IVodShowListener;
import com.wellevia.album.bean.MediaInfo;
import com.google.gson.reflect.TypeToken;
import com.wellevia.unity.activity.tool.ActivityConfigTool;
import com.wellevia.unity.activity.tool.ActivityPlatformTool;
import com.wellevia.unity.activity.tool.BridgeParamsTool;
import com.wellevia.unity.activity.tool.EngineIdentifierTool;
import com.wellevia.unity.activity.tool.GCodeTool;
import com.wellevia.unity.activity.tool.LogUtil;
import com.wellevia.unity.activity.utils.Base64Util;
import com.wellevia.unity.activity.utils.GsonUtil;
import com.wellevia.unity.activity.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance; every method works on the same fields, so a name set by one call is
 * reused by callbacks of other, unrelated calls.
 */
public class ActivityUnityAgent {

    /**
     * Caller-side name attached to outgoing callbacks. It is overwritten by each open/send call
     * when its posted runnable runs, and directly by ExecuteWebViewAction and setIdentifier, and
     * callbacks read it when they fire, so a result is tagged with the most recent name rather
     * than the one current when its request was made. When it is null or empty, callbacks send the
     * literal text "mIdentifier" instead.
     */
    private String mIdentifier;
    /**
     * Created lazily on the first sendEventToJs run; each run stores its callback under a freshly
     * generated native message id.
     */
    private HashMap<String, OnActivitySDKCallback.OnNativeToJsCallback> mNativeToJsMap;
    /**
     * Pending JS action callbacks keyed by generated action id. Stays null until the first JS
     * action arrives, and responseToJs returns -1 while it is null. An entry is removed only after
     * a non-empty value has been delivered to it.
     */
    private HashMap<String, ResultCallBack> mCallBackMap;
    /**
     * Built once, on the first init, with setUseByEngine(true); later init calls reuse the same
     * object, so parsed settings and the listeners are applied to it again instead of starting
     * from a new builder.
     */
    private ActivityConfig mGlobalActivityConfig;
    /**
     * Key of the first signature entry the map's iterator yields in init; when the map holds
     * several entries, which key is taken follows that map's iteration order. It stays null if
     * init never set it, and that null is then what the data requests pass.
     */
    private String mAppId;

    /**
     * The JVM initializes Holder only when getInstance first touches it, so the one instance is
     * created lazily and exactly once without explicit locking.
     */
    private static class Holder {
        public static final ActivityUnityAgent INSTANCE = new ActivityUnityAgent();
    }

    public static ActivityUnityAgent getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Private so the Holder instance is the only one.
     */
    private ActivityUnityAgent() {
    }

    /**
     * Bound to the main looper; runnables posted here run on the UI thread in the order they were
     * posted, which is why view-opening calls set mIdentifier inside the runnable rather than
     * before posting.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns -1 for empty config text and 0 otherwise. The two listener arguments are captured by
     * the anonymous listeners below, so calling init again replaces both of them on the shared
     * config before the SDK is initialized again.
     */
    public int init(String configParams, OnActivitySDKCallback.OnJsActionCallback onJsActionCallback, OnActivitySDKCallback.OnWebCloseCallback onWebCloseListener) {

        // Turned on before validation, so even a rejected call enables debug logging.
        LogUtil.setDebug();

        if (TextUtils.isEmpty(configParams)) {
            return -1;
        }

        // Only the first successful call creates the config; later calls parse new JSON into the
        // existing one.
        if (null == mGlobalActivityConfig) {
            mGlobalActivityConfig = new ActivityConfig.Builder().setUseByEngine(true).build();
        }
        ActivityConfigTool.parseConfigJson(mGlobalActivityConfig, configParams);

        // The app id is taken from the signature map only when the parsed config contains one;
        // otherwise mAppId keeps its previous value.
        if (null != mGlobalActivityConfig.mSignatureInfo) {
            Set<Map.Entry<String, String>> entrySet = mGlobalActivityConfig.mSignatureInfo.entrySet();
            Map.Entry<String, String> entry = entrySet.iterator().next();
            if (entry != null) {
                mAppId = entry.getKey();
            }
        }

        // Reports a web view closing to the engine under the current identifier, falling back to
        // the literal "mIdentifier" when none is set.
        mGlobalActivityConfig.mOnWebCloseListener = new ActivitySDK.OnWebCloseListener() {
            @Override
            public void onWebClose() {
                LogUtil.d("setOnWebCloseListener onWebClose" + " mIdentifier=" + mIdentifier);
                if (onWebCloseListener != null) {
                    onWebCloseListener.onWebClose(TextUtils.isEmpty(mIdentifier) ? "mIdentifier" : mIdentifier);
                }
            }
        };

        // Each JS action gets a new id: its ResultCallBack is stored under that id, and the engine
        // receives a JSON result built from the id and the action text. The engine must later call
        // responseToJs with the same id to complete the callback.
        mGlobalActivityConfig.mOnJsActionListener = new ActivitySDK.OnJsActionListener() {
            @Override
            public void onJsAction(String action, ResultCallBack resultCallBack) {
                LogUtil.d("setOnJsActionListener onJsAction" + " action=" + action);
                String jsActionId = EngineIdentifierTool.generateJsActionId();
                // Lazy creation here is what lets responseToJs stop returning -1.
                if (null == mCallBackMap) {
                    mCallBackMap = new HashMap<>();
                }
                // The callback is stored even when onJsActionCallback is null, in which case the
                // engine never learns the id and the entry stays in the map.
                mCallBackMap.put(jsActionId, resultCallBack);
                LogUtil.d("setOnJsActionListener mCallBackMap put jsActionId=" + jsActionId);
                if (onJsActionCallback != null) {
                    String json = BridgeParamsTool.generateResult(jsActionId, action);
                    LogUtil.d("setOnJsActionListener onJsAction" + " name=" + mIdentifier + ", result=" + json);
                    onJsActionCallback.onJsAction(TextUtils.isEmpty(mIdentifier) ? "mIdentifier" : mIdentifier, json);
                }
            }
        };

        // The listeners are assigned to the config before this call so the SDK receives them at
        // initialization; the application context is taken from the current Unity activity.
        ActivitySDK.getInstance().init(UnityPlayer.currentActivity.getApplicationContext(), mGlobalActivityConfig);

        return 0;
    }

    /**
     * Returns -1 for empty params; otherwise converts the JSON to the SDK's user info type and
     * passes it on synchronously.
     */
    public int setGameUserInfo(String params) {
        LogUtil.d("setGameUserInfo" + " params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }
        ActivitySDK.getInstance().setGameUserInfo(UnityPlayer.currentActivity.getApplicationContext(), BridgeParamsTool.generateGameUserInfo(params));
        return 0;
    }

    /**
     * With an empty url the listener's onComplete is called at once before returning -1, so the
     * engine's completion path still runs even though nothing opens. screenOrientation and the
     * listener are handed to the generated web view config.
     */
    public int openWebViewByConfig(String name, String url, String screenOrientation, OnActivitySDKCallback.OnWebCompleteListener listener) {
        LogUtil.d("openWebViewByConfig" + " url=" + url + ", config=" + screenOrientation + ", name=" + name);
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                LogUtil.d("openWebViewByConfig onComplete url null");
                listener.onComplete();
            }
            return -1;
        }
        // Opening is deferred to the main thread; mIdentifier changes only when this runs, not
        // when the method returns 0.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIdentifier = name;
                ActivitySDK.getInstance().showWebViewWithConfig(UnityPlayer.currentActivity, ActivityConfigTool.generateActivityWebViewConfig(url, screenOrientation, listener));
            }
        });
        return 0;
    }

    /**
     * Returns -1 for an empty url without notifying the callback. The finish callback receives a
     * JSON object of surveyId and answerId, wrapped as a result together with the id parsed from
     * params, e.g. surveyId "s1" and answerId "a9" become the value
     * {"surveyId":"s1","answerId":"a9"} under that id.
     */
    public int openSurveyByConfig(String name, String url, String screenOrientation, String params, OnActivitySDKCallback.OnSurveyFinishCallback onSurveyFinishCallback) {
        LogUtil.d("openSurveyByConfig" + " url=" + url + ", name=" + name + ", params=" + params + ", config=" + screenOrientation);
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        LogUtil.d("openSurveyByConfig" + " name=" + name + " , params=" + screenOrientation);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIdentifier = name;
                // The web view config is built without a completion listener, and null is passed
                // for the SDK's second argument.
                ActivitySDK.getInstance().showSurveyConfig(UnityPlayer.currentActivity, ActivityConfigTool.generateActivityWebViewConfig(url, screenOrientation, null)
                        , null, new ActivitySDK.OnSurveyFinishListener() {
                            @Override
                            public void onSurveyFinish(String surveyId, String answerId) {
                                // Exceptions from building the JSON or from the callback are
                                // printed and not reported to the engine.
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("surveyId", surveyId);
                                    jsonObject.put("answerId", answerId);
                                    if (onSurveyFinishCallback != null) {
                                        String json = BridgeParamsTool.generateResult(BridgeParamsTool.parseIdFromParams(params), jsonObject.toString());
                                        LogUtil.d("openSurveyByConfig" + " onSurveyFinish name=" + mIdentifier + ", result=" + json);
                                        onSurveyFinishCallback.onSurveyFinish(TextUtils.isEmpty(mIdentifier) ? "mIdentifier" : mIdentifier, json);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });

        return 0;
    }

    /**
     * Same pattern as openWebViewByConfig but for the live show view, and an empty url only
     * returns -1 with no callback.
     */
    public int OpenCommonLiveShowWebViewByConfig(String name, String url, String screenOrientation) {

        LogUtil.d("OpenCommonLiveShowWebViewByConfig" + " url=" + url + ", name=" + name + ", config=" + screenOrientation);
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        LogUtil.d("OpenCommonLiveShowWebViewByConfig" + " name=" + name + " , config=" + screenOrientation);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIdentifier = name;
                ActivitySDK.getInstance().openCommonLiveShowViewWithConfig(UnityPlayer.currentActivity, ActivityConfigTool.generateActivityWebViewConfig(url, screenOrientation, null));
            }
        });

        return 0;
    }

    /**
     * The name is only logged; the close is posted to the main thread and the method returns 0 for
     * any input.
     */
    public int closeWebView(String name) {
        LogUtil.d("closeWebView" + " name=" + name);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivitySDK.getInstance().close();
            }
        });
        return 0;
    }


    /**
     * Returns -1 for empty params. The SDK receives only the value parsed from params, while the
     * JS response is sent back wrapped with the id also parsed from params, so the engine matches
     * the reply by its own id, not by the generated native message id.
     */
    public int sendEventToJs(String name, String params, OnActivitySDKCallback.OnNativeToJsCallback onNativeToJsCallback) {

        LogUtil.d("sendEventToJs" + " params=" + params + ", name=" + name);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null == mNativeToJsMap) {
                    mNativeToJsMap = new HashMap<>();
                }
                mIdentifier = name;
                // A new id is generated on every run, so repeated sends never overwrite each
                // other's map entries.
                String nativeToJsId = EngineIdentifierTool.generateNativeMsgId();
                LogUtil.d("sendEventToJs" + " nativeToJsId=" + nativeToJsId);
                mNativeToJsMap.put(nativeToJsId, onNativeToJsCallback);

                String value = BridgeParamsTool.parseValueFromParams(params);
                LogUtil.d("sendEventToJs" + " json=" + value);

                ActivitySDK.getInstance().nativeToJs(value, new ActivitySDK.OnJsResponseListener() {
                    @Override
                    public void onJsResponse(String response) {
                        LogUtil.d("sendEventToJs" + " onJsResponse response=" + response);
                        if (onNativeToJsCallback != null) {
                            String value = BridgeParamsTool.generateResult(BridgeParamsTool.parseIdFromParams(params), response);
                            LogUtil.d("sendEventToJs" + " onJsResponse name=" + mIdentifier + ", result=" + value);
                            onNativeToJsCallback.onNativeToJs(TextUtils.isEmpty(mIdentifier) ? "mIdentifier" : mIdentifier, value);
                        }
                    }
                });
            }
        });

        return 0;
    }

    /**
     * Answers a pending JS action. params is expected as JSON with "id" and "value", e.g.
     * {"id":"7","value":"ok"}: if "7" is pending, its callback gets "ok" and the entry is removed.
     * Returns -1 only when no JS action has ever arrived; otherwise 0, even if the id is unknown.
     */
    public int responseToJs(String name, String params) {
        LogUtil.d("responseToJs" + " params=" + params + ", name=" + name);
        if (mCallBackMap == null) {
            LogUtil.e("responseToJs" + " mCallBackMap = null");
            return -1;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    LogUtil.d("responseToJs params=" + params);
                    // Both keys must be present; a message lacking either is silently ignored.
                    if (jsonObject.has("id") && jsonObject.has("value")) {
                        String id = jsonObject.getString("id");

                        LogUtil.d("responseToJs id=" + id);
                        if (!TextUtils.isEmpty(id)) {
                            if (mCallBackMap.containsKey(id)) {
                                ResultCallBack callBack = mCallBackMap.get(id);
                                // An empty value leaves the callback in the map, so a later
                                // responseToJs with the same id can still complete it.
                                if (callBack != null && !TextUtils.isEmpty(jsonObject.getString("value"))) {
                                    callBack.onResult(jsonObject.getString("value"));
                                    mCallBackMap.remove(id);
                                }
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return 0;
    }

    /**
     * Returns -1 for empty params; otherwise the query, the app id taken from init and the
     * callback go to ActivityPlatformTool, which reports the data.
     */
    public int getActivityData(String params, OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback) {
        LogUtil.d("getActivityData" + " params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }
        ActivityPlatformTool.getActivityData(mAppId, params, onActivityDataCallback);
        return 0;
    }

    /**
     * Same checks as getActivityData, but routed to the variant that also involves the game user
     * info.
     */
    public int GetActivityDataWithGameUserInfo(String params, OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback) {
        LogUtil.d("getActivityData" + " params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }
        ActivityPlatformTool.getActivityDataWithGameUserInfo(mAppId, params, onActivityDataCallback);
        return 0;
    }

    /**
     * Forwards with mAppId like getActivityData.
     */
    public int getActivityList(String params, OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback) {
        LogUtil.d("getActivityList" + " params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }
        ActivityPlatformTool.getActivityList(mAppId, params, onActivityDataCallback);
        return 0;
    }

    /**
     * Forwards with mAppId like getActivityData.
     */
    public int getActivityDetail(String params, OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback) {
        LogUtil.d("getActivityDetail" + " params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }
        ActivityPlatformTool.getActivityDetail(mAppId, params, onActivityDataCallback);
        return 0;
    }

    /**
     * Sets mIdentifier directly on the calling thread from the message parsed from params, before
     * the list is shown, so callbacks fired during the show carry that name.
     */
    public int showActivityListByTypes(String params, OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback) {
        LogUtil.d("showActivityListByTypes" + " params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }
        setIdentifier(BridgeParamsTool.parseMessageFromParams(params));
        ActivityPlatformTool.showActivityListByTypes(params, onActivityDataCallback);
        return 0;
    }

    /**
     * Same identifier handling as showActivityListByTypes, with the extended variant.
     */
    public int showActivityListByTypesAndExtend(String params, OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback) {
        LogUtil.d("showActivityListByTypesAndExtend" + " params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }
        setIdentifier(BridgeParamsTool.parseMessageFromParams(params));
        ActivityPlatformTool.showActivityListByTypesAndExtend(params, onActivityDataCallback);
        return 0;
    }

    /**
     * Like openWebViewByConfig, empty params still trigger onComplete before -1 is returned, so
     * the engine's completion handler is never left waiting.
     */
    public int showActivityListByTypesExtendAndComplete(String params, OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback, OnActivitySDKCallback.OnWebCompleteListener onWebCompleteListener) {
        LogUtil.d("showActivityListByTypesExtendAndComplete" + " params=" + params);
        if (TextUtils.isEmpty(params)) {
            if (onWebCompleteListener != null) {
                LogUtil.d("showActivityListByTypesExtendAndComplete onComplete params null");
                onWebCompleteListener.onComplete();
            }
            return -1;
        }
        setIdentifier(BridgeParamsTool.parseMessageFromParams(params));
        ActivityPlatformTool.showActivityListByTypesExtendAndComplete(params, onActivityDataCallback, onWebCompleteListener);
        return 0;
    }

    /**
     * Unlike getActivityData, this and the award calls below do not pass mAppId; params alone go
     * to the tool.
     */
    public int getActivityListByTypes(String params, OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback) {
        LogUtil.d("getActivityListByTypes" + " params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }

        ActivityPlatformTool.getActivityListByTypes(params, onActivityDataCallback);
        return 0;
    }


    /**
     * Returns -1 for empty params; otherwise the request goes to ActivityPlatformTool and the
     * result arrives through the callback.
     */
    public int getActivityAwardsList(String params, OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback) {
        LogUtil.d("getActivityAwardsList" + " params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }

        ActivityPlatformTool.getActivityAwardsList(params, onActivityDataCallback);
        return 0;
    }

    /**
     * Returns -1 for empty params; otherwise the status request goes to ActivityPlatformTool.
     */
    public int GetActivityAwardsStatus(String params, OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback) {
        LogUtil.d("GetActivityAwardsStatus" + " params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }
        ActivityPlatformTool.GetActivityAwardsStatus(params, onActivityDataCallback);
        return 0;
    }

    /**
     * Returns -1 for empty params; otherwise the receive request goes to ActivityPlatformTool.
     */
    public int ReceiveActivityAwards(String params, OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback) {
        LogUtil.d("ReceiveActivityAwards" + " params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }

        ActivityPlatformTool.ReceiveActivityAwards(params, onActivityDataCallback);
        return 0;
    }

    /**
     * Expects {"value": ...} whose value is a JSON array of urls, either nested or as a string
     * holding the array, since optString returns the array's text and that text is parsed again.
     * Returns 0 whenever params is non-empty, even if no url was found.
     */
    public int preDownloadHtmlResource(String params) {
        LogUtil.d("preDownloadHtmlResource" + " params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }

        List<String> urlList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(params);
            if (jsonObject.has("value")) {
                String arrayString = jsonObject.optString("value");
                JSONArray jsonArray = new JSONArray(arrayString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    urlList.add(jsonArray.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The SDK is called only with a non-empty list; a missing "value" or an empty array
        // downloads nothing.
        if (urlList.size() > 0) {
            ActivitySDK.getInstance().preDownloadHtmlResource(UnityPlayer.currentActivity.getApplicationContext(), urlList);
        }

        return 0;
    }

    /**
     * Width and height come from ScreenUtil's shared instance, not from the SDK.
     */
    public int getScreenWidth() {
        return ScreenUtil.getInstance().getScreenWidth();
    }

    public int getScreenHeight() {
        return ScreenUtil.getInstance().getScreenHeight();
    }

    /**
     * Forwards with mAppId like getActivityData.
     */
    public int getSocialForumData(String params, OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback) {
        LogUtil.d("getSocialForumData" + " params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }

        ActivityPlatformTool.getSocialForumData(mAppId, params, onActivityDataCallback);
        return 0;
    }

    /**
     * Returns -1 for empty params; otherwise verification goes to GCodeTool, which answers through
     * the common callback.
     */
    public int redeemCodeVerify(String params, OnActivitySDKCallback.OnCommonCallback onCommonCallback) {
        LogUtil.d("redeemCodeVerify" + " params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }

        GCodeTool.redeemCodeVerify(params, onCommonCallback);
        return 0;
    }

    /**
     * Returns -1 for empty params; otherwise the lookup goes to GCodeTool.
     */
    public int getRolesWithServerId(String params, OnActivitySDKCallback.OnCommonCallback onCommonCallback) {
        LogUtil.d("getRolesWithServerId" + " params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }

        GCodeTool.getRolesWithServerId(params, onCommonCallback);
        return 0;
    }

    /**
     * Only params is checked; fileData and fileDataLength are passed on as given, and their
     * agreement is not verified here.
     */
    public int graphicClippingAndShareSocialForumWithUrl(String params,byte[] fileData, int fileDataLength, OnActivitySDKCallback.ICommonEventCallback onCommonEventCallback) {
        LogUtil.d("graphicClippingAndShareSocialForumWithUrl" + " params=" + params+", fileDataLength="+fileDataLength);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }

        ActivityPlatformTool.graphicClippingAndShareSocialForumWithUrl(params, fileData,fileDataLength ,onCommonEventCallback);
        return 0;
    }


    /**
     * Needs at least one of deeplink or url. When both are empty it only logs an error and
     * returns, and the listener is never called, so the engine gets no result.
     */
    public void OpenDeeplinkUrl(String deeplink, String url, OnActivitySDKCallback.IOpenDeeplinkUrlListener listener) {
        LogUtil.d("OpenDeeplinkUrl" + " deeplink=" + deeplink + ", url=" + url);

        if (TextUtils.isEmpty(deeplink) && TextUtils.isEmpty(url)) {
            LogUtil.e("OpenDeeplinkUrl parma null.");
            return;
        }

        ActivitySDK.getInstance().openDeeplinkUrl(UnityPlayer.currentActivity, new DeeplinkBean.Builder().setDeeplink(deeplink).setUrl(url).build(), new ActivitySDK.IOpenDeeplinkUrlListener() {
            @Override
            public void onSuccess() {
                LogUtil.d("OpenDeeplinkUrl onSuccess");
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFail(int i, String s) {
                LogUtil.d("OpenDeeplinkUrl onFail" + " code" + i + ", msg=" + s);
                if (listener != null) {
                    listener.onFail(i, s);
                }
            }
        });
    }

    /**
     * No input is checked here, and the SDK is called on the caller's thread, not through the
     * handler. The edited image comes back as bytes and is Base64-encoded because the engine
     * callback takes a string.
     */
    public void OpenImageEdit(byte[] imageData, String imagePath, boolean saveAlbum, OnActivitySDKCallback.IImageEditorListener listener) {
        LogUtil.d("imagePath=" + imagePath + ", saveAlbum=" + saveAlbum);
        if (imageData != null) {
            LogUtil.d("fileDataLength=" + imageData.length);
        }

        ActivitySDK.getInstance().openImageEditWithImageData(UnityPlayer.currentActivity, new AlbumEditorInfo.Builder().setImageData(imageData).setImagePath(imagePath).setSaveAlbum(saveAlbum).build(), new ActivitySDK.IImageEditorListener() {
            @Override
            public void onSuccess(byte[] imageData) {
                LogUtil.d("OpenImageEdit onSuccess");
                if (listener != null) {
                    listener.onSuccess(Base64Util.encode(imageData));
                }
            }

            @Override
            public void onFail(int i, String s) {
                LogUtil.d("OpenImageEdit onFail" + " code" + i + ", msg=" + s);
                if (listener != null) {
                    listener.onFail(i, s);
                }
            }
        });
    }

    /**
     * Passes the image bytes and path straight to the SDK on the caller's thread and relays
     * success or failure.
     */
    public void SaveImageToPhotoAlbum(byte[] imageData, String imagePath, OnActivitySDKCallback.ISaveAlbumPhotoListener listener) {
        LogUtil.d("imagePath=" + imagePath);
        if (imageData != null) {
            LogUtil.d("fileDataLength=" + imageData.length);
        }
        ActivitySDK.getInstance().saveImageToPhotoAlbum(UnityPlayer.currentActivity, imageData, imagePath, new ActivitySDK.ISaveAlbumPhotoListener() {
            @Override
            public void onSuccess() {
                LogUtil.d("SaveImageToPhotoAlbum onSuccess");
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFail(int i, String s) {
                LogUtil.d("SaveImageToPhotoAlbum onFail" + " code" + i + ", msg=" + s);
                if (listener != null) {
                    listener.onFail(i, s);
                }
            }
        });
    }

    /**
     * The path is not checked; completion and failure are relayed unchanged.
     */
    public void PlayVideoWithPath(String videoPath, OnActivitySDKCallback.IVodShowListener listener) {
        LogUtil.d("imagePath=" + videoPath);
        ActivitySDK.getInstance().playVideoWithPath(UnityPlayer.currentActivity, videoPath, new IVodShowListener() {
            @Override
            public void onComplete() {
                LogUtil.d("PlayVideoWithPath onSuccess");
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onFail(int i, String s) {
                LogUtil.d("PlayVideoWithPath onFail" + " code" + i + ", msg=" + s);
                if (listener != null) {
                    listener.onFail(i, s);
                }
            }
        });
    }

    /**
     * Closes the player directly on the caller's thread.
     */
    public void CloseVideoPlayer() {
        LogUtil.d("CloseVideoPlayer");
        ActivitySDK.getInstance().closeVideoPlayer();
    }

    /**
     * Stops the list showing directly through the SDK, without posting to the handler.
     */
    public void AbortShowingActivityList() {
        LogUtil.d("AbortShowingActivityList");
        ActivitySDK.getInstance().abortShowingActivityList();
    }

    /**
     * Returns -1 when either argument is empty. activityType is a JSON array of strings, e.g.
     * ["a","b"], deserialized into a list for the SDK.
     */
    public int GetActivityMaterialActIdList(String appId, String activityType, OnActivitySDKCallback.OnGetArticleMaterialActIdListListener callback) {
        LogUtil.d("appId=" + appId + ", activityType=" + activityType);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(activityType)) {
            return -1;
        }

        List<String> activityTypeList = (List<String>) GsonUtil.fromJson(activityType, new TypeToken<List<String>>() {
        }.getType());

        ActivitySDK.getInstance().getArticleMaterialActIdListWithAppId(appId, activityTypeList, new ActivitySDK.OnGetArticleMaterialActIdListListener() {
            @Override
            public void onSuccess(List<String> list) {
                LogUtil.d("GetActivityMaterialActIdList onSuccess" + " list=" + list);
                if (callback != null) {
                    // A null or empty result is replaced by an empty list, so the engine always
                    // receives a JSON array, "[]" in that case, rather than a null value.
                    if (list != null && list.size() > 0) {
                        callback.onSuccess(GsonUtil.getJsonString(list));
                    } else {
                        callback.onSuccess(GsonUtil.getJsonString(new ArrayList<>(0)));
                    }
                }
            }

            @Override
            public void onFail(int i, String s) {
                LogUtil.d("GetActivityMaterialActIdList onFail" + " code" + i + ", msg=" + s);
                if (callback != null) {
                    callback.onFail(i, s);
                }
            }
        });

        return 0;
    }

    /**
     * Unlike GetActivityMaterialActIdList, activityType is not checked, and whatever the
     * deserialization yields is passed to the SDK.
     */
    public void GetActivityMaterialActIdExist(String activityType, OnActivitySDKCallback.OnGetArticleMaterialStatusListListener callback) {
        LogUtil.d("activityType=" + activityType);

        List<String> activityTypeList = (List<String>) GsonUtil.fromJson(activityType, new TypeToken<List<String>>() {
        }.getType());

        ActivitySDK.getInstance().getActivityMaterialActIdExist(activityTypeList, new ActivitySDK.OnGetArticleMaterialStatusListListener() {
            @Override
            public void onSuccess(boolean hasUpdate) {
                LogUtil.d("GetActivityMaterialActIdExist onSuccess" + " exist=" + hasUpdate);
                if (callback != null) {
                    callback.onSuccess(hasUpdate);
                }
            }

            @Override
            public void onFail(int i, String s) {
                LogUtil.d("GetActivityMaterialActIdExist onFail" + " code" + i + ", msg=" + s);
                if (callback != null) {
                    callback.onFail(i, s);
                }
            }
        });
    }

    /**
     * Registers one listener with the chat API; each status change is forwarded as a boolean.
     */
    public void ServiceOnlineStatusUpdate(OnActivitySDKCallback.ICustomerServiceOnlineListener listener) {
        LogUtil.d("ServiceOnlineStatusUpdate");
        ActivitySDK.getInstance().chatAPI().serviceOnlineStatusUpdateHandler(new ICustomerServiceOnlineListener() {
            @Override
            public void onStatus(boolean isOnline) {
                LogUtil.d("ServiceOnlineStatusUpdate" + " onStatus isOnline= " + isOnline);
                if (listener != null) {
                    listener.onStatus(isOnline);
                }
            }
        });
    }

    /**
     * The service info object is serialized to JSON so the engine receives a string; the log tags
     * reuse another method's name.
     */
    public void GetVipServiceUserInfo(OnActivitySDKCallback.ICustomerServiceInfoBeanCallback callback) {
        LogUtil.d("GetVipServiceUserInfo");

        ActivitySDK.getInstance().chatAPI().getServiceUserInfoWithSuccess(new ICustomerServiceInfoBeanCallback() {
            @Override
            public void onSuccess(WMKefuServiceInfo wmKefuServiceInfo) {
                LogUtil.d("ReceiveServiceSingleMessage" + " onSuccess wmKefuServiceInfoJson=" + GsonUtil.getJsonString(wmKefuServiceInfo));
                if (callback != null) {
                    callback.onSuccess(GsonUtil.getJsonString(wmKefuServiceInfo));
                }
            }

            @Override
            public void onFail(int i, String s) {
                LogUtil.d("ReceiveServiceSingleMessage" + " onFail code" + i + ", msg=" + s);
                if (callback != null) {
                    callback.onFail(i, s);
                }
            }
        });
    }

    /**
     * Each incoming message is serialized to JSON and forwarded with its type and unread count.
     */
    public void ReceiveServiceSingleMessage(OnActivitySDKCallback.ICustomerServiceReceiveMsgListener listener) {
        LogUtil.d("ReceiveServiceSingleMessage");
        ActivitySDK.getInstance().chatAPI().receiveServiceSingleMessage(new ICustomerServiceReceiveMsgListener<MXMessage>() {
            @Override
            public void onReceiveMsg(int msgType, int unReadCount, MXMessage mxMessage) {
                String result = GsonUtil.getJsonString(mxMessage);
                LogUtil.d("ReceiveServiceSingleMessage" + " onReceiveMsg type= " + msgType + ", unreadCount= " + unReadCount + ",result= " + result);
                if (listener != null) {
                    listener.onReceiveMsg(msgType, unReadCount, result);
                }
            }
        });
    }

    /**
     * Returns -1 for an empty service id; otherwise the announcement text, error message and
     * status code are forwarded unchanged.
     */
    public int GetOutOfServiceAnnouncement(String serviceId, OnActivitySDKCallback.IOutOfServerTipsListener listener) {
        LogUtil.d("serviceId=" + serviceId);

        if (TextUtils.isEmpty(serviceId)) {
            return -1;
        }

        ActivitySDK.getInstance().getOutOfServiceAnnouncement(serviceId, new ActivitySDK.IOutOfServerTipsListener() {
            @Override
            public void onSuccess(String announcementContent, String errorMsg, int serviceStatus) {
                LogUtil.d("GetOutOfServiceAnnouncement" + " onSuccess boardContent= " + announcementContent + ", errorContent=" + errorMsg + ", serverStatus=" + serviceStatus);
                if (listener != null) {
                    listener.onSuccess(announcementContent, errorMsg, serviceStatus);
                }
            }

            @Override
            public void onFail(int i, String s) {
                LogUtil.d("GetOutOfServiceAnnouncement" + " onFail code" + i + ", msg=" + s);
                if (listener != null) {
                    listener.onFail(i, s);
                }
            }
        });

        return 0;
    }

    /**
     * Returns the SDK's status code unchanged, checked against the current Unity activity.
     */
    public int CheckPermissionStatus(int permissionType) {
        LogUtil.d("permissionType=" + permissionType);

        int status = ActivitySDK.getInstance().checkPermissionStatus(UnityPlayer.currentActivity, permissionType);
        LogUtil.d("status=" + status);

        return status;
    }

    /**
     * The result callback's permission type and status are forwarded as given by the SDK.
     */
    public void RequestPermission(int permissionType, OnActivitySDKCallback.IRequestPermissionListener listener) {
        LogUtil.d("permissionType=" + permissionType);

        ActivitySDK.getInstance().requestPermission(UnityPlayer.currentActivity, permissionType, new ActivitySDK.IRequestPermissionListener() {
            @Override
            public void onRequestResult(int permissionType, int permissionStatus) {
                LogUtil.d("permissionType=" + permissionType + ", permissionStatus=" + permissionStatus);
                if (listener != null) {
                    listener.onRequestResult(permissionType, permissionStatus);
                }
            }
        });
    }

    /**
     * Opens the settings screen through the SDK using the current Unity activity.
     */
    public void JumpToPermissionSetting() {
        LogUtil.d("JumpToPermissionSetting");

        ActivitySDK.getInstance().jumpToPermissionSetting(UnityPlayer.currentActivity);
    }

    /**
     * Sets mIdentifier at once on the calling thread, passes an empty action id with the message
     * and returns the SDK's boolean result directly.
     */
    public boolean ExecuteWebViewAction(String name, String message) {
        LogUtil.d("ExecuteWebViewAction" + " name=" + name + ", action=" + message);
        mIdentifier = name;

        String actionId = "";

        return ActivitySDK.getInstance().executeWebViewAction(actionId, message);
    }

    /**
     * Takes no input; the tool does the caching.
     */
    public void CacheActivityListByTypesAndExtend() {
        LogUtil.d("CacheActivityListByTypesAndExtend");

        ActivityPlatformTool.CacheActivityListByTypesAndExtend();
    }

    /**
     * Returns the SDK's value unchanged.
     */
    public int QueryCurrentlyOpenedWebview() {
        LogUtil.d("QueryCurrentlyOpenedWebview");

        return ActivitySDK.getInstance().queryCurrentlyOpenedWebView();
    }

    /**
     * The literal text "null" is filtered out, so an engine-side missing value leaves the language
     * unchanged; a Java null does not match and is passed to the SDK.
     */
    public void SetGameLanguage(String language) {
        LogUtil.d("SetGameLanguage gameLanguage1=" + language);
        if (!"null".equals(language)) {
            LogUtil.d("SetGameLanguage gameLanguage2=" + language);
            ActivitySDK.getInstance().configAPI().setLanguage(language);
        }
    }

    /**
     * Same "null" text filter as SetGameLanguage; other values, including empty strings, reach the
     * SDK.
     */
    public void SetActivityHost(String activityHost) {
        LogUtil.d("SetActivityHost host=" + activityHost);
        if (!"null".equals(activityHost)) {
            LogUtil.d("SetActivityHost activityHost2=" + activityHost);
            ActivitySDK.getInstance().configAPI().setActivityDomain(activityHost);
        }
    }

    /**
     * Same filter; the value becomes the SDK's WOS domain.
     */
    public void SetCosHost(String cosHost) {
        LogUtil.d("SetCosHost host=" + cosHost);
        if (!"null".equals(cosHost)) {
            LogUtil.d("SetCosHost activityHost2=" + cosHost);
            ActivitySDK.getInstance().configAPI().setWosDomain(cosHost);
        }
    }

    /**
     * Same "null" text filter before setting the moment domain.
     */
    public void SetMomentHost(String momentHost) {
        LogUtil.d("SetMomentHost host=" + momentHost);
        if (!"null".equals(momentHost)) {
            LogUtil.d("SetMomentHost activityHost2=" + momentHost);
            ActivitySDK.getInstance().configAPI().setMomentDomain(momentHost);
        }
    }

    /**
     * Same "null" text filter before setting the board material host.
     */
    public void SetBoardMaterialHost(String boardMaterialHost) {
        LogUtil.d("SetBoardMaterialHost host=" + boardMaterialHost);
        if (!"null".equals(boardMaterialHost)) {
            LogUtil.d("SetBoardMaterialHost activityHost2=" + boardMaterialHost);
            ActivitySDK.getInstance().configAPI().setBoardMaterialHost(boardMaterialHost);
        }
    }

    /**
     * Same "null" text filter before setting the COS audit host.
     */
    public void SetCosAuditHost(String cosAuditHost) {
        LogUtil.d("SetCosAuditHost host=" + cosAuditHost);
        if (!"null".equals(cosAuditHost)) {
            LogUtil.d("SetCosAuditHost activityHost2=" + cosAuditHost);
            ActivitySDK.getInstance().configAPI().setCosAuditHost(cosAuditHost);
        }
    }

    /**
     * Same "null" text filter before setting the gift code domain.
     */
    public void SetGiftCodeHost(String giftCodeHost) {
        LogUtil.d("SetGiftCodeHost host=" + giftCodeHost);
        if (!"null".equals(giftCodeHost)) {
            ActivitySDK.getInstance().configAPI().setGiftCodeDomain(giftCodeHost);
        }
    }

    /**
     * Same "null" text filter before setting the preload domain.
     */
    public void SetPreloadHost(String preloadHost) {
        LogUtil.d("SetPreloadHost host=" + preloadHost);
        if (!"null".equals(preloadHost)) {
            ActivitySDK.getInstance().configAPI().setPreloadDomain(preloadHost);
        }
    }

    /**
     * Passes the flag straight to the SDK's config API.
     */
    public void OpenAndroid13PermissionName(boolean open) {
        LogUtil.d("OpenAndroid13PermissionName open=" + open);
        ActivitySDK.getInstance().configAPI().openAndroid13PermissionName(open);
    }

    /**
     * resIdsListJson is a JSON array of strings, e.g. ["a","b"] becomes the list [a, b]; an empty
     * array gives an empty list, which is still passed on.
     */
    public void SetReadExternalStoragePermissionNameResId(int permissionType, String resIdsListJson) {
        LogUtil.d("SetReadExternalStoragePermissionNameResId permissionType=" + permissionType + ", resIdsListJson=" + resIdsListJson);

        // Type 104 is mapped to 103 before use; any other type passes through unchanged.
        if (permissionType == 104) {
            permissionType = 103;
        }

        // Empty JSON returns without calling the SDK, so the remapping above then has no effect.
        if (TextUtils.isEmpty(resIdsListJson)) {
            return;
        }

        List<String> resIds = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(resIdsListJson);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    resIds.add(jsonArray.getString(i));
                }
            }
        } catch (JSONException e) {
            // Unlike the other parsers here, malformed JSON is rethrown as an unchecked exception
            // to the caller instead of being logged.
            throw new RuntimeException(e);
        }
        ActivitySDK.getInstance().configAPI().setReadExternalStoragePermissionNameResId(UnityPlayer.currentActivity.getApplicationContext(), permissionType, resIds);
    }


    /**
     * 相册选取文件相关接口
     */

    public void OpenActAlbum(String albumBeanParams, OnActivitySDKCallback.IOpenActivityCallback callback) {

        // Every album option falls back to a default when its key is missing: media type 0, at
        // most 1 item, no cutting or compression, size and duration limits 0, camera hidden,
        // system camera used. Any exception, including unparseable or null params or one thrown
        // synchronously by the SDK call, is reported as onFail(-502, "Activity Bridge Error.").
        LogUtil.d("openActAlbum albumBeanParams =" + albumBeanParams);
        AlbumBean.Builder builder = new AlbumBean.Builder();
        try {
            JSONObject jsonObject = new JSONObject(albumBeanParams);
            int mediaType = jsonObject.optInt("mediaType", 0);
            builder.setOpenType(mediaType);
            int maxCount = jsonObject.optInt("maxCount", 1);
            builder.setMaxCount(maxCount);
            boolean needCut = jsonObject.optBoolean("needCut", false);
            builder.isNeedCut(needCut);
            boolean needCompress = jsonObject.optBoolean("needCompress", false);
            builder.isNeedCompress(needCompress);
            int imageLimitSize = jsonObject.optInt("imageLimitSize", 0);
            builder.setImageLimitSize(imageLimitSize);
            int videoLimitSize = jsonObject.optInt("videoLimitSize", 0);
            builder.setVideoLimitSize(videoLimitSize);
            int videoLimitDuration = jsonObject.optInt("videoLimitDuration", 0);
            builder.setVideoLimitDuration(videoLimitDuration);
            boolean showCamera = jsonObject.optBoolean("showCamera", false);
            builder.showCamera(showCamera);
            boolean useSystemCamera = jsonObject.optBoolean("useSystemCamera", true);
            builder.useSystemCamera(useSystemCamera);
            ActivitySDK.getInstance().albumAPI().openActAlbum(UnityPlayer.currentActivity, builder.build(), new IOpenAlbumCallback() {
                @Override
                public void onSuccess(List<MediaInfo> files) {
                    LogUtil.d("openActAlbum onSuccess list =" + files);
                    if (callback != null) {
                        // The MediaInfo list is forwarded as objects, not serialized to JSON like
                        // the chat results.
                        callback.onSuccess(files);
                    }
                }

                @Override
                public void onFail(int i, String s) {

                    LogUtil.e("openActAlbum onFail i =" + i + ", s = " + s);
                    if (callback != null) {
                        callback.onFail(i, s);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.d("openActAlbum exception =" + e.getMessage());
            if (callback != null) {
                callback.onFail(-502, "Activity Bridge Error.");
            }
        }
    }

    /**
     * 视频录制相关接口
     */

    public void StartRecordScreen(String recordScreenConfig, OnActivitySDKCallback.IStartRecordScreenCallback callback) {
        // Missing keys default to an empty file path, 0 for height, width, frame rate and bit
        // rate, and no album save. The SDK reports a start event, then a file path on success or a
        // failure; any exception here becomes onFail(-502, "Activity Bridge Error.").
        LogUtil.d("StartRecordScreen recordScreenConfig =" + recordScreenConfig);
        RecordScreenConfig.Builder builder = new RecordScreenConfig.Builder();
        try {
            JSONObject jsonObject = new JSONObject(recordScreenConfig);
            String recordFilePath = jsonObject.optString("recordFilePath", "");
            builder.setFilePath(recordFilePath);
            int videoHeight = jsonObject.optInt("videoHeight", 0);
            builder.setHeight(videoHeight);
            int videoWidth = jsonObject.optInt("videoWidth", 0);
            builder.setWidth(videoWidth);
            int videoFrameRate = jsonObject.optInt("videoFrameRate", 0);
            builder.setFrameRate(videoFrameRate);
            int videoBitRate = jsonObject.optInt("videoBitRate", 0);
            builder.setVideoBitRate(videoBitRate);
            boolean saveAlbum = jsonObject.optBoolean("saveAlbum", false);
            builder.saveAlbum(saveAlbum);
            ActivitySDK.getInstance().startRecordingScreen(UnityPlayer.currentActivity, builder.build(), new ActivitySDK.IRecordingScreenListener() {
                @Override
                public void onSuccess(String filePath) {
                    LogUtil.d("StartRecordScreen onSuccess filePath =" + filePath);
                    if (callback != null) {
                        callback.onSuccess(filePath);
                    }
                }

                @Override
                public void onStartRecord() {
                    LogUtil.d("StartRecordScreen onStartRecord");
                    if (callback != null) {
                        callback.onStartRecord();
                    }
                }

                @Override
                public void onFail(int i, String s) {
                    LogUtil.e("StartRecordScreen onFail i =" + i + ", s = " + s);
                    if (callback != null) {
                        callback.onFail(i, s);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.d("StartRecordScreen exception =" + e.getMessage());
            if (callback != null) {
                callback.onFail(-502, "Activity Bridge Error.");
            }
        }

    }

    /**
     * Stops recording through the SDK; the result of the recording arrives through the listener
     * given to StartRecordScreen.
     */
    public void StopRecordScreen() {
        ActivitySDK.getInstance().stopRecording();
    }

    /**
     * The path is not checked here; ActivityPlatformTool does the saving and reports to the
     * listener.
     */
    public void SaveVideoToPhotoAlbum(String videoPath, OnActivitySDKCallback.ISaveAlbumVideoListener listener) {

        ActivityPlatformTool.SaveVideoToPhotoAlbum(videoPath, listener);
    }

    /**
     * Called by the show-list methods with the message parsed from their params; sets the name
     * directly, without going through the handler.
     */
    public void setIdentifier(String identifier) {
        this.mIdentifier = identifier;
    }
}
