/*
 * Connects a web page host, ActivitySDK, to the game SDK. showSurvey and openWebView first run
 * initSdk, which installs a JS-action listener, sign info, an encoded client header and a close
 * listener, and then they ask ActivitySDK to show a page. Each JS message the page sends comes
 * back through handleJsAction. That method parses the message as JSON, picks a processor class by
 * funcname (or by type when funcname is "custom"), creates a new instance and lets it answer
 * through the ResultCallBack. The name-to-class table is static and built once; unknown names fall
 * back to ActionProcessor.DEFAULT_PROCESSOR.
 */
package com.wellevia.global.core.moudle.activitysdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.update.config.ConfigResolver;
import com.wellevia.global.base.utils.EncodeUtil;
import com.wellevia.global.base.utils.JsonUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.Header;
import com.wellevia.global.core.bean.js_bean.JsResultBean;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.activitysdk.processor.ActionProcessor;
import com.wellevia.global.core.moudle.activitysdk.processor.BindActionProcessor;
import com.wellevia.global.core.moudle.activitysdk.processor.EventADActionProcessor;
import com.wellevia.global.core.moudle.activitysdk.processor.EventActionProcessor;
import com.wellevia.global.core.moudle.activitysdk.processor.GetProductActionProcessor;
import com.wellevia.global.core.moudle.activitysdk.processor.GetUserActionProcessor;
import com.wellevia.global.core.moudle.activitysdk.processor.OpenCenterActionProcessor;
import com.wellevia.global.core.moudle.activitysdk.processor.OpenElvaActionProcessor;
import com.wellevia.global.core.moudle.activitysdk.processor.OpenFQASActionProcessor;
import com.wellevia.global.core.moudle.activitysdk.processor.OpenWebActionProcessor;
import com.wellevia.global.core.moudle.activitysdk.processor.PayActionProcessor;
import com.wellevia.global.core.moudle.activitysdk.processor.ShareActionProcessor;
import com.wellevia.global.core.moudle.activitysdk.processor.SwitchActionProcessor;
import com.wellevia.global.core.moudle.activitysdk.processor.ThirdLoginActionProcessor;
import com.wellevia.global.core.moudle.activitysdk.processor.WeChatPayProcessor;
import com.wellevia.global.core.web.ActivityConfig;
import com.wellevia.global.core.web.ActivitySDK;
import com.wellevia.global.core.web.callback.ResultCallBack;

import java.util.HashMap;

import org.json.JSONObject;

public class ActivitySdkManager {

    /**
     * Processors are registered as classes rather than instances, so findProcessor creates a new
     * object for every JS message and no instance field carries over between messages. State that
     * must outlive one message, such as BindActionProcessor's pending callback, lives in static
     * fields instead.
     */
    private static final Class<? extends ActionProcessor> getUserProcessor = GetUserActionProcessor.class;
    private static final Class<? extends ActionProcessor> gameAddCashProcessor = PayActionProcessor.class;
    private static final Class<? extends ActionProcessor> getProductListProcessor = GetProductActionProcessor.class;
    private static final Class<? extends ActionProcessor> switchAccountProcessor = SwitchActionProcessor.class;
    private static final Class<? extends ActionProcessor> openAccountCenterProcessor = OpenCenterActionProcessor.class;
    private static final Class<? extends ActionProcessor> bindAccountProcessor = BindActionProcessor.class;
    private static final Class<? extends ActionProcessor> shareMessageProcessor = ShareActionProcessor.class;
    private static final Class<? extends ActionProcessor> openAIHelpElvaProcessor = OpenElvaActionProcessor.class;
    private static final Class<? extends ActionProcessor> openAIHelpFAQSProcessor = OpenFQASActionProcessor.class;
    private static final Class<? extends ActionProcessor> trackEventADProcessor = EventADActionProcessor.class;
    private static final Class<? extends ActionProcessor> sdkTrackEventProcessor = EventActionProcessor.class;
    private static final Class<? extends ActionProcessor> openWebProcessor = OpenWebActionProcessor.class;
    private static final Class<? extends ActionProcessor> wechatPayProcessor = WeChatPayProcessor.class;
    private static final Class<? extends ActionProcessor> thirdLoginConfigProcessor = ThirdLoginActionProcessor.class;

