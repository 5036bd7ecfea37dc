/*
 * Implements the native side of the web page's bridge calls. Each handler casts the generic
 * BaseInfo to the concrete model it expects and checks the required fields. It then forwards the
 * call to the host's OnJsActionListener, runs an HTTP request, touches storage or cookies, or
 * builds a JSON reply itself. Replies go back through JsCallback.sendResult, mostly through
 * sendResponse. The class keeps no fields, so calls share only the singletons they read and need
 * no set order.
 */
package com.wellevia.global.core.web.js;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.UrlUtils;
import com.wellevia.global.core.web.ActivitySDK;
import com.wellevia.global.core.web.callback.ResultCallBack;
import com.wellevia.global.core.web.dfga.DfgaManager;
import com.wellevia.global.core.web.innerbridge.JsCallback;
import com.wellevia.global.core.web.jsbridge.listener.WebLoadListener;
import com.wellevia.global.core.web.manager.ErrorMessageManager;
import com.wellevia.global.core.web.manager.WebCacheManager;
import com.wellevia.global.core.web.models.AjaxInfo;
import com.wellevia.global.core.web.models.BaseInfo;
import com.wellevia.global.core.web.models.CustomInfo;
import com.wellevia.global.core.web.models.DatabaseInfo;
import com.wellevia.global.core.web.models.DeviceParams;
import com.wellevia.global.core.web.models.GameUserInfoHolder;
import com.wellevia.global.core.web.models.NotifyNextShowInfo;
import com.wellevia.global.core.web.models.OpenOutInfo;
import com.wellevia.global.core.web.models.RenderPageCompleteInfo;
import com.wellevia.global.core.web.models.RenderPageTimeoutInfo;
import com.wellevia.global.core.web.models.ShareInfo;
import com.wellevia.global.core.web.net.FairyHttpEngine;
import com.wellevia.global.core.web.net.HttpCallback;
import com.wellevia.activity.utils.HashUtils;
import com.wellevia.global.core.web.utils.JsonUtils;
import com.wellevia.global.core.web.utils.WebActionHandler;
import com.wellevia.global.core.web.utils.rsa.RsaHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract and stateless: every method depends only on its arguments and on singletons such as
 * ErrorMessageManager, DeviceParams and GameUserInfoHolder.
 */
abstract class BaseJsImpl implements JsHandler {

    /**
     * Forwards the call's original JSON to the host listener, which answers later through
     * ResultCallBack with either a string or a map. Both answers end in exactly one sendResponse
     * on the given callback, from whatever thread the listener replies on.
     */
    private void handleJsAction(final BaseInfo baseInfo, final JsCallback callback, final ActivitySDK.OnJsActionListener jsActionListener) {
        Logger2.debug("mOnJsActionListener " + (jsActionListener == null ? "= null" : "!= null"));
        if (jsActionListener != null) {
            jsActionListener.onJsAction(baseInfo.getOriginalJson(), new ResultCallBack() {
                @Override
                public void onResult(String result) {
                    Logger2.info("wp_log_consoleBaseJsImpl onJsAction() onResult String: " + result);
                    // A reply that is not JSON becomes error -2, so the page always receives JSON.
                    // Valid JSON that fails isResultValid is passed through normalizeResult first.
                    if (JsonUtils.isJsonValid(result)) {
                        String normalizedResult = result;
                        if (!JsonUtils.isResultValid(result)) {
                            normalizedResult = JsonUtils.normalizeResult(result);
                        }

                        sendResponse(callback, normalizedResult);
                    } else {
                        Logger2.error("wp_log_consoleBaseJsImpl onJsAction() result is not valid json String.");
                        sendResponse(callback, ErrorMessageManager.getInstance().getErrorJson(-2));
                    }
                }

                @Override
                public void onResultMap(HashMap<String, Object> resultMap) {
                    // A null map and an empty map are treated the same and answer "{}" rather than
                    // an error.
                    if (null == resultMap || resultMap.size() <= 0) {
                        Logger2.error("wp_log_consoleBaseJsImpl onResult HashMap: NULL");
                        sendResponse(callback, "{}");
                    } else {
                        Logger2.info("wp_log_consoleBaseJsImpl onJsAction onResult HashMap: " + resultMap);
                        String resultJsonStr = JsonUtils.mapToJson(resultMap);
                        sendResponse(callback, resultJsonStr);
                    }
                }
            });
        } else {
            // Without a listener the page is answered at once with -4. The catches keep an
            // exception from building or sending that reply from escaping into the bridge.
            try {
                // 没有设置监听器，返回错误-4
                sendResponse(callback, ErrorMessageManager.getInstance().getErrorJson(-4));
            } catch (NullPointerException e) {
                Logger2.error(e.getMessage());
            } catch (Exception e) {
                Logger2.error(e.getMessage());
            }
        }
    }

