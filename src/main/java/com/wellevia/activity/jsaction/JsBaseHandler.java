/*
 * Declares the base bridge operations that JsActionHandler extends. Many methods receive their
 * context as explicit arguments rather than from fields: an Android Context, the web View, or app
 * and channel identifiers. Exactly two methods, replyString and replyBool, answer through a
 * BaseWebViewBridge.PageListener instead of a JsCallback.
 */
package com.wellevia.activity.jsaction;

import android.content.Context;
import android.view.View;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.jsbridge.BaseWebViewBridge;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.DatabaseInfo;
import com.wellevia.activity.models.DownloadUrlInfo;
import com.wellevia.activity.models.OpenOutInfo;
import com.wellevia.activity.models.ResourceUrlInfo;
import com.wellevia.activity.models.UploadInfo;
import com.wellevia.activity.models.UrlExpireInfo;
import com.wellevia.jsbridge.JsCallback;

import java.util.Map;

public interface JsBaseHandler {

    void close();

    /**
     * This is the only method in either interface that returns its result directly rather than
     * through a callback or listener.
     */
    boolean isValid(String url);

    void uploadImage(Context context, UploadInfo uploadInfo, JsCallback jsCallback);

    void openImagePick(Context context, UploadInfo uploadInfo, JsCallback jsCallback);

    void onRequest(Context context, UrlExpireInfo urlExpireInfo);

    void openExternalUrl(Context mContext, OpenOutInfo openOutInfo, JsCallback jsCallback);

    /**
     * The caller supplies the public key, the device header map, and the app and channel
     * identifiers on each call. The same appId and channelId pair is also passed to getDeviceInfo.
     */
    void ajaxRequest(Context mContext, String mPublicKey, BaseInfo baseInfo, Map<String, String> mDeviceHeaderMap, String appId, String channelId, JsCallback jsCallback);


    void showView(View webView);

    void openPage(BaseInfo baseInfo);

    /**
     * onJsAction, handleReportAction and handleShareAction each take an
     * ActivitySDK.OnJsActionListener alongside the JsCallback.
     */
    void onJsAction(BaseInfo baseInfo, JsCallback jsCallback, ActivitySDK.OnJsActionListener mOnJsActionListener);

    /**
     * handleCache, clearCookie and getDeviceInfo are given the web View as a generic View.
     */
    void handleCache(DatabaseInfo databaseInfo, JsCallback jsCallback, View webView);

    void replyString(DownloadUrlInfo downloadUrlInfo, BaseWebViewBridge.PageListener pageListener);

    void replyBool(ResourceUrlInfo resourceInfo, BaseWebViewBridge.PageListener pageListener);



    void clearCookie(JsCallback jsCallback, View webView, String url);

    void getDeviceInfo(JsCallback jsCallback, View webView, String mConnectInfo, String appId, String channelId);





    void handleReportAction(BaseInfo baseInfo, JsCallback jsCallback, ActivitySDK.OnJsActionListener mOnJsActionListener);

    void handleShareAction(BaseInfo baseInfo, JsCallback jsCallback, ActivitySDK.OnJsActionListener mOnJsActionListener);




}
