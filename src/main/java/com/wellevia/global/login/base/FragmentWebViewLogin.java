/*
 * Hosts a WebView for a third-party login page and reports the outcome to the host activity as an
 * activity result. onInitData reads the start URL, title and intercept URLs from the arguments,
 * and onInitView then builds the title bar, configures and loads the WebView and wires the retry
 * button, so the arguments must be read first. While pages load, the WebViewClient watches
 * navigation: a URL starting with the redirect prefix ends the fragment with RESULT_OK and that
 * URL, a URL equal to the pws URL goes to an external app, and some load errors swap the WebView
 * for an error panel. Backing out past the first page returns RESULT_CANCELED.
 */
package com.wellevia.global.login.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.ui.BaseFragment;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.UrlUtils;

import java.net.HttpURLConnection;

/**
 * 第三方登录 web 界面
 */
public class FragmentWebViewLogin extends BaseFragment {

    // ------------------------------------------------------- View --------------------------------------------------------------------------------------
    @ViewMapping(str_ID = "global_mail_ru_title", type = "id")
    SdkHeadTitleView titleView;

    @ViewMapping(str_ID = "global_mail_ru_login_view", type = "id")
    WebView webView;

    @ViewMapping(str_ID = "global_mail_ru_view_progress", type = "id")
    ProgressBar progressBar;

    @ViewMapping(str_ID = "global_warm_net_error", type = "id")
    ConstraintLayout errorLayout;

    @ViewMapping(str_ID = "global_warm_net_retry", type = "id")
    Button retryButton;

    @ViewMapping(str_ID = "global_warm_net_hint", type = "id")
    TextView hintText;

    /**
     * Filled from the arguments in onInitData; reInterceptUrl is matched as a prefix and
     * pwsInterceptUrl by exact equality in shouldOverrideUrlLoading.
     */
    private String loadUrl;
    private String headTitle;
    private String reInterceptUrl;  // 重定向拦截 url
    private String pwsInterceptUrl;  // pws 拦截 url
    /**
     * Defaults to true, so cookies are cleared before the first load unless the caller passes
     * is_remove_cookie as false.
     */
    private boolean removeCookie = true;
    /**
     * Network errors show the error panel only for URLs starting with this prefix.
     */
    private final String crunchyrollHost = "https://sso.crunchyroll.com";
    /**
     * Main-frame HTTP errors on URLs with this prefix never show the error panel.
     */
    private final String twitterApiUrl = "https://api.twitter.com";

    // -------------------------------------------------------other -------------------------------------------------------
    private void callCancel() {
        // RESULT_CANCELED is what CrLoginWebPlatform turns into a login cancel, so it must be set
        // before finishing.
        Intent intent = new Intent();
        mActivity.setResult(Activity.RESULT_CANCELED, intent);
        finishSelf();
    }

