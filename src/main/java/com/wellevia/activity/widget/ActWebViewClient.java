/*
 * Routes a page's navigation, errors and resource loads, and serves some resources from local
 * files instead of the network. Resource loads pass through the string form of
 * shouldInterceptRequest. It tries, in order, the actlocalfile scheme (cache, preloaded folder or
 * download) and the actcustomprotocol scheme (a raw file path). It then applies the mode set by
 * setIntercept: bundled fonts from assets for mode 1, or cached files marked by a loadPath query
 * for mode 2. Page lifecycle events and errors are forwarded to WebViewBridgeManager. setIntercept
 * must be called before the page loads so that interception uses the right mode and paths.
 */
package com.wellevia.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.activity.cache.WebViewCacheManager;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.offline.PreloadManager;
import com.wellevia.activity.utils.ActivityLogger;
import com.wellevia.activity.utils.DeviceInfo;
import com.wellevia.activity.utils.JsActionHelper;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NetUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * web view client
 */
public class ActWebViewClient extends WebViewClient {

    public static final String INTERCEPT_KEY = "intercept";
    /** 仅拦截字体 */
    private static final String INTERCEPT_ENABLE_TTF = "1";
    /** 拦截所有文件类型 */
    private static final String INTERCEPT_ENABLE_ALL_FILE = "2";
    /** 拦截模式 */
    private String mIntercept;
    /**
     * For actlocalfile URLs missing from the cache, chooses between loading from the preloaded
     * folder given by mPrefixUrl and mUrl and downloading the file.
     */
    private boolean newLoadType = false;
    private String mPrefixUrl = "";
    private String mUrl = "";

    /**
     * Set by clearHistory() and used up by the next onPageFinished, so the page that just finished
     * loading is the one left in history.
     */
    private boolean clearHistory = false;

    public void clearHistory() {
        clearHistory = true;
    }

    /**
     * 获取指定url对应的assets/目录下字体
     *
     * @param context 上下文，用于获取assets目录句柄
     * @param fileUrl 字体url
     * @return 返回inputStream
     */
    public InputStream getFontInputStream(Context context, String fileUrl) {
        if (TextUtils.isEmpty(fileUrl)) {
            return null;
        }
        Logger.d("font load url:" + fileUrl);

        if (fileUrl.contains("wmwebsources/font/") && fileUrl.contains(".ttf")) {
            // The asset path is the text between the marker and the end of .ttf, and 18 is the
            // marker's length. So .../wmwebsources/font/a/b.ttf?v=1 opens the asset a/b.ttf.
            String filePath = fileUrl.substring(fileUrl.indexOf("wmwebsources/font/") + 18, fileUrl.indexOf(".ttf") + 4);

            try {
                if (!TextUtils.isEmpty(filePath)) {
                    Logger.d("font filePath:" + fileUrl);
                    InputStream stream = context.getAssets().open(filePath);
                    return new BufferedInputStream(stream);
                }
            } catch (IOException e) {
                Logger.e("getFontInputStream IOException e = " + e.getMessage());
            }
        }
        // Null is returned when the URL has no font marker or the asset cannot be opened.
        return null;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (clearHistory) {
            clearHistory = false;
            view.clearHistory();
        }
        super.onPageFinished(view, url);
        Logger.d("ActWebViewClient onPageFinished url=" + url);
        ActivityLogger.log(ActivityLogger.TAG, "activity dialog webview onPageFinished.");
        WebViewBridgeManager.getInstance().onPageFinished(view, url);
        if (view != null) {
            DeviceInfo.fixHuaweiWebViewSize(view);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        ActivityLogger.log(ActivityLogger.TAG, "activity dialog webview onPageStarted.");
        WebViewBridgeManager.getInstance().onPageStarted(view, url, favicon);
    }

    /**
     * 旧版回调，请求资源异常时使用
     *
     * @param view        webview
     * @param errorCode   错误码
     * @param description 错误描述
     * @param failingUrl  资源请求的链接
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        // This legacy overload only logs; only the request-based overload below forwards errors to
        // the bridge.
        Logger.e("onReceivedError Deprecated code = " + errorCode);
        Logger.e("onReceivedError Deprecated description = " + description);
        Logger.e("onReceivedError Deprecated failingUrl = " + failingUrl);
    }

    /**
     * 请求资源异常时使用
     *
     * @param view    webview
     * @param request 资源请求
     * @param error   错误状态
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        int errorCode = error.getErrorCode();
        String failingUrl = request.getUrl().toString();
        CharSequence description = error.getDescription();

        Logger.e("code = " + errorCode);
        Logger.e("description = " + description);
        Logger.e("url = " + failingUrl);

        // This overload is called for subresources as well as the main frame, so the bridge sees
        // every failed request.
        WebViewBridgeManager.getInstance().onReceivedError(view, request, error);
    }

    /**
     * 请求资源返回HTTP错误状态时使用
     *
     * @param view     WebView
     * @param request  请求对象
     * @param errorRsp 返回的具体资源错误信息和状态码
     */
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorRsp) {
        super.onReceivedHttpError(view, request, errorRsp);
    }

