/*
 * Helpers for a hosted WebView: converting dip sizes to pixels, extending a user agent with
 * tab-separated SDK, app and OS fields, and turning a text command into a host or WebView call.
 * notifyPageLoaded reports a finished page to the JS action listener held in ActivityConfig as
 * three JSON messages sent in a fixed order. blockDuplicateWebView reads the shared WebViewManager
 * singleton, so its answer depends on which WebView id that manager currently holds.
 */
package com.wellevia.activity.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivityHost;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.jsaction.WebViewManager;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.support.WebViewConfigReader;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewHelper {

    public static int resolveId(Context context, int dipValue) {
        // Negative input skips conversion and returns -1; otherwise the result is the pixel value
        // from ScreenManager.
        int adaptedHeight = -1;
        if (dipValue >= 0) {
            adaptedHeight = ScreenManager.getInstance().dipToPx(context, dipValue);
        }
        return adaptedHeight;
    }

    public static void resetWebView(WebView webView) {
    }

    public static String appendSdkInfo(Activity activity, String ua) {
        // Each field is a tab followed by key/value, e.g. "\tos/" then the OS type number; the
        // sdkversion value is a fixed literal, not read at runtime. ua must be non-null, since the
        // StringBuilder constructor throws on null.
        String result = new StringBuilder(ua)
                .append("\t")
                .append("sdkname")
                .append("/")
                .append("activitysdk")
                .append("\t")
                .append("sdkversion")
                .append("/")
                .append("1.33.5")
                .append("\t")
                .append("os")
                .append("/")
                .append(ConfigAPI.getInstance().getOSTypeNum())
                .append("\t")
                .append("appversion")
                .append("/")
                .append(AppInfo.getAppVersion(activity))
                .append("\t")
                .append("packagename")
                .append("/")
                .append(AppInfo.getPackageName(activity))
                .append("\t")
                .append("osversion")
                .append("/")
                .append(AppInfo.getOsVersion())
                .toString();
        return result;
    }

    public static void notifyPageLoaded(ActivityConfig config, String url, String webViewId, boolean canGoBack, boolean canGoForward) {
        if(config == null) {
            // With no config there is no listener to notify.
            return;
        }
        if (config.mOnJsActionListener != null) {
            // One callback shared by all three messages; it discards whatever the listener
            // returns.
            ResultCallBack callback = new ResultCallBack() {
                @Override
                public void onResult(String result) {
                }

                @Override
                public void onResultMap(HashMap<String, Object> resultMap) {
                }
            };

            Logger.d("onPageFinished mOnJsActionListener onJsAction");


            // webview页面加载完成
            JSONObject jsonWebViewLoadFinished = new JSONObject();
            try {
                jsonWebViewLoadFinished.put("funcname", "custom");
                jsonWebViewLoadFinished.put("type", "webviewLoadFinished");
            } catch (JSONException jsonex) { }
            // First message: load finished, with no data object.
            config.mOnJsActionListener.onJsAction(jsonWebViewLoadFinished.toString(), callback);

            // url:xxx,webviewId:xxx
            JSONObject jsonPageFinished = new JSONObject();
            JSONObject jsonPageFinishedData = new JSONObject();
            try {
                jsonPageFinished.put("funcname", "custom");
                jsonPageFinished.put("type", "webviewUrlChange");
                // org.json drops a key whose value is null, so a null url or webViewId is simply
                // missing from data.
                jsonPageFinishedData.put("url", url);
                jsonPageFinishedData.put("webviewId", webViewId);
                jsonPageFinished.put("data", jsonPageFinishedData);
            } catch (JSONException jsonex) { }
            // Second message, e.g.
            // {"funcname":"custom","type":"webviewUrlChange","data":{"url":"...","webviewId":"..."}}.
            config.mOnJsActionListener.onJsAction(jsonPageFinished.toString(), callback);

            // 页面加载完毕，更新webview按钮的状态
            JSONObject jsonUpadteWebViewBtnState = new JSONObject();
            JSONObject jsonUpadteWebViewBtnStateData = new JSONObject();
            try {
                jsonUpadteWebViewBtnState.put("funcname", "custom");
                jsonUpadteWebViewBtnState.put("type", "webviewStatusChange");

                jsonUpadteWebViewBtnStateData.put("webviewId", webViewId);
                // The back and forward flags let the page update its navigation buttons.
                jsonUpadteWebViewBtnStateData.put("webviewCanGoBack", canGoBack);
                jsonUpadteWebViewBtnStateData.put("webviewCanGoForward", canGoForward);

                jsonUpadteWebViewBtnState.put("data", jsonUpadteWebViewBtnStateData);
            } catch (JSONException jsonex) { }
            // Third and last message, sent after the URL change.
            config.mOnJsActionListener.onJsAction(jsonUpadteWebViewBtnState.toString(), callback);
        }
    }

    public static void executeWebViewAction(ActivityHost host, String action) {
        // Lowercased first, so "Reload" and "RELOAD" both match; action must be non-null, and an
        // unmatched action does nothing.
        String actionLowCase = action.toLowerCase();
        Logger.d("executeWebViewAction actionLowCase = " + actionLowCase );
        if(TextUtils.equals(actionLowCase, "show")) {
            host.showWebView();
        } else if(TextUtils.equals(actionLowCase, "hide")) {
            host.hideWebView();
        } else if(TextUtils.equals(actionLowCase, "back")) {
            // back, forward and reload act on the host browser's WebView, while "browser" hands
            // off to onOutBrower.
            host.getBrower().getWebView().goBack();
        } else if(TextUtils.equals(actionLowCase, "forward")) {
            host.getBrower().getWebView().goForward();
        } else if(TextUtils.equals(actionLowCase, "reload")) {
            host.getBrower().getWebView().reload();
        } else if(TextUtils.equals(actionLowCase, "browser")) {
            host.getBrower().onOutBrower();
        } else if(TextUtils.equals(actionLowCase, "close")) {
            host.close();
        }
    }

    public static boolean blockDuplicateWebView(String url, Map<String, String> urlConfig) {
        // Blocks only when a WebView is already current and the URL config does not allow multiple
        // WebViews.
        if(!TextUtils.isEmpty(WebViewManager.getInstance().getCurrentWebViewId()) &&
                !WebViewConfigReader.isMultipleWebview(urlConfig)) {
            Logger.d("showUrl current webview size = " + WebViewManager.getInstance().getWebViewMap().size());
            // The loop only logs the tracked WebViews; a cleared weak reference is logged without
            // a URL.
            Iterator<Map.Entry<String, WeakReference<WebView>>> iter = WebViewManager.getInstance().getWebViewMap().entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, WeakReference<WebView>> entry = iter.next();
                Logger.d("showUrl current webviewid  = " + entry.getKey());
                if(entry.getValue() != null) {
                    Logger.d("showUrl current getValue()  = " + entry.getValue());
                    if (entry.getValue().get() != null) {
                        Logger.d("showUrl current getValue() webview  = " + entry.getValue().get() + ", url = " + entry.getValue().get().getUrl());
                    }
                }
            }
            Logger.d("showUrl url = " + url + ", can't open multiple webView.");
            // True tells the caller not to open url.
            return true;
        }
        // False: either no WebView is current or the config allows several.
        return false;
    }
}
