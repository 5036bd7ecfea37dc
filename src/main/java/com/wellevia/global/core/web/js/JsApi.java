package com.wellevia.global.core.web.js;

import android.content.Context;
import android.view.View;

import com.wellevia.global.core.web.ActivitySDK;
import com.wellevia.global.core.web.models.BaseInfo;
import com.wellevia.global.core.web.models.DatabaseInfo;
import com.wellevia.global.core.web.models.NotifyNextShowInfo;
import com.wellevia.global.core.web.models.RenderPageCompleteInfo;
import com.wellevia.global.core.web.models.RenderPageTimeoutInfo;
import com.wellevia.global.core.web.models.UploadInfo;
import com.wellevia.global.core.web.innerbridge.JsCallback;
import com.wellevia.global.core.web.jsbridge.listener.WebLoadListener;

import java.util.Map;

/**
 * Native operations the JS bridge can trigger. In BaseJsImpl, replies go to the JsCallback as JSON
 * strings. Error codes are -2 for invalid input, -3 for no network or a failed request, and -4
 * when no OnJsActionListener is set. openUrl and clearCookie send no reply, and selectCache
 * replies only for "select". getHeaderInfo needs a non-null view.
 */
public interface JsApi {

    /**
     * @param context Context
     * @param info UploadInfo
     * @param mJsCallback jsCallback
     */
    void handleRequest(Context context, UploadInfo info, JsCallback mJsCallback);

    /**
     * @param context Context
     * @param info UploadInfo
     * @param mJsCallback jsCallback
     */
    void requestData(Context context, UploadInfo info, JsCallback mJsCallback);

    /**
     * http的请求
     * @param context Context
     * @param secretKey String
     * @param info BaseInfo
     * @param headMap Map
     * @param sandboxCountry String
     * @param sandboxCountryCurrency String
     * @param callback JsCallback
     */
    void httpRequest(Context context, String secretKey, BaseInfo info, Map<String, String> headMap, String sandboxCountry, String sandboxCountryCurrency, JsCallback callback);

    /**
     * 打开链接
     * @param activity Context
     * @param info BaseInfo
     * @param callback JsCallback
     */
    void openUrl(Context activity, BaseInfo info, JsCallback callback);

    /**
     * 分享
     * @param info BaseInfo
     * @param callback JsCallback
     * @param jsActionListener OnJsActionListener
     */
    void shareContent(BaseInfo info, JsCallback callback, ActivitySDK.OnJsActionListener jsActionListener);

    /**
     * 自定义
     * @param info baseInfo
     * @param callback  JsCallback
     * @param jsActionListener OnJsActionListener
     */
    void handleCustom(BaseInfo info, JsCallback callback, ActivitySDK.OnJsActionListener jsActionListener);

    /**
     * @param info BaseInfo
     * @param callback JsCallback
     * @param jsActionListener OnJsActionListener
     */
    void handleAction(BaseInfo info, JsCallback callback, ActivitySDK.OnJsActionListener jsActionListener);

    /**
     * JsDispatcher.close forwards here unchanged.
     */
    void close();

    /**
     * @param webView WebView
     */
    void attachView(View webView);

    /**
     * 缓存
     *
     * @param callback JsCallback
     * @param view View
     */
    void selectCache(DatabaseInfo info, JsCallback callback, View view);

    /**
     * @param context Context
     */
    void dispatchModel(Context context, NotifyNextShowInfo info);

    /**
     * 清除cookie
     *
     * @param callback JsCallback
     * @param webView View
     */
    void clearCookie(BaseInfo info, JsCallback callback, View webView,String mUrl);

    /**
     * 获取headerInfo.
     *
     * @param callback JsCallback
     * @param webView View
     */
    void getHeaderInfo(JsCallback callback, View webView, String sandboxCountry, String sandboxCountryCurrency, String sandboxLocalLanguage);

    /**
     * jsbridge处理相关
     * @param mInfo baseInfo
     */
    void handleBaseInfo(BaseInfo mInfo);

    /**
     * JsBridge处理渲染完成的方法，主要用于加载状态通知方面
     * @param info RenderPageCompleteInfo
     * @param listener WebLoadListener
     */
    void sendResultText(RenderPageCompleteInfo info, WebLoadListener listener);

    /**
     * JsBridge处理渲染超时的方法，主要用于加载状态通知方面
     * @param info RenderPageTimeoutInfo
     * @param listener WebLoadListener
     */
    void sendResultValue(RenderPageTimeoutInfo info, WebLoadListener listener);
}
