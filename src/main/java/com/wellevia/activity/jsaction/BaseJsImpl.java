/*
 * Implements the native side of a web page's JavaScript bridge, turning parsed request objects
 * into native work and JSON replies sent back through JsCallback. Some actions are answered
 * directly: capability probes, device and user info, and local database reads. Others start work
 * that replies later: HTTP requests, and actions handed to the host app's OnJsActionListener.
 * Report and share actions are checked and reported first, then go down the same listener path.
 * Every JSON reply goes out through sendResult, and failures are sent as entries from
 * ErrorMessageManager.
 */
package com.wellevia.activity.jsaction;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.jsbridge.BaseWebViewBridge;
import com.wellevia.activity.logconsole.ConsoleWindow;
import com.wellevia.activity.manager.ErrorMessageManager;
import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.CustomInfo;
import com.wellevia.activity.models.DatabaseInfo;
import com.wellevia.activity.models.DownloadUrlInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.models.HttpHeaderManager;
import com.wellevia.activity.models.JsLogInfo;
import com.wellevia.activity.models.OpenOutInfo;
import com.wellevia.activity.models.ResourceUrlInfo;
import com.wellevia.activity.models.ShareInfo;
import com.wellevia.activity.models.TestNetInfo;
import com.wellevia.activity.models.UrlExpireInfo;
import com.wellevia.activity.net.FairyHttpEngine;
import com.wellevia.activity.net.ResultCallback;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.support.SessionClock;
import com.wellevia.activity.support.WebViewCacheManager;
import com.wellevia.activity.utils.AppInfo;
import com.wellevia.activity.utils.HashUtils;
import com.wellevia.activity.utils.JsonUtil;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NetUtils;
import com.wellevia.activity.utils.WebDataUtils;
import com.wellevia.activity.utils.crypto.MapValueEncryptor;
import com.wellevia.jsbridge.JsCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless base class: every method works only on its arguments and on shared singletons, so
 * subclasses can call or override each action on its own.
 */
abstract class BaseJsImpl implements JsActionHandler {

    /**
     * Single exit for replies; callers must check jsCallback for null themselves, because it is
     * dereferenced here without a check.
     */
    private void sendResult(JsCallback jsCallback, String result) {
        jsCallback.onCallBack(result);
    }