    /**
     * 设置拦截模式及加载路径
     */
    public void setIntercept(String enable, String prefixUrl, String url, boolean loadType) {
        // enable is compared with 1 and 2 in shouldInterceptRequest; any other value, including
        // null, turns off the font and all-file branches.
        this.mIntercept = enable;
        this.mPrefixUrl = prefixUrl;
        this.mUrl = url;
        this.newLoadType = loadType;
        Logger.d("ActWebViewClient setIntercept mIntercept=" + mIntercept + ", mPrefixUrl = " + mPrefixUrl);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The base implementation of this overload calls the string overload below, so all
        // interception logic lives there; WebView calls it on a background thread.
        Logger.d("shouldInterceptRequest mIntercept = " + mIntercept + ", request = " + request + ", thread = " + Thread.currentThread());
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Logger.d("shouldInterceptRequest mIntercept = " + mIntercept + ", url = " + url + ", thread = " + Thread.currentThread());

        if (JsActionHelper.isLocalFilePath(url)) {
            String replace = "actlocalfile://".toLowerCase();
            url = url.replace(replace, "https://");

            try {
                String localPath;
                String queryParams = NetUtils.getQueryParam(url, "closelocalcache");
                // closelocalcache=1 skips the cache and always downloads. Otherwise the cache is
                // tried first, and only a miss falls back to the folder or to a download,
                // depending on newLoadType.
                if (!TextUtils.equals("1", queryParams)) {
                    localPath = WebViewCacheManager.getInstance().get(url);
                    if (TextUtils.isEmpty(localPath)) {
                        if (newLoadType) {
                            localPath = PreloadManager.getInstance().loadLocalFolderFile(mPrefixUrl, mUrl, url);
                        } else {
                            localPath = PreloadManager.getInstance().downloadAndCacheFile(url);
                        }
                    }
                } else {
                    localPath = PreloadManager.getInstance().downloadAndCacheFile(url);
                }

                Logger.d("shouldInterceptRequest load cache localPath =" + localPath);

                if (TextUtils.isEmpty(localPath)) {
                    // 从本地文件读取数据失败，去网络加载
                    return super.shouldInterceptRequest(view, url);
                }

                // An exception in this branch is only logged, and the rewritten https URL then
                // goes through the remaining checks.
                FileInputStream targetStream = new FileInputStream(localPath);
                String contentType = HttpURLConnection.guessContentTypeFromStream(targetStream);
                WebResourceResponse webResourceResponse = new WebResourceResponse(contentType, "UTF-8", targetStream);

                return webResourceResponse;
            } catch (Exception e) {
                Logger.e("shouldInterceptRequest Exception e =" + e.getMessage() + " , remoteUrl = " + url);
            }
        }

        if (JsActionHelper.isCustomProtocolPath(url)) {
            try {
                // 自定义网页资源协议
                String replace = "actcustomprotocol://".toLowerCase();
                String filePath = url.replace(replace, "");
                FileInputStream targetStream = new FileInputStream(filePath.trim());

                Logger.d("shouldInterceptRequest load local filePath =" + filePath);
                String contentType = HttpURLConnection.guessContentTypeFromStream(targetStream);
                return new WebResourceResponse(contentType, "UTF-8", targetStream);
            } catch (Exception e) {
                Logger.d("shouldInterceptRequest Exception e =" + e.getMessage());
            }
        }

        // In font mode the bridge decides which URLs are intercepted. The response allows any
        // origin because fonts are loaded under CORS rules, and its stream is null when the asset
        // is missing.
        if (INTERCEPT_ENABLE_TTF.equals(mIntercept) && WebViewBridgeManager.getInstance().shouldInterceptRequest(view, url)) {
            try {
                WebResourceResponse response = new WebResourceResponse("application/octet-stream", "UTF-8", getFontInputStream(view.getContext(), url));
                Map<String, String> fillAllowOriginFix = new HashMap<>();
                fillAllowOriginFix.put("access-control-allow-origin", "*");
                response.setResponseHeaders(fillAllowOriginFix);
                return response;
            } catch (Exception e) {
                Logger.e("shouldInterceptRequest Exception e = " + e.getMessage());
            }
        } else if (INTERCEPT_ENABLE_ALL_FILE.equals(mIntercept)) {
            Map<String, String> query = NetUtils.parseParams(url);
            String loadPath = query.get("loadPath");
            if (TextUtils.equals("actlocalfile", loadPath)) {
                query = NetUtils.parseParams(url);
                String loadPath2 = query.get("loadPath");
                if (TextUtils.equals("actlocalfile", loadPath2)) {
                    try {
                        String fileUrl = url.substring(0, url.indexOf("?"));
                        Logger.d("shouldInterceptRequest fileUrl =" + fileUrl);
                        String localFilePath = WebViewCacheManager.getInstance().get(fileUrl);
                        Logger.d("shouldInterceptRequest localFilePath =" + localFilePath);

                        // A font that is not cached, or whose cached file is gone, gets an empty
                        // response at once while a download starts in the background, so the page
                        // does not wait for the download.
                        if (TextUtils.equals("1", query.get("isFont")) && (TextUtils.isEmpty(localFilePath) || !new File(localFilePath).exists())) {
                            PreloadManager.getInstance().downloadAsync(fileUrl, null);
                            Logger.d("isFont emptyResponse");
                            ByteArrayInputStream input = new ByteArrayInputStream(new byte[0]);
                            WebResourceResponse response = new WebResourceResponse("text/html", "UTF-8", input);

                            Map<String, String> fillAllowOriginFix = new HashMap<>();

                            fillAllowOriginFix.put("access-control-allow-origin", "*");
                            response.setResponseHeaders(fillAllowOriginFix);
                            return response;
                        }

                        // Other files missing from the cache are downloaded synchronously on this
                        // WebView thread; if the result is still empty, the request falls through
                        // to the network load at the end.
                        if (TextUtils.isEmpty(localFilePath)) {
                            localFilePath = PreloadManager.getInstance().downloadAndCacheFile(fileUrl);
                        }
                        Logger.d("shouldInterceptRequest localFilePath =" + localFilePath);
                        if (!TextUtils.isEmpty(localFilePath)) {
                            FileInputStream targetStream = new FileInputStream(localFilePath);
                            String contentType = HttpURLConnection.guessContentTypeFromStream(targetStream);
                            WebResourceResponse webResourceResponse = new WebResourceResponse(contentType, "UTF-8", targetStream);

                            // key不要写错，注意是access-control-allow-origin
                            Map<String, String> fillAllowOriginFix = new HashMap<>();
                            fillAllowOriginFix.put("access-control-allow-origin", "*");
                            webResourceResponse.setResponseHeaders(fillAllowOriginFix);
                            return webResourceResponse;
                        }
                    } catch (Exception e) {
                        Logger.d("shouldInterceptRequest url =" + url + ", e = " + e.getMessage());
                        return super.shouldInterceptRequest(view, url);
                    }
                }
            }
        }

        return super.shouldInterceptRequest(view, url);
    }

    /**
     * 请求资源信息时使用
     *
     * @param view    WebView
     * @param request 请求的资源信息
     * @return 拦截url 或者继续执行
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Logger.d("shouldOverrideUrlLoading request loading = " + request);
        // The bridge is asked first; when it declines, the base class passes the URL string to the
        // overload below, which applies the scheme filter.
        return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, request) || super.shouldOverrideUrlLoading(view, request);
    }

    /**
     * 旧版回调，请求资源是url时使用
     *
     * @param view WebView
     * @param url  请求的资源url
     * @return 拦截url 或者继续执行
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.d("shouldOverrideUrlLoading url loading = " + url);
        // An empty URL is left to WebView. Any scheme other than http, https, file and yy is
        // swallowed, so tel:123 returns true and nothing loads; allowed URLs go to the bridge and
        // then to the default.
        if (TextUtils.isEmpty(url)) {
            return false;
        } else if (!url.startsWith("http://")
            && !url.startsWith("https://")
            && !url.startsWith("file:///")
            && !url.startsWith("yy://")) {
            Logger.d("shouldOverrideUrlLoading, url = " + url);
            return true;
        }

        return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, url) || super.shouldOverrideUrlLoading(view, url);
    }
}
