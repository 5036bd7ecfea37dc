package com.wellevia.global.core.web.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.web.ActivityConfig;
import com.wellevia.global.core.web.ActivitySDK;
import com.wellevia.global.core.web.dfga.DfgaManager;
import com.wellevia.global.core.web.fragment.ActivityDialog;
import com.wellevia.global.core.web.innerbridge.JsCallback;
import com.wellevia.global.core.web.js.JsDispatcher;
import com.wellevia.global.core.web.jsbridge.listener.WebLoadListener;
import com.wellevia.global.core.web.manager.ErrorMessageManager;
import com.wellevia.global.core.web.models.AjaxInfo;
import com.wellevia.global.core.web.models.BaseInfo;
import com.wellevia.global.core.web.models.CustomInfo;
import com.wellevia.global.core.web.models.DatabaseInfo;
import com.wellevia.global.core.web.models.JsonParser;
import com.wellevia.global.core.web.models.NotifyNextShowInfo;
import com.wellevia.global.core.web.models.PermissionInfo;
import com.wellevia.global.core.web.models.RenderPageCompleteInfo;
import com.wellevia.global.core.web.models.RenderPageTimeoutInfo;
import com.wellevia.global.core.web.models.ShareInfo;
import com.wellevia.global.core.web.models.WebViewPropertyInfo;
import com.wellevia.jsbridge.JsUrlUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The JS bridge of the pages (WebViewJavascriptBridge over yy:// urls): takes the page's message
 * queue, routes each message's funcname through JsonParser to JsDispatcher and hands the answers
 * back to the page; nativeToJs pushes the game's messages to the page.
 */
public class WebViewBridgeManager {

    private static final String RETURN_DATA = "yy://return/";
    private static final String OVERRIDE_SCHEMA = "yy://";
    private static final String FETCH_QUEUE = "_fetchQueue";

    /**
     * One entry per WebView, added by init and removed by release.
     */
    private final Map<WebView, Bridge> bridges = new WeakHashMap<>();
    /**
     * queueMessage uses this handler to move work from other threads onto the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The WebView from the latest init, and the only one nativeToJs can reach; it is cleared when
     * that view is released.
     */
    private WebView lastWebView;

    /**
     * The holder class is initialised on the first getInstance call, and the JVM's class
     * initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final WebViewBridgeManager INSTANCE = new WebViewBridgeManager();
    }

    public static WebViewBridgeManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private WebViewBridgeManager() {
    }

    /**
     * @param dialog the page's dialog, null for a WebView the game brings (UniWebView)
     */
    public void init(WebView webView, ActivityConfig config, ActivityDialog dialog) {
        if (webView == null) {
            Logger2.error("WebViewBridgeManager webView is null.");
            return;
        }
        JsDispatcher.getInstance().init(webView.getContext(), dialog);
        // A second init for the same view replaces its Bridge, dropping that bridge's pending
        // callbacks and held startup messages.
        bridges.put(webView, new Bridge(webView, config, dialog));
        lastWebView = webView;
    }

    public void release(WebView webView) {
        bridges.remove(webView);
        if (lastWebView == webView) {
            lastWebView = null;
        }
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Bridge bridge = bridges.get(view);
        if (bridge != null) {
            // Until onPageFinished sets this again, nativeToJs refuses to send.
            bridge.pageLoaded = false;
            DfgaManager.getInstance().reportStartOpenWebUrl(url, bridge.webType());
        }
    }

    public void onPageFinished(WebView view, String url) {
        Bridge bridge = bridges.get(view);
        if (bridge != null) {
            bridge.onPageFinished(url);
        }
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Bridge bridge = bridges.get(view);
        String url = request.getUrl().toString();
        // Errors for the bridge's sentinel url are not reported. The error JSON is built by string
        // concatenation.
        if (bridge != null && !"https://__bridge_loaded__/".equals(url)) {
            DfgaManager.getInstance().reportErrorOpenWebUrl(url, bridge.webType(),
                    "{\"code\":" + error.getErrorCode() + ", \"description\":\"" + error.getDescription() + "\"}");
        }
    }

    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    /** True for the bridge's own yy:// urls, which never load. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Bridge bridge = bridges.get(view);
        if (bridge == null || url == null) {
            return false;
        }
        try {
            // The url is decoded before the prefix tests; if decoding throws, the raw url is
            // tested instead.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            Logger2.error("shouldOverrideUrlLoading " + e.getMessage());
        }
        if (url.startsWith(RETURN_DATA)) {
            bridge.handleResponse(url.substring(RETURN_DATA.length()));
            return true;
        } else if (url.startsWith(OVERRIDE_SCHEMA)) {
            bridge.fetchQueue();
            return true;
        }
        return false;
    }

    /** Pushes a message ({"type":..,"data":{..}}) to the page shown last. */
    public void nativeToJs(String json) {
        nativeToJs(json, null);
    }

    public void nativeToJs(String json, final ActivitySDK.OnJsResponseListener listener) {
        Bridge bridge = lastWebView == null ? null : bridges.get(lastWebView);
        if (bridge == null) {
            Logger2.error("WebViewBridgeManager nativeToJs: no page");
            return;
        }
        // A message sent while the page loads is dropped, not held.
        if (!bridge.pageLoaded) {
            Logger2.error("activity url is loading... please invoke nativeToJs after onPageFinished()!!!");
            return;
        }
        // The callback is always registered; the listener is optional and gets the page's reply.
        bridge.sendMessage("nativeToJs", json, new JsCallback() {
            @Override
            public void onResult(String result) {
                if (listener != null) {
                    listener.onJsResponse(result);
                }
            }
        });
    }

    /** One page: its pending answers, the messages waiting for the page to load, its config. */
    private final class Bridge {
        final WebView webView;
        final ActivityConfig config;
        final ActivityDialog dialog;
        /**
         * Pending answers keyed by callback id: generated ids from sendMessage, plus FETCH_QUEUE
         * for a queue fetch. Each entry is removed when it is first answered.
         */
        final Map<String, JsCallback> callbacks = new HashMap<>();
        /**
         * Non-null only until the first onPageFinished; messages queued before then wait here.
         */
        List<JSONObject> startupMessages = new ArrayList<>();
        boolean pageLoaded;
        /**
         * Counter that, together with a timestamp, makes each callback id unique within this
         * bridge.
         */
        long callbackId;

        Bridge(WebView webView, ActivityConfig config, ActivityDialog dialog) {
            this.webView = webView;
            this.config = config;
            this.dialog = dialog;
        }

        String webType() {
            // The web type given to the DfgaManager reports.
            return dialog == null ? "unityweb" : "sdkweb";
        }

        void onPageFinished(String url) {
            if (config != null) {
                config.mUrl = url;
            }
            pageLoaded = true;
            DfgaManager.getInstance().reportFinishOpenWebUrl(url, webType());
            // The bridge script is loaded before the held messages are passed to
            // _handleMessageFromNative.
            JsUrlUtil.loadBridgeJs(webView, "");
            if (startupMessages != null) {
                List<JSONObject> messages = startupMessages;
                // Nulling the list before the loop makes later queueMessage calls dispatch
                // directly. Because it stays null, later page loads hold nothing.
                startupMessages = null;
                for (JSONObject message : messages) {
                    dispatch(message);
                }
            }
        }

        /** The page has messages queued: ask for them. */
        void fetchQueue() {
            // Fixed key: a second fetch before the first answer replaces the pending callback.
            // handleResponse can reach it only through a return url whose id is _fetchQueue.
            callbacks.put(FETCH_QUEUE, new JsCallback() {
                @Override
                public void onResult(String queue) {
                    handleQueue(queue);
                }
            });
            // No script result is used; the queue comes back through a return url.
            webView.evaluateJavascript("javascript:WebViewJavascriptBridge." + FETCH_QUEUE + "();", null);
        }

        /** "yy://return/<callback id>/<data>" with its prefix cut. */
        void handleResponse(String rest) {
            // E.g. "_fetchQueue/[...]" gives id "_fetchQueue" and data "[...]"; "abc" and "abc/"
            // both give id "abc" with null data.
            int slash = rest.indexOf('/');
            String id = slash < 0 ? rest : rest.substring(0, slash);
            String data = slash < 0 || slash == rest.length() - 1 ? null : rest.substring(slash + 1);
            // Unknown or already answered ids are ignored.
            JsCallback callback = callbacks.remove(id);
            if (callback != null) {
                callback.onResult(data);
            }
        }

        void handleQueue(String queue) {
            if (TextUtils.isEmpty(queue)) {
                return;
            }
            try {
                JSONArray list = new JSONArray(queue);
                for (int i = 0; i < list.length(); i++) {
                    JSONObject message = list.getJSONObject(i);
                    // An entry with a responseId answers an earlier sendMessage; any other entry
                    // is a call from the page.
                    String responseId = message.optString("responseId", null);
                    if (!TextUtils.isEmpty(responseId)) {
                        JsCallback callback = callbacks.remove(responseId);
                        if (callback != null) {
                            callback.onResult(message.optString("responseData", null));
                        }
                        continue;
                    }
                    final String callbackId = message.optString("callbackId", null);
                    // The reply returns the result under the page's callbackId. Calls without a
                    // callbackId get no reply.
                    JsCallback reply = new JsCallback() {
                        @Override
                        public void onResult(String result) {
                            if (TextUtils.isEmpty(callbackId)) {
                                return;
                            }
                            try {
                                queueMessage(new JSONObject().put("responseId", callbackId).put("responseData", result));
                            } catch (Exception e) {
                                Logger2.error("reply " + e.getMessage());
                            }
                        }
                    };
                    // Entries with any other handler name are ignored and never answered.
                    if ("callWmNative".equals(message.optString("handlerName"))) {
                        handleJsCall(message.optString("data"), reply);
                    }
                }
            } catch (Exception e) {
                // A malformed entry, or a cast that fails in handleJsCall, stops the entries after
                // it.
                Logger2.error("handleQueue " + e.getMessage());
            }
        }

        void sendMessage(String handlerName, String data, JsCallback callback) {
            try {
                JSONObject message = new JSONObject().put("handlerName", handlerName).put("data", data);
                if (callback != null) {
                    // E.g. the third message with a callback gets "JAVA_CB_3_" plus the current
                    // millis.
                    String id = "JAVA_CB_" + (++callbackId) + "_" + System.currentTimeMillis();
                    callbacks.put(id, callback);
                    message.put("callbackId", id);
                }
                queueMessage(message);
            } catch (Exception e) {
                Logger2.error("sendMessage " + e.getMessage());
            }
        }

        void queueMessage(final JSONObject message) {
            // Callbacks may run on other threads. Reposting to the main looper keeps
            // startupMessages and evaluateJavascript on the UI thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        queueMessage(message);
                    }
                });
                return;
            }
            if (startupMessages != null) {
                startupMessages.add(message);
            } else {
                dispatch(message);
            }
        }

        void dispatch(JSONObject message) {
            // A JS string literal whose value is the JSON text itself: backslashes and apostrophes
            // escaped (the text holds no raw line break).
            String json = message.toString().replace("\\", "\\\\").replace("'", "\\'");
            webView.evaluateJavascript("javascript:WebViewJavascriptBridge._handleMessageFromNative('" + json + "');", null);
        }

        /** One action of the page, routed by its funcname. */
        void handleJsCall(String message, JsCallback callback) {
            Logger2.debug("JsToNative --> " + message);
            // JsonParser chooses the info subclass. The casts below need funcname to match it;
            // otherwise the ClassCastException reaches handleQueue's catch.
            BaseInfo info = JsonParser.parse(message);
            String funcname = info.getFuncname();
            Context context = webView.getContext();
            JsDispatcher dispatcher = JsDispatcher.getInstance();
            ActivitySDK.OnJsActionListener listener = config == null ? null : config.mOnJsActionListener;
            if ("ajax".equals(funcname)) {
                AjaxInfo ajax = (AjaxInfo) info;
                // The secret is looked up in the config's signature map by the request's
                // signature; it is null with no config or no map.
                String secret = config == null || config.mSignatureInfo == null ? null : config.mSignatureInfo.get(ajax.getSignature());
                dispatcher.httpRequest(secret, ajax, config == null ? null : config.mHeaderInfo,
                        config == null ? null : config.mChannelId, config == null ? null : config.mMediaId, callback);
            } else if ("close".equals(funcname)) {
                // Dialog pages close through the dispatcher, and game-brought pages call the close
                // listener. The page gets no reply in either case.
                if (dialog != null) {
                    dispatcher.close();
                } else if (config != null && config.mOnWebCloseListener != null) {
                    config.mOnWebCloseListener.onWebClose();
                }
            } else if ("safariOpen".equals(funcname)) {
                dispatcher.openUrl(context, info, callback);
            } else if ("share".equals(funcname)) {
                dispatcher.shareContent((ShareInfo) info, callback, listener);
            } else if ("getUserMes".equals(funcname)) {
                dispatcher.handleAction(info, callback, listener);
            } else if ("uploadImg".equals(funcname) || "uploadImgPicker".equals(funcname)) {
                dispatcher.requestData(context, info, callback);
            } else if ("imgPicker".equals(funcname)) {
                dispatcher.handleRequest(context, info, callback);
            } else if ("custom".equals(funcname)) {
                CustomInfo custom = (CustomInfo) info;
                // A finished-surveys message goes to the survey listener with survey_id and
                // answerId, and the page gets no reply. Other custom messages go to the
                // dispatcher.
                if (config != null && config.mOnSurveyFinishListener != null && "finished-surveys".equals(custom.getmType())) {
                    JSONObject data = custom.getData();
                    if (data != null) {
                        config.mOnSurveyFinishListener.onSurveyFinish(data.optString("survey_id"), data.optString("answerId"));
                    }
                } else {
                    dispatcher.handleCustom(info, callback, listener);
                }
            } else if ("log".equals(funcname)) {
                // Log messages are only logged, with no reply.
                Logger2.info("page log: " + info);
            } else if ("database".equals(funcname)) {
                dispatcher.selectCache((DatabaseInfo) info, callback, webView);
            } else if ("clearCookie".equals(funcname)) {
                dispatcher.clearCookie(info, callback, webView, config == null ? null : config.mUrl);
            } else if ("getHeaderInfo".equals(funcname)) {
                dispatcher.getHeaderInfo(callback, webView, null,
                        config == null ? null : config.mChannelId, config == null ? null : config.mMediaId);
            } else if ("notifyNextShow".equals(funcname)) {
                dispatcher.dispatchModel(context, (NotifyNextShowInfo) info);
            } else if ("renderPageComplete".equals(funcname)) {
                dispatcher.sendResultText((RenderPageCompleteInfo) info, loadListener());
            } else if ("renderPageTimeout".equals(funcname)) {
                dispatcher.sendResultValue((RenderPageTimeoutInfo) info, loadListener());
            } else if ("requestPermission".equals(funcname)) {
                dispatcher.handlePayment((PermissionInfo) info, callback);
            } else if ("updateWebViewProperty".equals(funcname)) {
                dispatcher.handleLinkAction((WebViewPropertyInfo) info, callback);
            } else if ("setCallback".equals(funcname)) {
                dispatcher.setCallback(callback);
            } else {
                // An unknown funcname is answered with the error JSON for code -1.
                callback.onResult(ErrorMessageManager.getInstance().getErrorJson(-1));
            }
        }

        /**
         * The dialog serves as the load listener; it is null for a WebView the game brings.
         */
        WebLoadListener loadListener() {
            return dialog;
        }
    }
}