    /**
     * Hands the request's original JSON to the host listener and adapts whichever result form the
     * host returns into a bridge reply; with no listener, the page gets error -4 at once.
     */
    private void handleJsAction(BaseInfo baseInfo, final JsCallback jsCallback, ActivitySDK.OnJsActionListener mOnJsActionListener) {
        Logger.w("mOnJsActionListener " + (mOnJsActionListener == null ? "= null" : "!= null"));
        if (mOnJsActionListener != null) {
            String jsonData = baseInfo.getOriginalJson();
            try {
                JSONObject dataJson = new JSONObject(jsonData);
                dataJson.put("webViewId", "");
            } catch (JSONException ignored) {
            }

            mOnJsActionListener.onJsAction(baseInfo.getOriginalJson(), new ResultCallBack() {
                @Override
                public void onResult(String result) {
                    Logger.d("BaseJsImpl onJsAction() onResult String: " + result);

                    // A valid JSON string that lacks the result envelope is wrapped by
                    // toResultJson. A string that is not JSON at all is replaced by error -2, so
                    // the page never receives raw text.
                    if (JsonUtil.isValidJson(result)) {
                        if (!JsonUtil.isResultJson(result)) {
                            result = JsonUtil.toResultJson(result);
                        }
                        sendResult(jsCallback, result);
                    } else {
                        Logger.e("BaseJsImpl onJsAction() result is not valid json String.");
                        sendResult(jsCallback, ErrorMessageManager.getInstance().getErrorMessage(-2));
                    }
                }

                @Override
                public void onResultMap(HashMap<String, Object> resultMap) {
                    // A null or empty map replies with the literal "{}" rather than an error, so
                    // the page still gets an answer.
                    if (resultMap == null || resultMap.size() <= 0) {
                        Logger.e("BaseJsImpl onResult HashMap: " + "NULL");
                        sendResult(jsCallback, "{}");
                    } else {
                        Logger.d("BaseJsImpl onJsAction onResult HashMap: " + resultMap);
                        String resultstr = JsonUtil.mapToJson(resultMap);
                        sendResult(jsCallback, resultstr);
                    }
                }

            });
        } else {
            // The error reply is guarded so that a failure while building or delivering it is only
            // logged and never propagates to the caller.
            try {
                sendResult(jsCallback, ErrorMessageManager.getInstance().getErrorMessage(-4));
            } catch (NullPointerException e) {
                Logger.e(e.getMessage());
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }
    }

    @Override
    public void onRequest(Context currentContext, UrlExpireInfo urlExpireInfo) {
        // Only persists cache-expiry data for the current context; no reply is sent.
        WebViewCacheManager.getInstance().saveCache(currentContext, urlExpireInfo);
    }

    @Override
    public void openExternalUrl(Context context, OpenOutInfo openOutInfo, JsCallback jsCallback) {
        String url = openOutInfo.getUrl();
        // A URL that is not http(s) is rejected with error -2 before any Intent is built; this is
        // the only path on which jsCallback is invoked.
        if (!NetUtils.isHttpUrl(url)) {
            jsCallback.onCallBack(ErrorMessageManager.getInstance().getErrorMessage(-2));
            return;
        }
        // Only the "openOuter" type launches the external handler; any other type returns
        // silently.
        if ("openOuter".equals(openOutInfo.getType())) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            Logger.d("BaseJsImpl safariOpen url=" + url);
            // startActivity can throw when no activity handles the Intent; the failure is logged
            // and the page gets no reply.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.e("BaseJsImpl safariOpen" + e.getMessage());
            }
        }
    }

    /**
     * 支持跨域的ajax请求
     */
    @Override
    public void ajaxRequest(final Context mContext, String mPublicKey, BaseInfo baseInfo, Map<String, String> mDeviceHeaderMap, String appId, String channelId, final JsCallback jsCallback) {

        // The cast assumes the dispatcher passes a TestNetInfo for this action; any other BaseInfo
        // subtype throws ClassCastException.
        final TestNetInfo testNetInfo = (TestNetInfo) baseInfo;

        if (!NetUtils.isHttpUrl(testNetInfo.getUrl())) {
            sendResult(jsCallback, ErrorMessageManager.getInstance().getErrorMessage(-2));
            return;
        }
        if (!NetUtils.isNetworkAvailable(mContext)) {
            sendResult(jsCallback, ErrorMessageManager.getInstance().getErrorMessage(-3));
            return;
        }

        // Only a method equal to "get", ignoring case, selects GET; null, empty or any other value
        // falls back to POST.
        FairyHttpEngine.RequestMethod mRequestMethod = "get".equalsIgnoreCase(testNetInfo.getMethod()) ? FairyHttpEngine.RequestMethod.GET : FairyHttpEngine.RequestMethod.POST;
        String url = testNetInfo.getUrl();

        HashMap<String, String> postParam = JsonUtil.jsonToMap(testNetInfo.getData());

        // Values are encrypted in place only when an encrypt mode is given and the map has
        // entries, so the signature computed below covers the encrypted values.
        if (!TextUtils.isEmpty(testNetInfo.getEncrypt()) && postParam != null && postParam.size() > 0) {
            MapValueEncryptor.encryptValues(postParam,testNetInfo.getEncrypt());
        }

        Logger.i(testNetInfo.getData());

        // A null map from jsonToMap is replaced by an empty one so the fixed fields can still be
        // added and signed.
        if (postParam == null) {
            postParam = new HashMap<>();
        }

        postParam.put("ostype", ConfigAPI.getInstance().getOSType());
        postParam.put("sdkVersion", "1.33.5");
        String sign = "";

        // Without a public key no timestamp is added and sign stays empty, so the request carries
        // neither "t" nor "sign".
        if (!TextUtils.isEmpty(mPublicKey)) {
            postParam.put("t", String.valueOf(System.currentTimeMillis()));
            // The signature covers every entry in postParam, including ostype, sdkVersion and t,
            // but not the sign value itself, which is appended separately below.
            sign = HashUtils.sign(postParam, mPublicKey);
        }

        if ("get".equalsIgnoreCase(testNetInfo.getMethod())) {
            StringBuilder urlParam = new StringBuilder();
            urlParam.append(url.contains("?") ? "&" : "?");
            for (Map.Entry<String, String> entry : postParam.entrySet()) {
                try {
                    // Entries with a null key or value are skipped because URLEncoder.encode
                    // cannot take null.
                    if (entry.getKey() == null || entry.getValue() == null) {
                        continue;
                    }
                    urlParam.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append("=");
                    urlParam.append(URLEncoder.encode(entry.getValue(), "UTF-8"))
                            .append("&");
                } catch (UnsupportedEncodingException e) {
                    Logger.e("ajax UnsupportedEncodingException e =" + e.getMessage());
                }
            }
            if (!TextUtils.isEmpty(sign)) {
                urlParam.append("sign=").append(sign);
            }

            url = url + urlParam.toString();
            Logger.d(url);
        }

        FairyHttpEngine fairyHttpEngine = new FairyHttpEngine(url, mRequestMethod);
        // For POST, the same signed map becomes body parameters instead; GET requests add nothing
        // here because their parameters are already in the URL.
        if (mRequestMethod == FairyHttpEngine.RequestMethod.POST) {

            for (Map.Entry<String, String> entry : postParam.entrySet()) {
                fairyHttpEngine.addParam(entry.getKey(), entry.getValue());
            }
            if (!TextUtils.isEmpty(sign)) {
                fairyHttpEngine.addParam("sign", sign);
            }
        }
        if (mDeviceHeaderMap != null && mDeviceHeaderMap.size() > 0) {
            for (Map.Entry<String, String> entry : mDeviceHeaderMap.entrySet()) {
                fairyHttpEngine.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // Only the exact string "1" adds the full device header set, serialized as one JSON string
        // in X-Client-Data; this is separate from the per-entry device headers added just above.
        if ("1".equals(testNetInfo.getAddDeviceInfo())) {
            JSONObject mDeviceHeaderMap2 = HttpHeaderManager.getInstance().getHeaders(mContext.getApplicationContext(), appId, channelId);
            String headerStr = mDeviceHeaderMap2.toString();
            Logger.d("Header=" + headerStr);

            fairyHttpEngine.addHeader("X-Client-Data", headerStr);
        }

        // The response body is passed to the page unchanged on success, while every transport
        // failure is reported as error -3, the same code used for an unavailable network.
        fairyHttpEngine.send(new ResultCallback<String>() {

            @Override
            public void onSuccess(String result) {
                sendResult(jsCallback, result);
            }

            @Override
            public void onError(Throwable e) {
                Logger.e(e.getMessage());
                sendResult(jsCallback, ErrorMessageManager.getInstance().getErrorMessage(-3));
            }

        });

    }

    /**
     * 显示开发者调试窗口
     */
    @Override
    public void showView(View webView) {
        // Returning early while the window is already showing keeps a second tap from opening
        // another console; a null view also aborts because the window needs an anchor.
        boolean isShow = ConsoleWindow.getInstance().isShowing();
        Logger.i("isShowing = " + isShow + ", webView " + (webView == null ? "= null" : "!= null"));
        if (isShow || webView == null) {// 避免反复弹出HUD
            return;
        }
        // Logging is switched on before the window appears so that later logs reach the console.
        Logger.init(true);
        ConsoleWindow.getInstance().show(webView, 150);
    }

    /**
     * 将JS日志输出到调试窗口
     */
    @Override
    public void openPage(BaseInfo baseInfo) {
        // JsLogInfo extracts the message and level from the request so that page logs appear in
        // the native console at the matching severity.
        JsLogInfo jsLogInfo = new JsLogInfo(baseInfo);
        ConsoleWindow.getInstance().logWithLevel(jsLogInfo.getLog(), jsLogInfo.getLevel());
    }

    @Override
    public void onJsAction(BaseInfo baseInfo, JsCallback jsCallback, ActivitySDK.OnJsActionListener mOnJsActionListener) {
        handleJsAction(baseInfo, jsCallback, mOnJsActionListener);
    }

    @Override
    public void handleCache(DatabaseInfo databaseInfo, JsCallback jsCallback, final View webView) {

        Logger.d("cache = " + databaseInfo != null ? databaseInfo.getOriginalJson() :
                databaseInfo + ", webView " + (webView == null ? "= null" : "!= null"));
        // A null webView passes a null context to the database dispatcher; the request is still
        // dispatched for every type.
        String result = WebDataUtils.dispatchDbRequest(databaseInfo, webView != null ? webView.getContext() : null);

        // Only "select" gets a reply, wrapping the looked-up value; other request types are
        // executed but jsCallback is never invoked.
        if ("select".equals(databaseInfo.getType())) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("code", 0);
                jsonObject.put("message", "成功");
                JSONObject resultJson = new JSONObject();

                // An empty or null lookup result is sent as an empty string, so the page always
                // finds a "value" key.
                resultJson.put("value", TextUtils.isEmpty(result) ? "" : result);
                jsonObject.putOpt("result", resultJson);

            } catch (JSONException e) {
                Logger.e("cache IOException e =" + e.getMessage());
            }

            Logger.d("cache result=" + jsonObject.toString());
            sendResult(jsCallback, jsonObject.toString());
        }


    }

    @Override
    public void replyString(DownloadUrlInfo downloadUrlInfo, BaseWebViewBridge.PageListener pageListener) {
        if (pageListener != null) {
            // A null info object reports an empty URL rather than skipping the listener call.
            pageListener.onRenderComplete(downloadUrlInfo == null ? "" : downloadUrlInfo.url);
        }
    }

    @Override
    public void replyBool(ResourceUrlInfo resourceInfo, BaseWebViewBridge.PageListener pageListener) {
        if (pageListener != null) {
            // Mirrors replyString, but signals a render timeout instead of completion.
            pageListener.onRenderTimeout(resourceInfo == null ? "" : resourceInfo.url);
        }
    }

    @Override
    public void canPlayLive(JsCallback jsCallback) {
        if (jsCallback != null) {

            JSONObject jsonObject = new JSONObject();

            try {
                JSONObject resultJson = new JSONObject();
                // Playback support is decided only by whether the player class can be loaded at
                // runtime.
                boolean hasLivePlayer = true;
                try {
                    Class.forName("com.tencent.live2.V2TXLivePlayer");
                } catch (ClassNotFoundException e) {
                    hasLivePlayer = false;
                }
                // canPlay is sent here as the string "true" or "false", while canPlayVod sends a
                // JSON boolean.
                resultJson.put("canPlay", String.valueOf(hasLivePlayer));
                jsonObject.put("code", 0);
                jsonObject.put("message", "成功");
                jsonObject.put("result", resultJson);

            } catch (JSONException e) {
                Logger.e("canPlayVideo error msg = " + e.getMessage());
            }
            sendResult(jsCallback, jsonObject.toString());
        }
    }

    @Override
    public void clearCookie(JsCallback jsCallback, View webView, String url) {

        Logger.d("clearCookie  webView " + (webView == null ? "= null" : "!= null"));
        Logger.d("url = " + url);
        // Cookies are cleared through WebDataUtils using only the URL; neither webView nor
        // jsCallback is used beyond logging.
        WebDataUtils.clearAllCookies(url);
    }

    @Override
    public void getDeviceInfo(JsCallback jsCallback, View webView, String mConnectInfo, String appId, String channelId) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 0);
            jsonObject.put("message", "成功");
            JSONObject resultJson = new JSONObject();

            // webView must be non-null here, because its context is dereferenced without a check.
            JSONObject headerInfo = HttpHeaderManager.getInstance().getHeaders(webView.getContext().getApplicationContext(), appId, channelId);

            if (headerInfo != null && headerInfo.length() > 0) {
                Iterator iterator = headerInfo.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    // Header values are copied as strings. User-info keys are written afterwards,
                    // so a user field with the same name overwrites the header value.
                    resultJson.put(key, headerInfo.getString(key));
                }

            }

            JSONObject userInfo = GameUserInfoHolder.getInstance().getGameUserInfo(webView.getContext());
            if (userInfo != null && userInfo.length() > 0) {
                Iterator iterator = userInfo.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    // Nested JSON objects in the user info are kept as objects; every other value
                    // is converted to its string form.
                    if (userInfo.get(key) instanceof JSONObject) {
                        resultJson.putOpt(key, userInfo.get(key));
                    } else {
                        resultJson.put(key, userInfo.getString(key));
                    }
                }
            }

            // appId falls back to the SDK environment value only when neither the headers nor the
            // user info supplied a non-empty one.
            if (TextUtils.isEmpty(resultJson.optString("appId")) && !TextUtils.isEmpty(SdkEnvironment.getInstance().getAppId())) {
                resultJson.put("appId", SdkEnvironment.getInstance().getAppId());
            }

            resultJson.put("session", SessionClock.getStartTimeKey());
            resultJson.put("portrait", SessionClock.getOrientationFlag());
            if (!TextUtils.isEmpty(ConfigAPI.getInstance().getLanguage())) {
                resultJson.put("gameLanguage", ConfigAPI.getInstance().getLanguage());
            }
            if (!TextUtils.isEmpty(ConfigAPI.getInstance().getBoardMaterialHost())) {
                resultJson.put("boardMaterialHost", ConfigAPI.getInstance().getBoardMaterialHost());
            }

            List<String> deviceName = AppInfo.getBluetoothNames(webView.getContext().getApplicationContext());
            Logger.d("SessionManager.getDeviceName() = " + deviceName);
            // Only the first Bluetooth name is reported, and the list is assumed to be non-null.
            if (deviceName.size() > 0) {
                resultJson.put("bluetoothName", deviceName.get(0));
            }
            jsonObject.putOpt("result", resultJson);
        } catch (JSONException e) {
            Logger.e("getDeviceInfo JSONException e =" + e.getMessage());
        }
        Logger.d("getHeaderInfo =" + jsonObject.toString());
        sendResult(jsCallback, jsonObject.toString());

    }

    /**
     * 先按类型上报事件，再交给外部的JS监听处理
     */
    @Override
    public void handleReportAction(BaseInfo baseInfo, JsCallback jsCallback, ActivitySDK.OnJsActionListener mOnJsActionListener) {
        // The cast assumes a CustomInfo; a missing type is rejected with error -2 before anything
        // is reported.
        CustomInfo customInfo = (CustomInfo) baseInfo;

        if (TextUtils.isEmpty(customInfo.getmType())) {
            jsCallback.onCallBack(ErrorMessageManager.getInstance().getErrorMessage(-2));
            return;
        }
        // Types other than "report" and "customReport" are not reported but still reach the host
        // listener below.
        if ("report".equals(customInfo.getmType())) {
            DfgaManager.getInstance().reportCustomizeWebUrl(customInfo.getmEvent(), customInfo.getData());
        } else if ("customReport".equals(customInfo.getmType())) {
            DfgaManager.getInstance().reportCustomEvent(customInfo.getmEvent(), customInfo.getData());
        }
        handleJsAction(baseInfo, jsCallback, mOnJsActionListener);
    }

    @Override
    public void handleShareAction(BaseInfo baseInfo, JsCallback jsCallback, ActivitySDK.OnJsActionListener mOnJsActionListener) {

        ShareInfo shareInfo = (ShareInfo) baseInfo;
        // Sharing needs at least one of an http(s) link, an image or text content; otherwise error
        // -2 is returned and the listener is never called.
        if (NetUtils.isHttpUrl(shareInfo.getUrl()) || !TextUtils.isEmpty(shareInfo.getImg()) || !TextUtils.isEmpty(shareInfo.getContent())) {
            handleJsAction(baseInfo, jsCallback, mOnJsActionListener);
        } else {
            jsCallback.onCallBack(ErrorMessageManager.getInstance().getErrorMessage(-2));
        }
    }

    @Override
    public void canPlayVod(JsCallback jsCallback) {
        if (jsCallback != null) {

            JSONObject jsonObject = new JSONObject();

            try {
                JSONObject resultJson = new JSONObject();
                boolean hasVodPlayer = true;
                try {
                    Class.forName("com.tencent.rtmp.TXVodPlayer");
                } catch (ClassNotFoundException e) {
                    hasVodPlayer = false;
                }

                // Unlike canPlayLive, canPlay is put as a boolean, so the page receives true or
                // false rather than a string.
                resultJson.put("canPlay", hasVodPlayer);
                jsonObject.put("code", 0);
                jsonObject.put("message", "成功");
                jsonObject.put("result", resultJson);

            } catch (JSONException e) {
                Logger.e("canPlayVod error msg = " + e.getMessage());
            }
            sendResult(jsCallback, jsonObject.toString());
        }
    }

}
