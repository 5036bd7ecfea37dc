/*
 * Keeps one BaseWebViewBridge per WebView, keyed by the id WebViewManager assigns, and routes
 * WebViewClient callbacks, activity results and native-to-JavaScript messages to the bridge of the
 * WebView involved. init registers the WebView with WebViewManager, builds and initialises a
 * bridge, and stores it under the id WebViewManager then reports. Later lookups from a WebView
 * resolve it to that id the same way, so init must run before the other calls can reach a bridge.
 * close and release take the entry out of the map and have WebViewManager drop the WebView. For an
 * unregistered WebView or id, most calls do nothing and return false or an empty string.
 */
package com.wellevia.activity.jsbridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivityHost;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.jsaction.WebViewFacade;
import com.wellevia.activity.jsaction.WebViewManager;
import com.wellevia.activity.utils.Logger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 原生与WebView交互对象的管理类
 *
 */
public class WebViewBridgeManager {


    /**
     * Holder idiom: the single instance is built when getInstance first touches this class, and
     * class initialisation runs only once.
     */
    private static final class SingletonHolder {
        private static final WebViewBridgeManager instance = new WebViewBridgeManager();
    }

    public static WebViewBridgeManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Maps a WebView id to its bridge; init adds entries, while close and release remove them. The
     * volatile modifier covers only this field's reference, not the map's contents.
     */
    private volatile HashMap<String, BaseWebViewBridge> mWebViewBridge = new HashMap<>();

    private WebViewBridgeManager() {
    }

    /**
     * 释放WebView相关资源
     *
     * @param webViewId WebView的id
     */
    public void close(String webViewId) {
        // An empty id skips everything, including the WebViewManager cleanup; otherwise the bridge
        // is taken out of the map before onDestroy, so later lookups no longer find it.
        Logger.d("WebViewBridgeManager close webViewId = " + webViewId);
        if (!TextUtils.isEmpty(webViewId)) {
            BaseWebViewBridge baseWebviewBridge = mWebViewBridge.remove(webViewId);
            if (baseWebviewBridge != null) {
                baseWebviewBridge.onDestroy();
            }
            WebViewManager.getInstance().removeWebViewById(webViewId);
        }
    }

    /**
     * Returns the registered bridge's isNativeUrl answer for url, or false when the id is empty or
     * has no bridge.
     */
    public boolean executeWebViewAction(String webViewId, String url) {
        if (!TextUtils.isEmpty(webViewId)) {
            BaseWebViewBridge baseWebviewBridge = mWebViewBridge.get(webViewId);
            if (baseWebviewBridge != null) {
                return baseWebviewBridge.isNativeUrl(url);
            }
        }
        return false;
    }

    // 获取load url
    public String getLoadUrl(String webViewId) {
        // Returns the url field of the bridge registered under this id, or "" rather than null
        // when the id is empty or unknown.
        if (!TextUtils.isEmpty(webViewId)) {
            BaseWebViewBridge baseWebviewBridge = mWebViewBridge.get(webViewId);
            if (baseWebviewBridge != null) {
                return baseWebviewBridge.url;
            }
        }
        return "";
    }

    /**
     * 初始化WebView相关配置
     *
     * @param webView        用来加载网页
     * @param activityConfig 配置项
     * @param activityHost   Activity容器
     */
    @Deprecated
    public void init(WebView webView, ActivityConfig activityConfig, ActivityHost activityHost) {
        // A null WebView is logged and ignored, so nothing is registered and later lookups for it
        // find no bridge.
        if (webView == null) {
            Logger.e("WebViewBridgeManager webView is null. ");
            return;
        }
        // A null host selects the "unityweb" type with an empty activity id; a non-null host
        // selects "sdkweb" and passes along the host's own WebView id.
        final boolean fromUnity = activityHost == null;
        BaseWebViewBridge webViewBridge;
        // 当前webViewId
        String webViewActivity = "";
        String webViewType = "unityweb";
        // unity调用时 activityHost 为 null, 不需要webViewActivity
        if (!fromUnity) {
            webViewActivity = activityHost.getWebViewId();
            webViewType = "sdkweb";
        }
        WebViewFacade webViewFacade = new WebViewFacade(webView.getContext(), activityHost);
        // The WebView must be added to WebViewManager before the bridge is stored, because the map
        // key is read back from WebViewManager after this registration.
        WebViewManager.getInstance().addWebView(webView, fromUnity, webViewActivity);
        webViewBridge = new BaseWebViewBridge(webViewFacade, webViewType);
        webViewBridge.init(webView, activityConfig);

        // 保存创建连接需要的webView 和 WebViewBridge
        String webViewIdFinal = WebViewManager.getInstance().getWebViewId(webView);
        Logger.d("WebViewBridgeManager init container = " + activityHost + ", webViewBridge = "
                + webViewBridge + ", webViewIdFinal = " + webViewIdFinal);
        // The key is the id WebViewManager reports, not webViewActivity. If a second init for the
        // same WebView yields the same id, HashMap.put replaces the earlier bridge without calling
        // onDestroy on it.
        mWebViewBridge.put(webViewIdFinal, webViewBridge);
    }

