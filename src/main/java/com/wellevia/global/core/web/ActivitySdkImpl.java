/*
 * Hosts the activity web SDK on top of a shared config, a main-thread Handler, the one dialog
 * currently shown and a web view handed in by the caller. init must run first: it stores the
 * config, remembers its bar style and creates the Handler, and setUniWebView throws without it.
 * setUniWebView wraps the web view client so page events reach WebViewBridgeManager before any
 * caller client. showWebViewWithUrl and showSurveyUrl rewrite fields of the shared config and then
 * open an ActivityDialog. The nativeToJs methods post messages to WebViewBridgeManager on the main
 * thread once a web view or dialog exists.
 */
package com.wellevia.global.core.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.web.dfga.DfgaManager;
import com.wellevia.global.core.web.fragment.ActivityDialog;
import com.wellevia.global.core.web.jsbridge.WebViewBridgeManager;
import com.wellevia.global.core.web.manager.ActivityRequestManager;
import com.wellevia.global.core.web.manager.ErrorMessageManager;
import com.wellevia.global.core.web.manager.PermissionManager;
import com.wellevia.global.core.web.manager.ScreenMetrics;
import com.wellevia.global.core.web.manager.WebCacheManager;
import com.wellevia.global.core.web.manager.WebConfigUtils;
import com.wellevia.global.core.web.models.GameUserInfo;
import com.wellevia.global.core.web.models.GameUserInfoHolder;
import com.wellevia.global.core.web.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;

public class ActivitySdkImpl implements IActivity {

    /**
     * Bar style captured from the config at init; showWebViewWithUrl writes it back because
     * showSurveyUrl overwrites config.barStyle with 2.
     */
    private int barStyle;

    private ActivityConfig config;

    /**
     * Bound to the main looper and null until init runs; while it is null, nativeToJs drops
     * messages without posting them.
     */
    private Handler handler;

    /**
     * Dialog opened by showDialog; while it reports isShowing, further showDialog calls are
     * refused.
     */
    private ActivityDialog dialog;

    /**
     * Set by setUniWebView and cleared by showDialog; with dialog, it decides whether nativeToJs
     * calls go through.
     */
    private WebView webView;

    @Override
    public void init(Context context, ActivityConfig config) {
        // The context argument is not used; all setup goes through init(config).
        init(config);
    }