    /**
     * Maps each JS funcname, or custom type, to its processor class. It stays null until the first
     * getProcessorMap call and is only read after that call fills it.
     */
    private static HashMap<String, Class<? extends ActionProcessor>> processorMap;

    /**
     * Initialize activity SDK
     *
     * @param builder ActivityConfig builder
     *                <br/>{@link ActivityConfig.Builder}
     */
    private static void initSdk(Context context, ActivityConfig.Builder builder) {
        // If the ActivityConfig class cannot be loaded by name, the method logs and returns before
        // touching the builder or calling init; the caller still goes on to its own show call.
        try {
            Class.forName("com.wellevia.global.core.web.ActivityConfig");
        } catch (ClassNotFoundException e) {
            Logger2.error("--ActivitySDKManager--\nActivitySDK does not exist\n" + e);
            return;
        }
        // The header JSON is read on every initSdk call and sent, after EncodeUtil.encode, as the
        // X-Client-Data head info. Since showSurvey and openWebView each re-run initSdk, every
        // newly shown page picks up the header as it is at that moment.
        String header = Header.getHeaderJson();
        String headerEncode = EncodeUtil.encode(header);
        // The JS listener captures the context given to initSdk, so every processor receives that
        // same context; both public callers pass an Activity, which the processors that cast to
        // Activity rely on. Sign info comes from the appId and game_key config values, and debug
        // is always switched off.
        builder.setOnJsActionListener(new ActivitySDK.OnJsActionListener() {
                    @Override
                    public void onJsAction(String data, ResultCallBack callback) {
                        ActivitySdkManager.handleJsAction(context, data, callback);
                    }
                })
                .addSignInfo(ConfigResolver.getConfigString(context, "appId"), ConfigResolver.getConfigString(context, "game_key"))
                .addHeadInfo("X-Client-Data", headerEncode)
                .setOnWebCloseListener(new ActivitySDK.OnWebCloseListener() {
                    @Override
                    public void onWebClose() {
                        // A page close is forwarded only while the session holds an activity
                        // detail callback; with none registered, the close event is dropped.
                        if (SdkSessionManager.getInstance().getActivityDetailCallback() != null) {
                            SdkSessionManager.getInstance().getActivityDetailCallback().onWebClose();
                        }
                    }
                })
                .setDebug(false);
        // ActivitySDK.init is called again on every showSurvey and openWebView call, with whatever
        // builder that call supplied, not only on the first use.
        ActivitySDK.getInstance().init(builder.build());
        Logger2.info("--ActivitySDKManager--ActivitySDK init finish");
    }

    /**
     * Release activity SDK
     *
     */
    public static void release() {
        ActivitySDK.getInstance().release();
    }

    /**
     * Synchronized so that concurrent first calls cannot build the table twice. The map is filled
     * once under the lock and not changed afterwards, so later callers all get the same instance.
     */
    private static synchronized HashMap<String, Class<? extends ActionProcessor>> getProcessorMap() {
        if (processorMap == null) {
            processorMap = new HashMap<>(12);

            processorMap.put("getUserMes", getUserProcessor);
            processorMap.put("gameAddCash", gameAddCashProcessor);
            processorMap.put("getProductList", getProductListProcessor);
            processorMap.put("switchAccount", switchAccountProcessor);
            processorMap.put("openAccountCenter", openAccountCenterProcessor);
            processorMap.put("bindAccount", bindAccountProcessor);
            processorMap.put("shareMessage", shareMessageProcessor);
            processorMap.put("openAIHelpElva", openAIHelpElvaProcessor);
            processorMap.put("openAIHelpFAQS", openAIHelpFAQSProcessor);
            processorMap.put("trackEventAD", trackEventADProcessor);
            processorMap.put("sdkTrackEvent", sdkTrackEventProcessor);
            processorMap.put("openWebURL", openWebProcessor);
            processorMap.put("wechatPay", wechatPayProcessor);
            processorMap.put("getThirdLoginConfig", thirdLoginConfigProcessor);
        }
        return processorMap;
    }

