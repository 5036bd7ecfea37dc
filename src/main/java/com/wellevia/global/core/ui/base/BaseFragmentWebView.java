/*
 * Shows one WebView page inside a fragment. onInitData reads the start URL and navbar flag from
 * the arguments, then onInitView configures the WebView and loads that URL. The WebViewClient
 * toggles the progress bar and swaps in the error view when the main frame fails; the retry button
 * hides that view and reloads mUrl. Link clicks overwrite mUrl, so retry reloads the last
 * requested page. File uploads go through a system chooser whose result comes back in
 * onActivityResult to the callback held in uploadFiles, and back presses walk the WebView history
 * before leaving.
 */
package com.wellevia.global.core.ui.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentWebView extends BaseLanguageFragment {

    public final static String TAG = "---BaseFragmentWebView---";
    /**
     * Argument keys read in onInitData.
     */
    public final static String EXTRA_WEBVIEW_URL = "webview_url";
    public final static String EXTRA_SHOW_NAVBAR = "webview_showNavbar";

    @ViewMapping(str_ID = "global_base_web_view_title", type = "id")
    private SdkHeadTitleView mHeadTitleView;
    @ViewMapping(str_ID = "global_base_web_view_web", type = "id")
    private WebView mWebView;
    @ViewMapping(str_ID = "global_base_prompt_error", type = "id")
    private ConstraintLayout mErrorView;
    @ViewMapping(str_ID = "global_base_web_view_retry", type = "id")
    private Button mRetryBtn;
    @ViewMapping(str_ID = "global_base_web_view_progress", type = "id")
    private ProgressBar mProgressBar;
    private String mUrl;
    private boolean isShowNavbar;
    private boolean isReceiveError;
    /**
     * Titles received while the navbar is shown; the list is created lazily and released in
     * onDestroy.
     */
    private List<String> titles = null;
    /**
     * Titles longer than this are cut to TITLE_MAX_LENGTH - 1 characters plus "...".
     */
    private static final int TITLE_MAX_LENGTH = 10;

    @Override
    protected String getLayoutId() {
        return "global_fragment_base_webview";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Uri result;
            // Request code 0 matches the one used by openFileChooseProcess. The callback is
            // cleared after it answers, so it is not invoked a second time.
            if (requestCode == 0 && uploadFiles != null) {
                result = data == null || resultCode != Activity.RESULT_OK ? null
                        : data.getData();
                uploadFiles.onReceiveValue(new Uri[]{result});
                uploadFiles = null;
            }
        } else if (resultCode == Activity.RESULT_CANCELED && uploadFiles != null) {
            uploadFiles.onReceiveValue(null);
            uploadFiles = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through the WebView history first; the press is passed on only when there is
        // no earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onInitData() {
        // Without arguments, mUrl stays null and the navigation bar stays hidden.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUrl = bundle.getString(EXTRA_WEBVIEW_URL);
            isShowNavbar = bundle.getBoolean(EXTRA_SHOW_NAVBAR);
        }
        Logger2.info(TAG + "url : " + mUrl);
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    private void loadUrl(String url) {
        // Reset before each load; showErrorView sets it again if the main frame fails.
        isReceiveError = false;
        mWebView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setViews() {
        // With the navbar shown, the back arrow goes through onBackPressed, so it also walks the
        // WebView history; the close action does nothing.
        if (isShowNavbar) {
            mHeadTitleView.setVisibility(View.VISIBLE);
            mHeadTitleView.setLeftVisibility(View.VISIBLE);
            mHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
                @Override
                public void clickNavBack() {
                    onBackPressed();
                }

                @Override
                public void clickNavClose() {
                }
            });
        } else {
            mHeadTitleView.setVisibility(View.GONE);
        }
        // Retry reloads mUrl, which shouldOverrideUrlLoading keeps pointed at the last requested
        // link, so it is not necessarily the starting URL.
        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideErrorView();
                loadUrl(mUrl);
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        // 设置是否支持缩放
        webSettings.setSupportZoom(false);
        // 设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setBuiltInZoomControls(false);
        // 设置在WebView内是否采用概览模式加载页面
        webSettings.setLoadWithOverviewMode(true);
        // 设置html标签中<meta name="viewport">标签的内容中缩放参数是否有用。默认为false。
        webSettings.setUseWideViewPort(true);
        // 设置WebView是否应加载图像资源
        webSettings.setLoadsImagesAutomatically(true);
        // 设置是否允许加载javaScript脚本
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 指定页面的渲染宽度(NarrowColumns为一列，适应WebView显示范围，没有水平滚动条)
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 保存密码
        webSettings.setSavePassword(false);
        // 保存表单数据
        webSettings.setSaveFormData(false);
        // 设置WebView是否使用缓存，参数LOAD_NO_CACHE表示不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置DOM存储是否可用
        webSettings.setDomStorageEnabled(false);
        // 请求焦点
        mWebView.requestFocus();
        // 设置滚动条的风格
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // HTTPS pages may not load HTTP subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                // Together with onPageStarted, this keeps the progress bar visible from page start
                // until the page finishes.
                mProgressBar.setVisibility(View.GONE);
                super.onPageFinished(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                mProgressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webReq, WebResourceError webError) {
                super.onReceivedError(webView, webReq, webError);
                Logger2.error(TAG + "onReceivedError : ");
                // Only a failing main document replaces the page; failed images or scripts leave
                // it as it is.
                if (webReq.isForMainFrame()) {
                    showErrorView();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int statusCode = errorResponse.getStatusCode();
                // Only main-frame 404 and 500 replace the page with the error view; other HTTP
                // errors are just logged.
                if (request.isForMainFrame() && (404 == statusCode || 500 == statusCode)) {
                    showErrorView();
                }
                Logger2.error(TAG + "statusCode : " + statusCode);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String uurl) {
                Logger2.info(TAG + "shouldOverrideUrlLoading : < N " + uurl);
                mUrl = uurl;
                return shouldOverride();
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Logger2.info(TAG + "shouldOverrideUrlLoading : N " + request.getUrl());
                mUrl = request.getUrl().toString();
                return shouldOverride();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger2.error(TAG + "onReceivedError : errorCode = " + errorCode + " description = " + description + " failingUrl = " + failingUrl);
                // This older callback carries no frame information, so any error reported here
                // shows the error view.
                showErrorView();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger2.info(TAG + "onReceivedTitle : " + title);
                if (isShowNavbar) {
                    // Example: a 15-character title becomes its first 9 characters plus "...", 12
                    // in all. An empty or null title still reaches setTitleText.
                    if (title != null && title.length() > 0) {
                        if (title.length() > TITLE_MAX_LENGTH) {
                            title = title.substring(0, TITLE_MAX_LENGTH - 1) + "...";
                        }
                        if (titles == null) {
                            titles = new ArrayList<>();
                        }
                        titles.add(title);
                    }
                    mHeadTitleView.setTitleText(title);
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // The callback is held until onActivityResult answers it; returning true tells the
                // WebView the chooser is handled here.
                uploadFiles = filePathCallback;
                openFileChooseProcess();
                return true;
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are handed to whatever app handles the URL through ACTION_VIEW instead
                // of being saved by the WebView.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // Loads only after every client is set, so the first page already reports progress and
        // errors.
        loadUrl(mUrl);
    }

    /**
     * Returning true stops the WebView's own navigation; returning false lets it load the URL
     * itself.
     */
    private boolean shouldOverride() {
        WebView.HitTestResult hitTestResult = mWebView.getHitTestResult();
        // Without a hit-test result, the WebView loads the link normally.
        if (hitTestResult == null) {
            return false;
        }
        int type = hitTestResult.getType();
        // 非http链接不在WebView内加载
        if (!mUrl.startsWith("http")) {
            return true;
        }
        // Type 0 is HitTestResult.UNKNOWN_TYPE, meaning no known element was hit, and the WebView
        // then loads the URL itself. For any other type, the fragment loads mUrl explicitly and
        // consumes the event.
        if (type == 0) {
            return false;
        } else {
            // 在当前WebView内加载跳转链接
            mWebView.clearFocus();
            mWebView.loadUrl(mUrl);
            return true;
        }
    }

    private ValueCallback<Uri[]> uploadFiles;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void openFileChooseProcess() {
        // Accepts any openable file type; request code 0 is the one checked in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, ""), 0);
    }

    /**
     * Hides the WebView and clears the navbar title, so the old page title does not stay over the
     * error.
     */
    private void showErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        isReceiveError = true;
        if (isShowNavbar) {
            mHeadTitleView.setTitleText("");
        }
    }

    private void hideErrorView() {
        mErrorView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Stops loading and destroys the WebView before super.onDestroy. mWebView is set to null
        // so that the null check guards against a second call.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        if (titles != null) {
            titles.clear();
            titles = null;
        }
        super.onDestroy();
    }
}
