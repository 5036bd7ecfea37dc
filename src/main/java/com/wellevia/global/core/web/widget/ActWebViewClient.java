/*
 * Forwards page start, finish, errors and url overrides to the WebViewBridgeManager singleton,
 * keeping the WebViewClient default behaviour alongside. Its own work is request interception:
 * when setIntercept got "1", requests whose url contains the font directory and ".ttf" are
 * answered from the app's assets, and every other request, or a font that is not in the assets,
 * goes to the default network load.
 */
package com.wellevia.global.core.web.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.web.jsbridge.WebViewBridgeManager;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * The page's WebViewClient: hands the page's start, finish, errors and bridge urls to the JS
 * bridge, and with the url's intercept=1 serves the page's fonts from the assets.
 */
public class ActWebViewClient extends WebViewClient {

    /** 仅拦截字体 */
    private static final String INTERCEPT_ENABLE_TTF = "1";
    /**
     * Searched for in the url, and the part of the url after it becomes the asset path.
     */
    private static final String FONT_DIR = "wmwebsources/font/";

    /** 拦截模式 */
    private String intercept;

    /**
     * Any value other than "1", null included, turns font interception off.
     */
    public void setIntercept(String intercept) {
        this.intercept = intercept;
        Logger2.debug("ActWebViewClient setIntercept intercept=" + intercept);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        WebViewBridgeManager.getInstance().onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger2.debug("ActWebViewClient onPageFinished url=" + url);
        WebViewBridgeManager.getInstance().onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        WebViewBridgeManager.getInstance().onReceivedError(view, request, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The bridge decides first; when it claims the url the default is not consulted.
        return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, url) || super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, request) || super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The check runs per request, so a later setIntercept applies to requests from then on.
        if (INTERCEPT_ENABLE_TTF.equals(intercept)) {
            InputStream font = getFontInputStream(view.getContext(), url);
            if (font != null) {
                return new WebResourceResponse("font/ttf", "UTF-8", font);
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The request overload is routed into the url overload so both entry points behave the
        // same.
        return shouldInterceptRequest(view, request.getUrl().toString());
    }

    /**
     * 获取指定url对应的assets/目录下字体
     */
    private InputStream getFontInputStream(Context context, String url) {
        // Both markers must be present, else the request is not served from the assets.
        if (TextUtils.isEmpty(url) || !url.contains(FONT_DIR) || !url.contains(".ttf")) {
            return null;
        }
        // Example: ".../wmwebsources/font/a/b.ttf?v=2" gives "a/b.ttf"; the cut ends 4 characters
        // past the first ".ttf", which drops any query string.
        String filePath = url.substring(url.indexOf(FONT_DIR) + FONT_DIR.length(), url.indexOf(".ttf") + 4);
        try {
            // An asset that does not exist throws, is caught and gives null, so the request falls
            // back to the network.
            return new BufferedInputStream(context.getAssets().open(filePath));
        } catch (Exception e) {
            Logger2.error("getFontInputStream " + e.getMessage());
            return null;
        }
    }
}