    /**
     * native 主动调用js方法
     */
    public void nativeToJs(String json) {
        // With a null WebView, the target is chosen from the "webViewId" field of json, or else
        // from the last WebView.
        nativeToJsWithWebView(json, null);
    }

    /**
     * native 主动调用js方法
     *
     * @param onJsResponseListener js返回数据监听器
     */
    public void nativeToJs(String json, ActivitySDK.OnJsResponseListener onJsResponseListener) {
        // Same selection as the one-argument form, but the listener is handed to the bridge for
        // the JavaScript reply.
        nativeToJsWithWebView(json, null, onJsResponseListener);
    }

    /**
     * native 主动调用js方法
     *
     * @param webView 当前webview
     */
    public void nativeToJsWithWebView(String json, WebView webView) {
        // Target order: first the bridge of the given WebView, then the one named by the
        // "webViewId" field of json, and last the bridge of WebViewManager's last WebView.
        // Example: with json {"webViewId":"a"} and a null webView, only bridge "a" is tried. If
        // "a" is unregistered, nothing is sent, because the last-WebView fallback runs only when
        // the id is empty.
        if (webView != null) {
            BaseWebViewBridge webViewBridge = null;
            webViewBridge = mWebViewBridge.get(WebViewManager.getInstance().getWebViewId(webView));
            if (null != webViewBridge) {
                webViewBridge.nativeToJsJson(json);
                return;
            }
        }
        String webViewId = "";
        // If json fails to parse, or optString finds no "webViewId" key, webViewId stays "" and
        // the last WebView is used.
        try {
            JSONObject jsonObject = new JSONObject(json);
            webViewId = jsonObject.optString("webViewId");
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(webViewId)) {
            webViewId = WebViewManager.getInstance().getLastWebViewId();
        }
        // If no bridge matches, the message is dropped without any log or error.
        BaseWebViewBridge webViewBridge = mWebViewBridge.get(webViewId);
        if (null != webViewBridge) {
            webViewBridge.nativeToJsJson(json);
        }
    }