    /**
     * Show survey page
     *
     * @param url      Survey page address
     * @param callBack Callback for back operation and result
     */
    public static void showSurvey(Activity activity, String url, final IGlobalSdkAPICallback.ISurveyCallback callBack) {
        // A new default builder is used, so the survey page gets only what initSdk sets. The close
        // listener passed here reports to callBack, separately from the session detail callback
        // that initSdk installs; callBack must be non-null because both listeners call it
        // directly.
        initSdk(activity, new ActivityConfig.Builder());
        ActivitySDK.getInstance().showSurveyUrl(activity, url, new ActivitySDK.OnWebCloseListener() {
            @Override
            public void onWebClose() {
                callBack.onWebClose();
            }
        }, new ActivitySDK.OnSurveyFinishListener() {
            @Override
            public void onSurveyFinish(String rewardType, String rewardAmount) {
                callBack.onFinish(rewardType, rewardAmount);
            }
        });
    }

    public static void openWebView(Activity activity, ActivityConfig.Builder builder, String templateUrl, boolean isEncode) {
        // A null builder is replaced by a default one, so callers may pass null to accept
        // initSdk's settings alone.
        initSdk(activity, builder == null ? new ActivityConfig.Builder() : builder);
        // The URL goes through EncodeUtil.decode only when isEncode is true; otherwise it is shown
        // exactly as given.
        if (isEncode) {
            templateUrl = EncodeUtil.decode(templateUrl);
        }
        Logger2.info("--ActivitySDKManager--open Activity : templateUrl is " + templateUrl);
        ActivitySDK.getInstance().showWebViewWithUrl(activity, templateUrl);
    }

    /**
     * Close activity SDK
     *
     */
    public static void close() {
        ActivitySDK.getInstance().close();
    }

    /**
     * Handle data sent from js
     *
     * @param action   Data sent from js
     * @param callBack Callback
     */
    public static void handleJsAction(Context context, String action, ResultCallBack callBack) {
        Logger2.error("--ActivitySDKManager--" + action);
        // Null or empty input, and further down malformed JSON, are each answered with code -1 and
        // an error message, and in both cases no processor runs.
        if (TextUtils.isEmpty(action)) {
            callBack.onResult(createJsResultJson(-1, "参数错误"));
            Logger2.error("--ActivitySDKManager--action is empty!!");
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(action);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onResult(createJsResultJson(-1, "json解析失败"));
            return;
        }
        // optString gives an empty string for a missing key, which matches no map entry and
        // therefore leads to the default processor.
        String funcName = json.optString("funcname");
        String type = json.optString("type");
        ActionProcessor process = findProcessor(funcName, type);
        // The raw action string, not the parsed JSONObject, is handed on; JsActionProcessor
        // subclasses parse it again into their own typed bean.
        process.processAction(context, action, callBack);
    }

    /**
     * Resolution example: {"funcname":"getUserMes"} looks up getUserMes and yields a new
     * GetUserActionProcessor. {"funcname":"custom","type":"getUserMes"} reaches the same class
     * through the type key. {"funcname":"foo"} finds nothing and returns DEFAULT_PROCESSOR.
     */
    private static ActionProcessor findProcessor(String funcName, String type) {
        HashMap<String, Class<? extends ActionProcessor>> map = getProcessorMap();
        Class<? extends ActionProcessor> clazz;
        // custom actions are looked up by their type instead of the function name
        if ("custom".equals(funcName)) {
            clazz = map.get(type);
        } else {
            clazz = map.get(funcName);
        }
        ActionProcessor processor = ActionProcessor.DEFAULT_PROCESSOR;
        if (clazz != null) {
            try {
                // newInstance needs an accessible no-argument constructor. Any failure to create
                // the processor is logged and the default processor is returned instead, so this
                // method never returns null.
                processor = clazz.newInstance();
            } catch (Exception e) {
                Logger2.error("--ActivitySDKManager--processor error : " + e.getMessage());
            }
        }
        return processor;
    }

    /**
     * Create json data sent to JS
     *
     * @param code    Result code
     * @param message Result information
     * @return Data string
     */
    public static String createJsResultJson(int code, String message) {
        // The data field is an empty string, so every reply built here carries only code and
        // message. Processors that return data, such as the product and user ones, build
        // JsResultBean themselves.
        String json = JsonUtil.objectToJson(new JsResultBean(code, message, ""));
        Logger2.info("--ActivitySDKManager--createJsResultJson = " + json);
        return json;
    }
}