    /**
     * hideErrorView and showErrorView are exact inverses, so the WebView and the error panel are
     * never visible together.
     */
    private void hideErrorView() {
        errorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    private void showErrorView() {
        errorLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    // ---------------------------------- protected--------------------------------------
    @Override
    protected String getLayoutId() {
        return "global_fragment_mail_ru_login";
    }

    protected void initTitleView() {
        titleView.setLeftVisibility(View.VISIBLE);
        titleView.setRightVisibility(View.VISIBLE);
        titleView.setTitleText(headTitle);
        // Back goes through onBackPressed so it walks the page history first; close finishes
        // without calling setResult here.
        titleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                // 处理历史记录
                onBackPressed();
            }

            @Override
            public void clickNavClose() {
                // 结束界面
                finishSelf();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Steps back while the WebView has history; only from the first page does it leave and
        // report a cancel.
        if(webView != null && webView.canGoBack()) {
            webView.goBack();
        }else {
            super.onBackPressed();
            callCancel();
        }
    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys leave these fields null; re_intercept is required, because
            // reInterceptUrl is passed to String.startsWith, which throws on null.
            loadUrl = bundle.getString("loginLoadUrl");
            headTitle = bundle.getString("headTitle");
            reInterceptUrl = bundle.getString("re_intercept");
            pwsInterceptUrl = bundle.getString("pws_intercept");
            removeCookie = bundle.getBoolean("is_remove_cookie", true);
            Logger2.info("--FragmentWebViewLogin--mReInterceptedUrl = " + reInterceptUrl);
        }
    }

    @Override
    protected void onInitView() {
        // initWebView starts loading loadUrl at once, so the title and argument fields must
        // already be set; the retry button is wired afterwards.
        initTitleView();
        initWebView();
        setupRetryButton();
    }

    private void clearCookies() {
        // removeAllCookies runs asynchronously, and the null callback means loadUrl is not held
        // back until it completes.
        CookieSyncManager.createInstance(mActivity);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeAllCookies(null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        if (removeCookie) {
            clearCookies();
        }
        WebSettings webSettings = webView.getSettings();

        webSettings.setSupportZoom(false);      //缩放
        webSettings.setBuiltInZoomControls(false);  //显示缩放工具
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadsImagesAutomatically(true);
        // The WebView stores neither passwords nor form data typed into the login page.
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // A fixed desktop browser user agent string replaces the WebView default for every page
        // this view loads.
        String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/94.0.4606.71 Safari/537.36";
        webSettings.setUserAgentString(userAgent);

        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                // The progress bar is visible between onPageStarted and onPageFinished, and
                // onProgressChanged fills it in between.
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(webView, s);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(webView, s, bitmap);
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Logger2.info("--FragmentWebViewLogin--onReceivedError : " + error.getDescription() + error.getErrorCode());
                // Requests that UrlUtils.isValidUrl rejects are ignored; of the rest, only
                // failures under crunchyrollHost switch to the error panel, so failed requests on
                // other hosts leave the page in place.
                if (!UrlUtils.isValidUrl(request.getUrl().toString())) {
                    return;
                }
                if (request.getUrl() != null) {
                    String errorUrl = request.getUrl().toString();
                    Logger2.info("--FragmentWebViewLogin--onReceivedError errorUrl: " + errorUrl);
                    if(errorUrl.startsWith(crunchyrollHost)){
                        showErrorView();
                    }
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (!UrlUtils.isValidUrl(request.getUrl().toString())) {
                    return;
                }
                int statusCode = errorResponse.getStatusCode();
                // Only main-frame 404 and 500 responses show the error view. URLs starting with
                // twitterApiUrl are excluded by isIgnoredError.
                if (request.isForMainFrame() && ((HttpURLConnection.HTTP_NOT_FOUND == statusCode) || (HttpURLConnection.HTTP_INTERNAL_ERROR == statusCode))) {
                    if(!isIgnoredError(request.getUrl().toString())){
                        showErrorView();
                    }
                }
                // Every HTTP error is logged, whether or not it showed the error panel.
                Logger2.info("--FragmentWebViewLogin--onReceivedHttpError statusCode : " + statusCode + " request=" + request.getUrl());
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request != null && request.getUrl() != null) {
                    String url = request.getUrl().toString();
                    Logger2.debug("--FragmentWebViewLogin--newApi url = " + url);
                    if (url.startsWith(reInterceptUrl)) { // 需要拦截的重定向URL
                        finishWithRedirectUrl(request.getUrl().toString());
                        return true;
                    } else if (url.equals(pwsInterceptUrl)) {
                        openExternalUrl(request.getUrl());
                        return true;
                    }
                }
                // Any other URL keeps the default WebView handling.
                return super.shouldOverrideUrlLoading(view, request);
            }

            // Older overload with the same rule as the request-based one: only URLs under
            // crunchyrollHost show the error panel.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (!UrlUtils.isValidUrl(failingUrl)) {
                    return;
                }
                if (failingUrl != null) {
                    Logger2.info("--FragmentWebViewLogin--onReceivedError deprecate errorUrl: " + failingUrl);
                    if(failingUrl.startsWith(crunchyrollHost)){
                        showErrorView();
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same interception rules as the request-based overload; an empty URL skips them
                // and falls through to the default.
                Logger2.debug("--FragmentWebViewLogin--oldApi url = " + url);
                // 已找到redirectUrl 登陆成功后回调数据
                if (!TextUtils.isEmpty(url)) {
                    // 需要拦截的重定向URL
                    if (url.startsWith(reInterceptUrl)) {
                        finishWithRedirectUrl(url);
                        return true;
                    } else if (url.equals(pwsInterceptUrl)) {
                        openExternalUrl(Uri.parse(url));
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // newProgress runs from 0 to 100 and is copied directly onto the bar.
                progressBar.setProgress(newProgress);
                super.onProgressChanged(webView, newProgress);
            }
        });
        Logger2.debug("--FragmentWebViewLogin--loadUrl: " + loadUrl);
        webView.loadUrl(loadUrl);
    }

    private void setupRetryButton(){
        // 初始化提示文本
        retryButton.setText(ResourceIds.getString(mActivity, "global_lib_retry"));
        hintText.setText(ResourceIds.getString(mActivity, "global_lib_warm_prompt_hint"));
        // 设置重试按钮点击事件
        retryButton.setOnClickListener(view -> {
            // 重新加载页面
            webView.reload();
            // The panel is hidden as soon as the reload is requested; if the reload fails again,
            // the error callbacks show it once more.
            hideErrorView();
        });
    }

    /**
     * 用外部应用打开链接
     */
    private void openExternalUrl(Uri uri) {
        // ACTION_VIEW lets the system choose an app for the URI; startActivity throws
        // ActivityNotFoundException if no app can handle it.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * The intercepted URL goes back under the redirectUrl extra, which CrLoginWebPlatform reads
     * and parses for code and state.
     */
    protected void finishWithRedirectUrl(String redirectUrl) {
        Intent intent = new Intent();
        intent.putExtra("redirectUrl", redirectUrl);
        mActivity.setResult(Activity.RESULT_OK, intent);
        finishSelf();
    }

    private boolean isIgnoredError(String errorUrl){
        // Prefix match against twitterApiUrl; every other URL counts as a real error.
        if(errorUrl.startsWith(twitterApiUrl)
        ){
            Logger2.info("--FragmentWebViewLogin--filterError url : " + errorUrl);
            return true;
        }else{
            return false;
        }
    }
}
