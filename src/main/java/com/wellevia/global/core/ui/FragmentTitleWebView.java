/*
 * Shows a help page or a terms or privacy page in a WebView under a header title, picking the
 * address from a show-type integer in the fragment arguments. onInitData builds mUrl from a
 * session-manager value plus a string-resource suffix, and onInitView then wires the header, the
 * retry button, the WebView settings and both clients before loading it. The WebViewClient keeps
 * mUrl pointing at the latest navigation, swaps in an error panel on failures and records an
 * analytics event when each page finishes. The isReceiveError flag is shared state: loadUrl clears
 * it, showErrorView sets it, and the title callback and recordEvent read it.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.UrlUtils;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public class FragmentTitleWebView extends BaseLanguageFragment {
    public static final String TAG = "---FragmentTitleWebView---";
    /**
     * Bundle key for the show type; its int value is compared against the four constants below,
     * and a missing key means USER_HELP_VIEW.
     */
    public static final String WEBVIEW_SHOW_TYPE = "webview_show_type";

    public static final int USER_HELP_VIEW = 1001; // 打开帮助页面
    public static final int USER_PROTOCOL_VIEW = 1002; // 用户协议
    public static final int LOGIN_PRIVACY_VIEW = 1003; // 登录隐私政策
    public static final int LOGIN_PROTOCOL_VIEW = 1004; // 登录用户协议


    @ViewMapping(str_ID = "global_title_web_view_title", type = "id")
    private SdkHeadTitleView mHeadTitleView;

    @ViewMapping(str_ID = "global_title_web_view_progress", type = "id")
    private ProgressBar mProgressBar;

    @ViewMapping(str_ID = "global_title_web_view_web", type = "id")
    private WebView mWebView;

    @ViewMapping(str_ID = "global_warm_prompt_error", type = "id")
    private ConstraintLayout mErrorView;

    @ViewMapping(str_ID = "global_title_web_view_retry", type = "id")
    private Button mRetryBtn;

    @ViewMapping(str_ID = "global_title_web_view_hint", type = "id")
    private TextView mWebHint;

    /**
     * Address to load; it starts as built in onInitData and is overwritten on each in-page
     * navigation, so Retry reloads the last page the user reached rather than the first one.
     */
    private String mUrl;

    /**
     * Show type read from the arguments; it stays 0 when no arguments were passed, which matches
     * no branch in onInitData, so mUrl then stays null.
     */
    private int showHelpView;

    /**
     * True once a load failure has shown the error panel; only loadUrl resets it, and it is read
     * when a title arrives and when a page finishes.
     */
    private boolean isReceiveError;

    @Override
    protected String getLayoutId() {
        return "global_fragment_title_webview";
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history, so after following two links the first two
        // presses return to earlier pages and only the third leaves the fragment.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            showHelpView = bundle.getInt(WEBVIEW_SHOW_TYPE, USER_HELP_VIEW);
        }
        Logger2.d(TAG + "onInitData showHelpView : " + showHelpView);

        // Each type joins a different session value with the same string-resource suffix: help
        // uses the session token, user protocol the cached language, and both login views the
        // account id; any other type leaves mUrl unchanged.
        if (showHelpView == USER_HELP_VIEW) {
            mUrl = SdkSessionManager.getInstance().getSessionToken() + ResourceIds.getString(mActivity, "global_lib_html_suffix");
        } else if (showHelpView == USER_PROTOCOL_VIEW) {
            mUrl = SdkSessionManager.getInstance().getCachedLanguage() + ResourceIds.getString(mActivity, "global_lib_html_suffix");
        } else if (showHelpView == LOGIN_PRIVACY_VIEW || showHelpView == LOGIN_PROTOCOL_VIEW){
            mUrl = SdkSessionManager.getInstance().getAccountId() + ResourceIds.getString(mActivity, "global_lib_html_suffix");
        }
        Logger2.d(TAG + "url : " + mUrl);
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();

        staticResUpdate(mWebHint, "global_lib_warm_prompt_hint");
        staticResUpdate(mRetryBtn, "global_lib_retry");
    }

    private void initResourcesView(Context context) {
        // Fallback header title, set before a page title arrives and again after an error; every
        // type other than help gets the law-article title.
        if (showHelpView == USER_HELP_VIEW) { //帮助页面
            mHeadTitleView.setTitleText(ResourceIds.getString(context, "global_lib_help"));
        } else { //用户协议或者隐私
            mHeadTitleView.setTitleText(ResourceIds.getString(context, "global_lib_law_law_article"));
        }
    }

    private void setViews() {
        mHeadTitleView.setVisibility(View.VISIBLE);
        mHeadTitleView.setLeftVisibility(View.VISIBLE);
        // The header's back arrow shares the back-key logic, so it also steps through web history
        // first; the close callback does nothing.
        mHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                onBackPressed();
            }

            @Override
            public void clickNavClose() {

            }
        });

        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden before reloading so the WebView is visible again; loadUrl
                // also clears the error flag, so a retry that fails again shows the panel anew.
                hideErrorView();
                loadUrl(mUrl);
            }
        });

        initResourcesView(mActivity);
        // Zoom, caching and the saving of passwords and form data are turned off while JavaScript
        // and DOM storage are on; LOAD_NO_CACHE makes each load, Retry included, fetch from the
        // network.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(false);
        //支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(false);
        //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setLoadWithOverviewMode(true);
        //缩放至屏幕大小
        webSettings.setUseWideViewPort(true);
        // 设置此属性，可任意比例缩放。大视图模式
        webSettings.setLoadsImagesAutomatically(true);
        //支持自动加载图片

        mWebView.getSettings().setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSavePassword(false);
        //不保存密码
        webSettings.setSaveFormData(false);
        //不保存表单数据
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //不加载缓存
        webSettings.setDomStorageEnabled(true);

        //获取焦点
        mWebView.requestFocus();
        //滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        //WebViewClient帮助WebView去处理一些页面控制和请求通知
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The bar is hidden even when the load failed, and recordEvent runs after every
                // finished page, including pages reached by links the user follows.
                mProgressBar.setVisibility(View.GONE);
                //监听页面加载完成
                super.onPageFinished(view, url);

                recordEvent(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
                //监听页面开始加载
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures for non-http URLs are ignored; of the rest, only main-frame failures
                // show the panel, so a broken image or script leaves the page visible.
                if(!UrlUtils.isHttpUrl(request.getUrl().toString())){
                    return;
                }
                Logger2.e(TAG + "onReceivedError : ");

                if (request.isForMainFrame()) {
                    showErrorView();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                super.onReceivedHttpError(view, request, response);
                if(!UrlUtils.isHttpUrl(request.getUrl().toString())){
                    return;
                }
                int statusCode = response.getStatusCode();
                // Only 404 and 500 swap in the error panel; other statuses such as 403 or 503 are
                // only logged, and subresource responses are only logged too.
                if (request.isForMainFrame() && (404 == statusCode || 500 == statusCode)) {
                    showErrorView();
                }
                Logger2.e(TAG + "statusCode : " + statusCode);
            }
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger2.d(TAG + "shouldOverrideUrlLoading : < N " + url);
                // Remembering the target keeps Retry pointed at the page being navigated to;
                // returning the superclass result lets the WebView load it itself.
                mUrl = url;
                return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Logger2.d(TAG + "shouldOverrideUrlLoading : N " + request.getUrl());
                // Same bookkeeping as the string-URL variant, for the request-based callback.
                mUrl = request.getUrl().toString();
                return super.shouldOverrideUrlLoading(view, request);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Unlike the request-based variant, this one cannot tell the main frame from
                // subresources, so any failing http URL shows the error panel.
                if(!UrlUtils.isHttpUrl(failingUrl)){
                    return;
                }

                Logger2.e(TAG + "onReceivedError : errorCode = " + errorCode + " description = " + description + " failingUrl = " + failingUrl);
                showErrorView();
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress arrives from 0 to 100 and drives the bar that onPageStarted shows and
                // onPageFinished hides.
                mProgressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger2.d(TAG + "onReceivedTitle : " + title);
                // While the error flag is set, the header is blanked rather than showing the title
                // of the failed page.
                if (!isReceiveError) {
                    mHeadTitleView.setTitleText(title);
                } else {
                    mHeadTitleView.setTitleText("");
                }
            }
        });

        // First load; it runs only after both clients are installed, so its callbacks reach them.
        loadUrl(mUrl);
    }

    /**
     * Hides the WebView behind the error panel, sets the flag and restores the fallback title.
     */
    private void showErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        isReceiveError = true;
        initResourcesView(mActivity);
    }

    private void hideErrorView() {
        mErrorView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
    }

    private void loadUrl(String url) {
        // Clearing the flag here, not in hideErrorView, is what lets recordEvent report success
        // for a load that follows an earlier failure.
        isReceiveError = false;
        mWebView.loadUrl(url);
    }

    private void recordEvent(String url) {
        // The three checks are independent of each other and of mUrl; for the user protocol view,
        // a finished URL exactly equal to the cached language is not recorded, and the label comes
        // from the error flag at finish time, so a load whose error panel is showing yields
        // "failed".
        if (!TextUtils.isEmpty(url) && showHelpView == USER_PROTOCOL_VIEW && !url.equals(SdkSessionManager.getInstance().getCachedLanguage())) {
            RecordProvider.getSdkRecordWriter().recordOpenTermsSubpageView(url, isReceiveError ? "failed" : "success");
        }

        // The login privacy and protocol views compare against the account id instead, with the
        // same success or failed rule.
        if(!TextUtils.isEmpty(url) && (showHelpView == LOGIN_PRIVACY_VIEW || showHelpView == LOGIN_PROTOCOL_VIEW) && !url.equals(SdkSessionManager.getInstance().getAccountId())){
            RecordProvider.getSdkRecordWriter().recordOpenTermsViewWhenLogin(url, !isReceiveError ? "success" : "failed" );
        }

        // The help view records an open event on every finished page, with no URL and no result.
        if (showHelpView == USER_HELP_VIEW) {
            RecordProvider.getSdkRecordWriter().recordOpenHelpView();
        }
    }
}
