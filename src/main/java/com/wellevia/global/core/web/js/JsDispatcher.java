/*
 * Single process-wide entry point that passes each JS bridge request to one JsHandler, which init
 * builds as a ChooseImageHandler around the given ActivityDialog. Every method except getInstance
 * and init reads the shared jsHandler field, so init must run first or the call throws
 * NullPointerException on a null handler. Most methods pass their arguments through unchanged.
 * httpRequest uses the stored application context instead of a caller Context, and requestData and
 * handleRequest narrow BaseInfo to UploadInfo.
 */
package com.wellevia.global.core.web.js;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.wellevia.global.core.web.ActivitySDK;
import com.wellevia.global.core.web.fragment.ActivityDialog;
import com.wellevia.global.core.web.innerbridge.JsCallback;
import com.wellevia.global.core.web.jsbridge.listener.WebLoadListener;
import com.wellevia.global.core.web.models.AjaxInfo;
import com.wellevia.global.core.web.models.BaseInfo;
import com.wellevia.global.core.web.models.DatabaseInfo;
import com.wellevia.global.core.web.models.NotifyNextShowInfo;
import com.wellevia.global.core.web.models.PermissionInfo;
import com.wellevia.global.core.web.models.RenderPageCompleteInfo;
import com.wellevia.global.core.web.models.RenderPageTimeoutInfo;
import com.wellevia.global.core.web.models.ShareInfo;
import com.wellevia.global.core.web.models.UploadInfo;
import com.wellevia.global.core.web.models.WebViewPropertyInfo;

import java.util.Map;

/**
 * Js消息分发器
 */
public class JsDispatcher {

    /**
     * Set by init from the caller's application context and read only by httpRequest, whose
     * callers supply no Context of their own.
     */
    private Context appContext;

    /**
     * volatile, so a handler set by init on one thread is visible to dispatch calls made later on
     * another thread.
     */
    private volatile JsHandler jsHandler;

    /**
     * Returns the instance held by SingletonHolder, which the JVM creates on the first call; class
     * initialization makes that creation thread-safe.
     */
    public static JsDispatcher getInstance() {
        return SingletonHolder.instance;
    }

    public void init(Context context, ActivityDialog dialog) {
        appContext = context.getApplicationContext();
        // Calling init again replaces the handler without calling release on the old one, and
        // later calls go to the new handler.
        jsHandler = new ChooseImageHandler(dialog);
    }

    public void requestData(Context context, BaseInfo baseInfo, JsCallback jsCallback) {
        // baseInfo must really be an UploadInfo, otherwise a ClassCastException is thrown before
        // the handler is reached.
        jsHandler.requestData(context, (UploadInfo) baseInfo, jsCallback);
    }

    // 单例模式
    private JsDispatcher() {
    }

    // 初始化单例模式
    private static class SingletonHolder {
        private static JsDispatcher instance = new JsDispatcher();
    }

    public void handleAction(BaseInfo baseInfo, JsCallback jsCallback, ActivitySDK.OnJsActionListener jsActionListener) {
        jsHandler.handleAction(baseInfo, jsCallback, jsActionListener);
    }

    /**
     * 释放资源
     */
    public void release() {
        // The handler is told to release, but the reference is kept, so later dispatch calls still
        // reach the released handler.
        jsHandler.release();
    }

    public void httpRequest(String secretKey, AjaxInfo info, Map<String, String> headMap, String sandboxCountry, String sandboxCountryCurrency, JsCallback mJsCallback) {
        // The Context given to the handler is always appContext from init, and the AjaxInfo is
        // passed on as a BaseInfo.
        jsHandler.httpRequest(appContext, secretKey, info, headMap, sandboxCountry, sandboxCountryCurrency, mJsCallback);
    }

    public void openUrl(Context context, BaseInfo info, JsCallback jsCallback) {
        jsHandler.openUrl(context, info, jsCallback);
    }

    public void shareContent(ShareInfo info, JsCallback jsCallback, ActivitySDK.OnJsActionListener jsActionListener) {
        jsHandler.shareContent(info, jsCallback, jsActionListener);
    }

    public void handleCustom(BaseInfo baseInfo, JsCallback jsCallback, ActivitySDK.OnJsActionListener jsActionListener) {
        jsHandler.handleCustom(baseInfo, jsCallback, jsActionListener);
    }

    public void handleBaseInfo(BaseInfo baseInfo){
        jsHandler.handleBaseInfo(baseInfo);
    }

    public void handleRequest(Context context, BaseInfo info, JsCallback mJsCallback) {
        // The same UploadInfo narrowing as requestData, so any other BaseInfo subtype throws
        // ClassCastException.
        jsHandler.handleRequest(context, (UploadInfo) info, mJsCallback);
    }

    public void close() {
        jsHandler.close();
    }

    /**
     * @param webView WebView
     */
    public void attachView(View webView) {
        jsHandler.attachView(webView);
    }

    /**
     * 缓存
     *
     * @param info     DatabaseInfo
     * @param callback JsCallback
     */
    public void selectCache(DatabaseInfo info, JsCallback callback, View webView) {
        jsHandler.selectCache(info, callback, webView);
    }

    public void dispatchModel(Context context, NotifyNextShowInfo info) {
        jsHandler.dispatchModel(context, info);
    }

    public void clearCookie(BaseInfo info, JsCallback callback, View webView,String mUrl) {
        jsHandler.clearCookie(info, callback, webView,mUrl);
    }

    public void getHeaderInfo(JsCallback jsCallback, View webView, String sandboxCountry, String sandboxCountryCurrency, String sandboxLocalLanguage) {
        jsHandler.getHeaderInfo(jsCallback, webView, sandboxCountry, sandboxCountryCurrency, sandboxLocalLanguage);
    }

    public void sendResultText(RenderPageCompleteInfo info, WebLoadListener listener) {
        jsHandler.sendResultText(info, listener);
    }

    public void sendResultValue(RenderPageTimeoutInfo info, WebLoadListener listener) {
        jsHandler.sendResultValue(info, listener);
    }

    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        // The three values are passed on unchanged, so the handler can match requestCode to the
        // request it started.
        jsHandler.onActivityResult(requestCode, resultCode, data);
    }

    public void setCallback(JsCallback jsCallback) {
        // Replaces the callback stored in the handler, unlike the other methods, which pass a
        // callback with each call.
        jsHandler.setCallback(jsCallback);
    }

    public void handleLinkAction(WebViewPropertyInfo propertyInfo, JsCallback callback) {
        jsHandler.handleLinkAction(propertyInfo, callback);
    }

    public void handlePayment(PermissionInfo permissionInfo, JsCallback jsCallback) {
        jsHandler.handlePayment(permissionInfo, jsCallback);
    }
}
