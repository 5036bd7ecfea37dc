/*
 * Hosts an on-demand page in a WebView that the layout supplies under the id vodWebView. It sizes
 * the WebView to a 16:9 box scaled to a percentage of the screen, and covers it with an error
 * panel when a page fails to load. onUpdateInfo is the entry point: it shows or hides the
 * container, configures the WebView and loads the URL only on the call that first looks it up, and
 * resizes it on every visible call. The error panel is created by the first failure, offers close
 * and reload through the NetErrorListener callbacks, and is hidden again on each visible update.
 * If the page renderer dies, the WebView is swapped for a blank one with the same id, so the next
 * update sets it up again.
 */
package com.wellevia.activity.video.vod;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResUtils;
import com.wellevia.activity.utils.ScreenUtils2;
import com.wellevia.activity.video.live.LiveShowUtil;
import com.wellevia.activity.widget.NetErrorLayout;

/**
 * 点播网页容器
 */
public class VodWebViewContainer extends RelativeLayout implements NetErrorLayout.NetErrorListener{
    /**
     * Null until the first visible onUpdateInfo, and set back to null when the renderer process is
     * gone.
     */
    private WebView mWebView;
    /**
     * Created by the first showErrorLayout and kept for the life of the container.
     */
    private NetErrorLayout mNetErrorLayout;

    public VodWebViewContainer(Context context) {
        super(context);
    }

    public VodWebViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VodWebViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Posted, so it runs on the UI thread after work already queued there, including a
     * showErrorLayout that was itself posted earlier.
     */
    public void hideErrorLayout() {
        if (mNetErrorLayout != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    mNetErrorLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Close button on the error panel; VodShowUtil does the actual closing.
     */
    @Override
    public void onErrorClose() {
        VodShowUtil.close();
    }

    /**
     * Retry button; reloads the current page in the same WebView.
     */
    @Override
    public void onReload() {
        mWebView.reload();
    }

    /**
     * proportion is a percentage of the largest 16:9 box that fits the screen; show false only
     * hides the container and leaves the WebView and its page as they are.
     */
    public void onUpdateInfo(String url, int proportion, boolean show) {
        if (show) {
            setVisibility(View.VISIBLE);
            // existed is false only on the call that looks the WebView up, so only that call
            // configures it and loads a URL, and URLs passed on later calls are not loaded. If
            // that first call brings an empty URL, nothing is loaded until the WebView is
            // replaced.
            boolean existed = true;
            if (mWebView == null) {
                mWebView = findViewById(ResUtils.getViewId(getContext(), "vodWebView"));
                existed = false;
            }
            int webWith;
            int webHeight;
            // 按16:9比例适配屏幕
            float ratio = Math.min(ScreenUtils2.getScreenWidth(mWebView.getContext()) / 16f, ScreenUtils2.getScreenHeight(mWebView.getContext()) / 9f);
            webWith = (int) (16 * ratio * proportion / 100);
            webHeight = (int) (9 * ratio * proportion / 100);
            Logger.d("OnUpdateInfo width=" + webWith + ", height=" + webHeight);
            mWebView.setBackgroundColor(0);
            if (!TextUtils.isEmpty(url) && mWebView != null && !existed) {
                WebSettings set = mWebView.getSettings();
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                mWebView.getSettings().setUseWideViewPort(true);
                mWebView.getSettings().setGeolocationEnabled(true);
                mWebView.getSettings().setDatabaseEnabled(true);
                mWebView.getSettings().setDomStorageEnabled(true);
                set.setSupportZoom(true);
                set.setBuiltInZoomControls(true);
                set.setDisplayZoomControls(false);
                set.setTextZoom(100);
                set.setPluginState(WebSettings.PluginState.ON);
                mWebView.setWebChromeClient(new WebChromeClient());
                set.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);// 兼容http和https
                set.setPluginState(WebSettings.PluginState.ON);// 当前版本已被废弃。建议，不需要设置。
                set.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
                set.setAllowFileAccess(true);// 设置可以访问文件
                set.setLoadsImagesAutomatically(true);// 支持自动加载图片
                set.setDefaultTextEncodingName("utf-8");// 设置编码格式
                set.setMediaPlaybackRequiresUserGesture(false);
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        view.getSettings().setJavaScriptEnabled(true);
                        super.onPageFinished(view, url);
                    }

                    // Returning false keeps every navigation inside this WebView instead of
                    // handing it to another app.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    // Delegates to LiveShowUtil after the base class. On newer systems the base
                    // implementation forwards main-frame failures to the older overload below, and
                    // that overload is what shows the error panel.
                    @TargetApi(Build.VERSION_CODES.M)
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        LiveShowUtil.onReceivedError(view, request, error);
                    }

                    // The only path that shows the error panel; older systems call it directly.
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        showErrorLayout();
                        LiveShowUtil.onReceivedError(view,errorCode,description,failingUrl);
                    }

                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                        super.onReceivedHttpError(view, request, errorResponse);
                        LiveShowUtil.onReceivedHttpError(view, request, errorResponse);
                    }