    @Deprecated
    @Override
    public void init(ActivityConfig config) {
        // Logging runs before the null check, so a null config is logged as "null" just before the
        // exception.
        Logger2.log("wp_log_consoledebug = " + (config == null ? "null" : config.mDebug));
        if (config == null) {
            throw new NullPointerException("config can't be null!!!");
        }
        this.config = config;
        barStyle = config.barStyle;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void setUniWebView(WebView uniWebView, WebViewClient webViewClient) {
        if(uniWebView == null){
            throw new NullPointerException("uniWebView can't be null!!!");
        }
        if(config == null){
            throw new NullPointerException("config can't be null!!! please invoke ActivitySDK#init first!!!");
        }
        // The config check must come first because initServices reads config.mDfgaInterface.
        initServices(uniWebView.getContext());
        webView = uniWebView;
        // Drops the reference to any earlier dialog without dismissing it.
        dialog = null;
        if (webViewClient == null){
            webViewClient = new WebViewClient(){
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Logger2.log("wp_log_consoleuniWebViewClient onPageStarted url= " + url);
                    WebViewBridgeManager.getInstance().onPageStarted(view,url,favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view,url);
                    Logger2.log("wp_log_consoleuniWebViewClient onPageFinished url= " + url);
                    WebViewBridgeManager.getInstance().onPageFinished(view,url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger2.log("wp_log_consoleuniWebViewClient shouldOverrideUrlLoading url= "+url);
                    // The bridge gets the first claim on the URL; if it returns true, super is not
                    // asked and the load is overridden.
                    return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view,url) || super.shouldOverrideUrlLoading(view,url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    Logger2.log("wp_log_consoleuniWebViewClient shouldOverrideUrlLoading request url= "+request.getUrl());
                    return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, request) || super.shouldOverrideUrlLoading(view,request);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view,request,error);
                    WebViewBridgeManager.getInstance().onReceivedError(view,request,error);
                }
            };
            // The bridge is initialized with the web view and config before the wrapping client is
            // installed.
            WebViewBridgeManager.getInstance().init(webView,config,null);
            webView.setWebViewClient(webViewClient);
        } else {
            // An effectively final copy is needed so the anonymous client below can capture the
            // caller's client.
            WebViewClient finalWebViewClient = webViewClient;
            webViewClient = new WebViewClient(){
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Logger2.log("wp_log_consoleuniWebViewClient onPageStarted url= " + url);
                    WebViewBridgeManager.getInstance().onPageStarted(view,url,favicon);
                    finalWebViewClient.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view,url);
                    Logger2.log("wp_log_consoleuniWebViewClient onPageFinished url= " + url);
                    WebViewBridgeManager.getInstance().onPageFinished(view,url);
                    finalWebViewClient.onPageFinished(view,url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger2.log("wp_log_consoleuniWebViewClient shouldOverrideUrlLoading url= "+url);
                    // Order is bridge, then caller client, then super, and the first true wins: a
                    // URL the bridge claims never reaches the caller's client.
                    return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view,url) || finalWebViewClient.shouldOverrideUrlLoading(view,url) || super.shouldOverrideUrlLoading(view,url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    Logger2.log("wp_log_consoleuniWebViewClient shouldOverrideUrlLoading request url= "+request.getUrl());
                    return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, request) || finalWebViewClient.shouldOverrideUrlLoading(view,request) || super.shouldOverrideUrlLoading(view,request);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view,request,error);
                    WebViewBridgeManager.getInstance().onReceivedError(view,request,error);
                    finalWebViewClient.onReceivedError(view,request,error);
                }
            };
            WebViewBridgeManager.getInstance().init(webView,config,null);
            webView.setWebViewClient(webViewClient);
        }
    }

    @Override
    public void bindUniWebViewToBridge() {
        // Only logs; the web view is bound to the bridge in setUniWebView through
        // WebViewBridgeManager.init.
        Logger2.log("wp_log_consoleActivitySDKImpl bindUniWebViewToBridge");
    }

    /**
     * 本地初始化服务
     */
    private void initServices(Context context) {
        // A null context fails fast here, before any manager is touched.
        if(context == null){
            throw new NullPointerException("context can't be null!!!");
        }
        // The managers receive the application context rather than the Activity that showDialog
        // passes in.
        context = context.getApplicationContext();
        ErrorMessageManager.getInstance().loadMessages(context);
        PermissionManager.getInstance().loadTips(context);
        DfgaManager.getInstance().setDelegate(config.mDfgaInterface);
        // The hard-coded sdkVersion value is passed as the version reported with app info.
        DfgaManager.getInstance().initAppInfo(context, sdkVersion());
        ScreenMetrics.getInstance().updateMetrics(context);
    }

    @Override
    public void setGameUserInfo(Context context, GameUserInfo gameUserInfo) {
        Logger2.log("wp_log_consoleActivitySDKImpl setGameUserInfo");
        GameUserInfoHolder.getInstance().saveGameUserInfo(context, gameUserInfo);
    }

    @Override
    public void getActivityData(Context context, String region, String url, HashMap<String, String> params, boolean retry, boolean recent, ActivitySDK.OnActivityDataListener listener) {
        // Any exception while gathering values or sending the request is printed and not rethrown.
        try {
            String channelId = null;
            String mediaId = null;
            String signatureValue = null;
            if(config != null){
                if(config.mSignatureInfo != null){
                    // The signature is looked up with the exact URL as key; it stays null when
                    // config or the map is missing or the URL has no entry.
                    signatureValue = config.mSignatureInfo.get(url);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger2.log("wp_log_consoleActivitySDKImpl getActivityData channelId="+channelId + " mediaId="+mediaId);
            ActivityRequestManager.getInstance().sendRequest(context,region,url, signatureValue,params,retry,recent,channelId,mediaId,listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showWebViewWithUrl(Activity activity, String url) {
        // Shows nothing unless WebCacheManager allows the URL; on refusal its listener is cleared
        // instead.
        if (WebCacheManager.getInstance().canTakePic(activity, url)) {
            // Clears state a previous showSurveyUrl left in the shared config: survey listeners,
            // the survey flag and the forced bar style.
            config.mOnSurveyCloseListener = null;
            config.mOnSurveyFinishListener = null;
            config.isSurvey = false;
            config.barStyle = barStyle;
            showDialog(activity, url);
        } else {
            WebCacheManager.getInstance().setListener(null);
        }
    }

    @Override
    public void showSurveyUrl(Activity activity, String url, ActivitySDK.OnWebCloseListener onSurveyCloseListener, ActivitySDK.OnSurveyFinishListener onSurveyFinishListener) {
        // A null listener leaves whatever listener an earlier survey stored in the config.
        if(onSurveyCloseListener != null){
            config.mOnSurveyCloseListener = onSurveyCloseListener;
        }
        if(onSurveyFinishListener != null){
            config.mOnSurveyFinishListener = onSurveyFinishListener;
        }
        config.isSurvey = true;
        // Surveys force bar style 2; the value saved at init is restored by the next
        // showWebViewWithUrl.
        config.barStyle = 2;
        showDialog(activity, url);
    }

    @Override
    public String sdkVersion() {
        return "3.0.0";
    }

    @Override
    public void preDownloadHtmlResource(Context context, List<String> htmlUrlList) {
        Logger2.log("wp_log_consoleActivitySDKImpl preDownloadHtmlResource htmlUrlList="+htmlUrlList);
    }

    void showDialog(Activity activity, String url) {
        // A second show while one is visible is reported to WebCacheManager as failure code -506
        // and nothing new is opened.
        if (dialog != null && dialog.isShowing()) {
            Logger2.log("dialog is showing");
            WebCacheManager.getInstance().notifyFail(-506, "已有活动正在显示.");
            return;
        }
        // Services are reloaded from the activity on each show, so screen metrics reflect its
        // current state.
        initServices(activity);
        Logger2.log("wp_log_consoleweb load url:" + url);
        dialog = ActivityDialog.newInstance(url);
        dialog.setConfig(config);
        // Offline caching and the load timeout are looked up per URL.
        dialog.setOffScreenLoad(WebConfigUtils.isOfflineCacheEnabled(url), WebConfigUtils.getTimeout(url));
        dialog.show(activity.getFragmentManager(), "activity");
        // After a dialog is shown, only the dialog reference keeps the nativeToJs guards open.
        webView = null;
    }

    @Override
    public void close() {
        // Does nothing when no dialog is showing; the reference is kept until release.
        if(dialog != null && dialog.isShowing()){
            Logger2.log("close() dialog is showing");
            dialog.close();
        }
    }

    @Override
    public void nativeToJs(final String type, final String content) {
        // A null or empty type throws here, while nativeToJsUseJSON only logs and returns for the
        // same input.
        if (TextUtils.isEmpty(type)) {
            Logger2.logError("wp_log_consolenativeToJs type can't be null!!!");
            throw new IllegalArgumentException("type can't be null!!!");
        }
        if(webView == null && dialog == null){
            Logger2.logError("please show activity url first!!!");
            return;
        }
        // The type and content become one JSON message, sent through nativeToJs(String), which
        // posts it to the main thread.
        nativeToJs(JsonUtils.buildTypeDataJson(type, content));
    }

    @Override
    public void nativeToJsUseJSON(final String type, final HashMap<String, Object> params) {
        if (TextUtils.isEmpty(type)) {
            Logger2.logError("wp_log_consolenativeToJsUseJSON type can't be null!!!");
            return;
        }
        if(webView == null && dialog == null){
            Logger2.logError("wp_log_consoleplease show activity url first!!!");
            return;
        }
        nativeToJs(JsonUtils.buildTypeMapJson(type, params));
    }

    @Override
    public void nativeToJs(final String message) {
        if(webView == null && dialog == null){
            Logger2.logError("please show activity url first!!!");
            return;
        }
        // Posting moves the bridge call onto the main looper and returns at once; callers get no
        // sign of delivery.
        if (handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    WebViewBridgeManager.getInstance().nativeToJs(message);
                }
            });
        }
    }

    @Override
    public void nativeToJs(String message, final ActivitySDK.OnJsResponseListener listener) {
        if(webView == null && dialog == null){
            Logger2.logError("please show activity url first!!!");
            return;
        }
        if (handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is passed through to the bridge, which is responsible for
                    // calling it with the JavaScript response.
                    WebViewBridgeManager.getInstance().nativeToJs(message, listener);
                }
            });
        }
    }

    @Override
    public void release() {
        Logger2.log("release");
        // Dismisses only if showing, but always clears the reference so a later showDialog is not
        // refused.
        if (dialog != null) {
            if (dialog.isShowing()){
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
