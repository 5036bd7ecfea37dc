/*
 * Declares the operations of the web activity SDK: setup and teardown, showing pages and surveys,
 * attaching an external WebView, fetching activity data and sending actions to page scripts.
 * ActivitySDK implements it as a facade, and the same interface types the dynamic proxy that the
 * facade calls through.
 */
package com.wellevia.global.core.web;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.global.core.web.models.GameUserInfo;

import java.util.HashMap;
import java.util.List;

public interface IActivity {

    void close();

    @Deprecated
    void init(ActivityConfig config);

    /**
     * ActivitySDK treats a normal return from either init overload as the point after which the
     * other gated calls are allowed.
     */
    void init(Context context, ActivityConfig config);

    void setGameUserInfo(Context context, GameUserInfo userInfo);

    void showWebViewWithUrl(Activity activity, String url);

    void showSurveyUrl(Activity activity, String url, ActivitySDK.OnWebCloseListener listener, ActivitySDK.OnSurveyFinishListener finishListener);

    void bindUniWebViewToBridge();

    void setUniWebView(WebView webView, WebViewClient webViewClient);

    @Deprecated
    void nativeToJs(String action, String data);

    void nativeToJs(String action);

    void nativeToJsUseJSON(String action, HashMap<String, Object> params);

    void preDownloadHtmlResource(Context context, List<String> htmlUrlList);

    void release();

    String sdkVersion();

    void getActivityData(Context context, String servicePackage, String version, HashMap<String, String> params, boolean isTest, boolean isRoot, ActivitySDK.OnActivityDataListener onActivityDataListener);

    void nativeToJs(String action, ActivitySDK.OnJsResponseListener listener);
}