                    // Returning true tells the system the app has dealt with the dead renderer, so
                    // the app process keeps running instead of being killed with it.
                    @TargetApi(Build.VERSION_CODES.O)
                    @Override
                    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                        Logger.d("VodWebViewContainer onRenderProcessGone detail = " + detail + ", view = " + view);
                        if (detail != null) {
                            Logger.d("VodWebViewContainer onRenderProcessGone didCrash = " + detail.didCrash() + ", detail.rendererPriorityAtExit = " + detail.rendererPriorityAtExit());
                        }
                        // The dead view can't be reused, so it is removed and destroyed, and a
                        // blank WebView with the same id takes its index and layout params.
                        // Clearing mWebView makes the next visible onUpdateInfo find the blank
                        // view by id, configure it and load the URL again; until then the
                        // container stays hidden.
                        if (view == mWebView) {
                            ViewGroup parent = (ViewGroup) view.getParent();
                            int index = parent.indexOfChild(view);
                            ViewGroup.LayoutParams lp = view.getLayoutParams();
                            parent.removeView(view);
                            view.destroy();
                            WebView fresh = new WebView(getContext());
                            fresh.setId(view.getId());
                            parent.addView(fresh, index, lp);
                            mWebView = null;
                            setVisibility(View.GONE);
                        }
                        return true;
                    }

                });

                mWebView.setBackgroundColor(0);
                mWebView.setInitialScale(2);

                ActivitySDK.getInstance().setUniWebView(mWebView, null);
                mWebView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
                mWebView.loadUrl(url);
                Logger.d("webview loadurl=" + url);
            }
            // The cast assumes the WebView sits directly inside this RelativeLayout.
            if (mWebView != null) {
                LayoutParams params = (LayoutParams) mWebView.getLayoutParams();
                params.width = webWith;
                params.height = webHeight;
                mWebView.setLayoutParams(params);
            }
            hideErrorLayout();

            Logger.e("OnUpdateInfo down");
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * The first failure builds the panel and shows it at once on the calling thread, full size and
     * white, added last so it covers the page. Later failures post the showing to the UI thread
     * instead. The -1 and true arguments are passed through unchanged.
     */
    public void showErrorLayout() {
        if (mNetErrorLayout != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    Logger.e("LiveShowView showErrorLayout");
                    mNetErrorLayout.setVisibility(View.VISIBLE);
                    mNetErrorLayout.showErrorImage(-1, true);
                }
            });
        }  else {
            mNetErrorLayout = new NetErrorLayout(getContext());
            mNetErrorLayout.setNetErrorListener(this);
            LayoutParams paramError = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            addView(mNetErrorLayout, paramError);
            mNetErrorLayout.setVisibility(View.VISIBLE);
            mNetErrorLayout.setBackgroundColor(Color.WHITE);
            mNetErrorLayout.showErrorImage(-1, true);
        }
    }

}