    @Override
    public void shareContent(BaseInfo info, JsCallback callback, ActivitySDK.OnJsActionListener jsActionListener) {
        // The cast relies on the dispatcher passing a ShareInfo; any other subtype throws
        // ClassCastException here.
        ShareInfo shareInfo = (ShareInfo) info;

        // Rejected only when all three are missing. For example, an invalid URL with a non-empty
        // img is still forwarded to the listener.
        if (!UrlUtils.isValidUrl(shareInfo.getUrl()) && TextUtils.isEmpty(shareInfo.getImg()) && TextUtils.isEmpty(shareInfo.getContent())) {
            callback.sendResult(ErrorMessageManager.getInstance().getErrorJson(-2));
        } else {
            handleJsAction(shareInfo, callback, jsActionListener);
        }
    }

    @Override
    public void handleAction(BaseInfo info, JsCallback callback, ActivitySDK.OnJsActionListener jsActionListener) {
        handleJsAction(info, callback, jsActionListener);
    }


    @Override
    public void httpRequest(Context context, String secretKey, BaseInfo info, Map<String, String> headMap, String sandboxCountry, String sandboxCurrency, JsCallback callback) {
        AjaxInfo mInfo = (AjaxInfo) info;
        if (!UrlUtils.isValidUrl(mInfo.getUrl())) {
            this.sendResponse(callback, ErrorMessageManager.getInstance().getErrorJson(-2));
            return;
        }

        //网络不可用解析
        if (!UrlUtils.isNetworkAvailable(context)) {
            this.sendResponse(callback, ErrorMessageManager.getInstance().getErrorJson(-3));
            return;
        }

        // Any method other than a case-insensitive "get", including null or "put", is sent as
        // POST.
        FairyHttpEngine.HttpMethod method = FairyHttpEngine.HttpMethod.POST;
        if ("get".equalsIgnoreCase(mInfo.getMethod())) {
            method = FairyHttpEngine.HttpMethod.GET;
        }

        String url = mInfo.getUrl();

        //解析data数据
        HashMap<String, String> dataMap = JsonUtils.jsonToMap(mInfo.getData());
        //加密处理
        if (!TextUtils.isEmpty(mInfo.getEncrypt())) {
            // Encryption runs before ostype, sdkVersion and t are added, so those fixed fields are
            // never handed to encryptParams.
            if (dataMap != null && dataMap.size() > 0) {
                RsaHelper.encryptParams(dataMap, mInfo.getEncrypt());
            }
        }
        Logger2.info(mInfo.getData());
        //增加参数
        if (dataMap == null) {
            // A null map, from missing or unparsable data, is replaced so the fixed fields can
            // still be added.
            dataMap = new HashMap<>();
        }
        dataMap.put("ostype", "android");
        dataMap.put("sdkVersion", "3.0.0");
        // 如果没有分配签名密钥直接请求
        String sign = "";
        // The timestamp is put into the map before buildSign, so it is part of what is signed. The
        // sign itself stays out of the map and is appended separately as "sign" in both GET and
        // POST.
        if (!TextUtils.isEmpty(secretKey)) {
            dataMap.put("t", String.valueOf(System.currentTimeMillis()));
            sign = HashUtils.buildSign(dataMap, secretKey);
        }
        //拼接参数
        if ("get".equalsIgnoreCase(mInfo.getMethod())) {
            StringBuilder sb = new StringBuilder();
            sb.append(url.contains("?") ? "&" : "?");
            for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                sb.append(Uri.encode(entry.getKey())).append("=").append(Uri.encode(entry.getValue())).append("&");
            }
            if (!TextUtils.isEmpty(sign)) {
                sb.append("sign=").append(Uri.encode(sign));
            }
            url += sb.toString();
            Logger2.error(url);
        }