    /**
     * native 主动调用js方法
     *
     * @param webView             当前webview
     * @param onJsResponseListener js返回数据监听器
     */
    public void nativeToJsWithWebView(String json, WebView webView, ActivitySDK.OnJsResponseListener onJsResponseListener) {
        // The listener is passed on both the WebView path and the JSON/last-WebView path.
        if (webView != null) {
            // Uses the same three-step target order as the listener-less form, but calls
            // nativeToJs with the listener instead of nativeToJsJson.
            BaseWebViewBridge webViewBridge = null;
            webViewBridge = mWebViewBridge.get(WebViewManager.getInstance().getWebViewId(webView));
            if (null != webViewBridge) {
                webViewBridge.nativeToJs(json, onJsResponseListener);
                return;
            }
        }
        String webViewId = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            webViewId = jsonObject.optString("webViewId");
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(webViewId)) {
            webViewId = WebViewManager.getInstance().getLastWebViewId();
        }
        BaseWebViewBridge webViewBridge = mWebViewBridge.get(webViewId);
        if (null != webViewBridge) {
            webViewBridge.nativeToJs(json, onJsResponseListener);
        }
    }

    /**
     * native 主动调用js方法
     */
    public void nativeToJsWithWebViewId(String json, String webViewId) {
        // Direct lookup only, with no fallback to the JSON field or the last WebView; an unknown
        // id sends nothing.
        BaseWebViewBridge webViewBridge = mWebViewBridge.get(webViewId);
        if (null != webViewBridge) {
            webViewBridge.nativeToJsJson(json);
        }
    }


    /**
     * activity.onActivityResult()
     *
     * @param webView     当前创建webview的容器
     */
    public void onActivityResult(WebView webView, int requestCode, int resultCode, Intent intent) {
        // Forwards the result only to the bridge of this WebView; for an unregistered WebView the
        // result is ignored.
        BaseWebViewBridge webViewBridge = mWebViewBridge.get(WebViewManager.getInstance().getWebViewId(webView));
        if (null != webViewBridge) {
            webViewBridge.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Callback for onPageFinished in WebViewClient
     */
    public void onPageFinished(WebView view, String url) {
        // The log shows null when the WebView has no bridge, and in that case the callback is not
        // forwarded.
        BaseWebViewBridge baseWebviewBridge = mWebViewBridge.get(WebViewManager.getInstance().getWebViewId(view));
        Logger.d("WebViewBridgeManager onPageFinished = " + baseWebviewBridge);
        if (null != baseWebviewBridge) {
            baseWebviewBridge.onPageFinished(view, url);
        }
    }

    /**
     * Callback for onPageStarted in WebViewClient
     */
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        BaseWebViewBridge baseWebviewBridge = mWebViewBridge.get(WebViewManager.getInstance().getWebViewId(view));
        Logger.d("WebViewBridgeManager onPageStarted = " + baseWebviewBridge + ", view = " + view);
        if (null != baseWebviewBridge) {
            baseWebviewBridge.onPageStarted(view, url, favicon);
        }
    }

    /**
     * Callback for onReceivedError in WebViewClient
     */
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        BaseWebViewBridge baseWebviewBridge = mWebViewBridge.get(WebViewManager.getInstance().getWebViewId(view));
        Logger.d("WebViewBridgeManager onReceivedError = " + baseWebviewBridge);
        if (null != baseWebviewBridge) {
            baseWebviewBridge.onReceivedError(view, request, error);
        }
    }

    /**
     * 释放WebView相关资源
     */
    public void release(WebView webView) {
        // Unlike close, this calls onPause rather than onDestroy on the removed bridge.
        // removeWebView runs even when no bridge was found, and the id is read before that
        // removal.
        BaseWebViewBridge baseWebviewBridge = mWebViewBridge.remove(WebViewManager.getInstance().getWebViewId(webView));
        if (null != baseWebviewBridge) {
            baseWebviewBridge.onPause();
        }
        Logger.d("WebViewBridgeManager release baseWebviewBridge = " + baseWebviewBridge);
        WebViewManager.getInstance().removeWebView(webView);
    }


    /**
     * The listener is dropped if the WebView is not yet registered, so call this after init.
     */
    public void setOnLoadListener(WebView webView, BaseWebViewBridge.PageListener pageListener) {
        BaseWebViewBridge baseWebviewBridge = mWebViewBridge.get(WebViewManager.getInstance().getWebViewId(webView));
        if (null != baseWebviewBridge) {
            baseWebviewBridge.setPageListener(pageListener);
        }
    }

    /**
     * 当前WebView访问url得到回调
     */
    public boolean shouldInterceptRequest(WebView view, String url) {
        // Returns the bridge's isFontResource answer; false, meaning no interception, for an
        // unregistered WebView.
        BaseWebViewBridge baseWebviewBridge = mWebViewBridge.get(WebViewManager.getInstance().getWebViewId(view));
        Logger.d("WebViewBridgeManager shouldInterceptRequest = " + baseWebviewBridge);
        if (null != baseWebviewBridge) {
            return baseWebviewBridge.isFontResource(view,url);
        }
        return false;
    }

    /**
     * WebViewClient.shouldOverrideUrlLoading
     */
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        // Delegates to the bridge's shouldOverrideUrlLoading. Returning false lets the WebView
        // load the request itself.
        BaseWebViewBridge webViewBridge = mWebViewBridge.get(WebViewManager.getInstance().getWebViewId(webView));
        Logger.d("WebViewBridgeManager shouldOverrideUrlLoading = " + webViewBridge);
        if (webViewBridge != null) {
            return webViewBridge.shouldOverrideUrlLoading(webView, request);
        }
        return false;
    }

    /**
     * WebViewClient.shouldOverrideUrlLoading
     */
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // The string overload goes through handleUrlOverride instead. It also returns false,
        // leaving the load to the WebView, when there is no bridge.
        BaseWebViewBridge webViewBridge = mWebViewBridge.get(WebViewManager.getInstance().getWebViewId(webView));
        Logger.d("WebViewBridgeManager shouldOverrideUrlLoading = " + webViewBridge);
        if (webViewBridge != null) {
            return webViewBridge.handleUrlOverride(webView, url);
        }

        return false;
    }
}