        FairyHttpEngine engine = new FairyHttpEngine(url, method);
        // The same map is used both ways: for GET it was already written into the URL, and for
        // POST it goes only into the body.
        if (method == FairyHttpEngine.HttpMethod.POST) {
            //设置body的param
            for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                engine.addParam(entry.getKey(), entry.getValue());
            }
            if (!TextUtils.isEmpty(sign)) {
                engine.addParam("sign", sign);
            }
        }

        // Caller-supplied headers are added first, and X-Client-Data is added after them.
        if (null != headMap && headMap.size() > 0) {
            for (Map.Entry<String, String> entry : headMap.entrySet()) {
                engine.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // addDeviceInfo为"1"时添加设备信息头部
        if ("1".equals(mInfo.getAddDeviceInfo())) {
            // Device headers are added only when addDeviceInfo is exactly "1". The application
            // context is used, so the activity is not handed to DeviceParams.
            JSONObject headerJson = DeviceParams.getInstance().getParams(context.getApplicationContext(), sandboxCountry, sandboxCurrency);
            String headerStr = headerJson.toString();
            Logger2.info("wp_log_console" + "Header=" + headerStr);
            engine.addHeader("X-Client-Data", headerStr);
        }

        // Any transport failure answers -3, the same code as the offline check above. A successful
        // body is forwarded unchanged, without any JSON validation.
        engine.send(new HttpCallback<String>() {
            @Override
            public void onError(Throwable e) {
                Logger2.error("wp_log_console" + e.getMessage());
                e.printStackTrace();
                //请求失败无连接返回-3
                sendResponse(callback, ErrorMessageManager.getInstance().getErrorJson(-3));
            }

            @Override
            public void onSuccess(String result) {
                sendResponse(callback, result);
            }
        });
    }

    @Override
    public void handleCustom(BaseInfo baseInfo, JsCallback jsCallback, ActivitySDK.OnJsActionListener jsActionListener) {
        // The cast assumes a CustomInfo. An empty or null type stops here with -2 and never
        // reaches the listener.
        CustomInfo customInfo = (CustomInfo) baseInfo;
        if (TextUtils.isEmpty(customInfo.getmType())) {
            //type 字段没有值，返回错误-2
            jsCallback.sendResult(ErrorMessageManager.getInstance().getErrorJson(-2));
            return;
        }

        // A "report" type is both sent to DfgaManager and still forwarded to the listener. All
        // other non-empty types are only forwarded.
        if ("report".equals(customInfo.getmType())) {
            //发送报告
            DfgaManager.getInstance().reportCustomEvent(customInfo.getmEvent(), customInfo.getData());
        }
        //处理js
        handleJsAction(baseInfo, jsCallback, jsActionListener);
    }

    @Override
    public void openUrl(Context activity, BaseInfo info, JsCallback callback) {
        // Only an invalid URL gets a reply. After validation neither path calls the callback.
        OpenOutInfo openOutInfo = (OpenOutInfo) info;
        String url = openOutInfo.getUrl();
        if (!UrlUtils.isValidUrl(url)) {
            callback.sendResult(ErrorMessageManager.getInstance().getErrorJson(-2));
            return;
        }
        //处理openOut
        if ("openOuter".equals(openOutInfo.getType())) {
            // Only the "openOuter" type starts an activity; any other type with a valid URL
            // returns with no effect.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri u = Uri.parse(url);
            intent.setData(u);
            Logger2.info("BaseJsImpl safariOpen url=" + url);
            // startActivity can throw, for example when no installed app handles the URI, so the
            // failure is logged instead of propagating.
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                //处理一些不正常打开方式导致的崩溃
                Logger2.error("BaseJsImpl safariOpen" + e.getMessage());
            }
        }
    }

    /**
     * The single point through which the asynchronous paths reply, so changing the reply mechanism
     * here covers them all.
     */
    private void sendResponse(JsCallback callback, String response) {
        callback.sendResult(response);
    }

    /**
     * 缓存
     */
    @Override
    public void selectCache(DatabaseInfo info, JsCallback callback, View webView) {
        // The web view's context, or null when there is no view, is what handleStorageAction
        // receives.
        Logger2.error("wp_log_console" + "cache = " + (info != null ? info.getOriginalJson() : info + ", webView " + (webView == null ? "= null" : "!= null")));
        Context activity = null;
        if (null != webView) {
            activity = webView.getContext();
        }
        String resultStr = WebActionHandler.handleStorageAction(info, activity);
        // Only "select" produces a reply of the form {code:0, message, result:{value}}. Other
        // storage types are performed without answering the callback.
        if ("select".equals(info.getType())) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", 0);
                jsonObject.put("message", "成功");
                JSONObject valueJson = new JSONObject();
                // A null or empty stored value both become "", so the page never sees a missing
                // value key.
                if (TextUtils.isEmpty(resultStr)) {
                    valueJson.put("value", "");
                } else {
                    valueJson.put("value", resultStr);
                }
                jsonObject.putOpt("result", valueJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger2.info("wp_log_console" + "cache result=" + jsonObject.toString());
            sendResponse(callback, jsonObject.toString());
        }
    }

    /**
     * 清除cookie
     */
    @Override
    public void clearCookie(BaseInfo info, JsCallback callback, View webView, String mUrl) {
        // The cookies cleared are those of the mUrl argument, not anything in info, and no reply
        // is sent.
        Logger2.error("wp_log_console" + "clearCookie = " + info.getOriginalJson() + ", webView " + (webView == null ? "= null" : "!= null"));
        Logger2.error("wp_log_console" + "url = " + (mUrl));
        WebActionHandler.clearCookies(mUrl);
    }

    @Override
    public void getHeaderInfo(JsCallback callback, View webView, String sandboxCountry, String sandboxCountryCurrency, String sandboxLocalLanguage) {

        // Builds {code:0, message, result}, where result merges device parameters and game user
        // info into one flat object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 0);
            jsonObject.put("message", "成功");
            //添加header部分的信息
            JSONObject resultJson = new JSONObject();
            // Device parameters are copied with getString, so every value reaches the page as a
            // string.
            JSONObject headParamsJson = DeviceParams.getInstance().getParams(webView.getContext().getApplicationContext(), sandboxCountryCurrency, sandboxLocalLanguage);
            if (null != headParamsJson && headParamsJson.length() > 0) {
                Iterator<String> it = headParamsJson.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    resultJson.put(key, headParamsJson.getString(key));
                }
            }
            //添加游戏自己的部分参数,不添加到header
            JSONObject gameUserInfoJson = GameUserInfoHolder.getInstance().getGameUserInfo(webView.getContext());
            // Game user info is merged after the device parameters, so a shared key takes the game
            // value. Nested JSONObjects are kept as objects, while other values are turned into
            // strings.
            if (null != gameUserInfoJson && gameUserInfoJson.length() > 0) {
                Iterator<String> it = gameUserInfoJson.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    //处理对象类型
                    if (gameUserInfoJson.get(key) instanceof JSONObject) {
                        resultJson.putOpt(key, gameUserInfoJson.get(key));
                    } else {
                        resultJson.put(key, gameUserInfoJson.getString(key));
                    }
                }
            }

            jsonObject.putOpt("result", resultJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger2.info("wp_log_console" + "getHeaderInfo =" + jsonObject.toString());
        sendResponse(callback, jsonObject.toString());
    }

    @Override
    public void dispatchModel(Context context, NotifyNextShowInfo info) {
        // Hands the info straight to WebCacheManager; no reply is produced.
        WebCacheManager.getInstance().saveCache(context, info);
    }

    @Override
    public void attachView(View webView) {

    }

    @Override
    public void sendResultText(RenderPageCompleteInfo info, WebLoadListener listener) {
        if(listener != null){
            // A null info reports an empty URL, and a null listener drops the event silently.
            listener.onRenderPageComplete(info == null ? "" : info.url);
        }
    }

    @Override
    public void sendResultValue(RenderPageTimeoutInfo info, WebLoadListener listener) {
        if(listener != null){
            // Same null handling as sendResultText, but for the timeout event.
            listener.onRenderPageTimeout(info == null ? "" : info.url);
        }
    }

    @Override
    public void handleBaseInfo(BaseInfo info) {
        
    }
}
