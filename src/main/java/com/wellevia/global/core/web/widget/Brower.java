/*
 * Wraps a web view with a navigation bar whose look comes from a JSON style that is URL-decoded
 * and Base64-decoded. loadUrl takes the style from the URL's barStyle parameter or from a preset
 * chosen by setBarStyle, may append stored game user info for surveys, and remembers the URL for
 * reload and refresh. It then either starts the load or marks an error when there is no network.
 * Each page start reapplies the stored style, and button icons are fetched asynchronously and set
 * through BitmapCallback. A load error sets a flag that blocks the delayed page-ready notice until
 * a reload, back or retry clears it.
 */
package com.wellevia.global.core.web.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.UrlUtils;
import com.wellevia.global.core.web.manager.ActivityResources;
import com.wellevia.global.core.web.manager.WebCacheManager;
import com.wellevia.global.core.web.models.BarStyle;
import com.wellevia.global.core.web.models.GameUserInfoHolder;
import com.wellevia.global.core.web.net.FairyHttpEngine;
import com.wellevia.global.core.web.utils.Base64Decoder;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Brower extends AbstractBrower {

    /**
     * Last URL given to loadUrl, after any survey user info was appended; reloadPage falls back to
     * it when the web view has no current URL.
     */
    private String pendingUrl;

    private ActWebViewClient webViewClient;

    private BrowerListener browerListener;
    /**
     * Set by onLoadError and cleared by reloadPage, goBackIfPossible and retry; notifyPageFinished
     * reads it to decide whether onPageReady runs.
     */
    private boolean loadException = false;

    /**
     * 1 and 2 select presets in getBarStyleFromConfig; any other value, including the default 0,
     * gives no preset.
     */
    private int barStyleType = 0;

    /**
     * Style chosen by the last parseBarStyle; refreshNavBar applies it again on every page start.
     */
    private String barStyleJson;

    /**
     * Raw externalBarStyle parameter of the last loaded URL; refreshNavBar prefers it for pages
     * whose URL carries no style of its own.
     */
    private String externalBarStyle;

    /**
     * When set, page starts leave the bar unchanged and loadUrl appends game user info to the URL.
     */
    private boolean isSurvey;

    public void setBarStyle(int barStyleType) {
        this.barStyleType = barStyleType;
    }

    private boolean offlineEnabled;

    public Brower(Context context) {
        this(context, null);
    }

    public void setOfflineEnable(boolean enable) {
        offlineEnabled = enable;
    }

    public void setOnBrowerListener(BrowerListener browerListener) {
        this.browerListener = browerListener;
    }

    public void setSurvey(boolean survey) {
        isSurvey = survey;
    }

    public Brower(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Matches case-insensitively and returns the lowercase form, so "BOTTOM" gives "bottom"; null
     * or any unknown value falls back to "top".
     */
    private String parseNavPosition(String sendValue) {
        if ("top".equalsIgnoreCase(sendValue)) {
            return "top";
        } else if ("bottom".equalsIgnoreCase(sendValue)) {
            return "bottom";
        } else if ("left".equalsIgnoreCase(sendValue)) {
            return "left";
        } else if ("right".equalsIgnoreCase(sendValue)) {
            return "right";
        } else {
            return "top";
        }
    }

    private void reloadPage() {
        // Nothing is scheduled before the first loadUrl, because there is no URL to fall back on.
        if (!TextUtils.isEmpty(pendingUrl)) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Clears the error flag before trying again, so a successful reload can reach
                    // onPageReady.
                    loadException = false;
                    Logger2.info("currentUrl is null: " + TextUtils.isEmpty(getCurrentUrl()));
                    if (!UrlUtils.isNetworkAvailable(getContext())) {
                        // With no network this reports the same -1 progress that onLoadError uses,
                        // and no request is made.
                        updateProgress(-1);
                    } else {
                        if (!TextUtils.isEmpty(getCurrentUrl())) {
                            // A loaded page is reloaded in place; only when the web view has no
                            // URL does loadUrl run again, which also parses the bar style again.
                            Brower.super.reloadCurrent();
                        } else if (!TextUtils.isEmpty(pendingUrl)) {
                            loadUrl(pendingUrl);
                        }
                    }
                }
            });
        }
    }

    private void initChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String msg = "[" + consoleMessage.messageLevel().name() + ":" + consoleMessage.sourceId() + "(" + consoleMessage.lineNumber() + ")]" + consoleMessage.message();
                Logger2.info(msg);
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                Logger2.info("--onCreateWindow--");
                // Only logs and reports true; no new window view is created here.
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                Logger2.info("onJsAlert url: " + url + ", message: " + message);
                // The dialog cannot be cancelled, so the JsResult is resolved only by the OK
                // button; returning true tells the WebView the app shows the dialog itself.
                new AlertDialog.Builder(getContext()).
                        setMessage(message).
                        setCancelable(false).
                        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                result.confirm();
                            }
                        }).create().show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                Logger2.info("onJsConfirm url: " + url + ", message: " + message);
                // Yes confirms and No cancels, and back-press dismissal is disabled, so the page
                // always gets one of the two answers.
                new AlertDialog.Builder(getContext()).
                        setMessage(message).
                        setCancelable(false).
                        setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                result.confirm();
                            }
                        }).
                        setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                result.cancel();
                            }
                        }).show();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                Logger2.info("onJsPrompt url: " + url + ", message: " + message);
                Logger2.info("onJsPrompt defaultValue: " + defaultValue + ", result: " + result);

                final EditText editText = new EditText(getContext());
                editText.setSingleLine();

                new AlertDialog.Builder(getContext())
                        .setMessage(message)
                        .setCancelable(false)
                        .setView(editText)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Editable editable = editText.getText();
                                // An empty or missing text becomes "" rather than null, so confirm
                                // always gets a string.
                                String value = null == editable ? "" : editable.toString();
                                dialog.dismiss();
                                result.confirm(value);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                result.cancel();
                            }
                        })
                        .show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Logger2.info("wp_log_consoleprogress: " + newProgress);
                // Forwards every progress step to the bar's progress display.
                setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

        });

    }

    private void initWebViewClient() {
        webViewClient = new ActWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                notifyPageFinished();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger2.info("refreshNavBar onPageStarted url = " + url);
                // Reapplies the bar style on each navigation, including in-page link loads, not
                // only on loadUrl.
                refreshNavBar(url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                int errorCode = error.getErrorCode();
                String url = request.getUrl().toString();
                // Errors for URLs that UrlUtils does not class as web URLs are ignored.
                if (!UrlUtils.isWebUrl(url)) return;
                if (((errorCode == -2 && !"https://__bridge_loaded__/".equals(url))
                        || errorCode == -6 || errorCode == -8 || errorCode == -5)) {
                    onLoadError();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int statusCode = errorResponse.getStatusCode();
                Logger2.error("onReceivedHttpError statusCode == " + statusCode);
                // Integer division keeps only 4xx and 5xx statuses: 404 / 100 = 4 passes, 302 /
                // 100 = 3 does not. A subresource's error is only logged.
                if (request.isForMainFrame() && statusCode / 100 > 3) {
                    String url = request.getUrl().toString();
                    Logger2.error("onReceivedHttpError url = " + url);
                    if (!UrlUtils.isWebUrl(url)) return;
                    onLoadError();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (!UrlUtils.isWebUrl(failingUrl)) return;
                // Same filter as the request-based overload above, for the older callback that
                // passes only the code and the failing URL.
                if (((errorCode == -2 && !"https://__bridge_loaded__/".equals(failingUrl)) || errorCode == -6 || errorCode == -8 || errorCode == -5)) {
                    onLoadError();
                }
            }
        };
        webView.setWebViewClient(webViewClient);
    }

    private void showParamError() {
        Toast.makeText(getContext(), ActivityResources.getLocalizedString(getContext(), "global_lib_wp_act_error_param"), Toast.LENGTH_SHORT).show();
    }

    public void parseBarStyle(String url) {
        Logger2.info("parseBarStyle url = " + url);
        // Stored even when empty, so a URL without the parameter clears any earlier external
        // style.
        externalBarStyle = UrlUtils.getParam(url, "externalBarStyle");
        Logger2.info("mExternalBarStyle = " + externalBarStyle);
        String barStyle = UrlUtils.getParam(url, "barStyle");
        Logger2.info("barStyle = " + barStyle);
        // With no barStyle parameter, the preset from setBarStyle is used. That may be null, and
        // configBarStyle then falls back to its default preset.
        if (TextUtils.isEmpty(barStyle)) {
            barStyle = getBarStyleFromConfig();
        }
        // The literal text "null" in the URL counts as a bad parameter: the user sees an error
        // toast and the bar gets the default preset.
        if ("null".equals(barStyle)) {
            showParamError();
            barStyle = "eyJiYXJTdGF0ZSI6IjAifQ==";
        }
        barStyleJson = barStyle;
        configBarStyle(barStyleJson);
    }

    @Override
    void initClients() {
        initWebViewClient();
        initChromeClient();
    }

    public void notifyPageFinished() {
        Logger2.info("isLoadException = " + loadException);
        // The 200 ms delay lets error callbacks that arrive shortly after the page finishes set
        // loadException first, so a failed page is not reported as ready.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!loadException) {
                    onPageReady();
                }
            }
        }, 200);
    }

    @Override
    public void setWebBackground(String webBackground) {
        super.setWebBackground(webBackground);
        // The listener's onTitleChanged receives the background value, not a page title.
        if (null != browerListener) browerListener.onTitleChanged(webBackground);
    }

    private String appendGameUserInfo(String url) {

        String uid = UrlUtils.getParam(url, "uid");
        String roleId = UrlUtils.getParam(url, "roleid");
        String serviceId = UrlUtils.getParam(url, "serverid");
        Logger2.info("wp_log_consolecheckGameUserInfo url=" + url);
        Logger2.info("wp_log_consolecheckGameUserInfo uid=" + uid + " roleId=" + roleId + " serverId=" + serviceId);
        JSONObject object = GameUserInfoHolder.getInstance().getGameUserInfo(getContext());
        if (null != object) {
            // Info is appended only when the URL has none of uid, roleid or serverid and the
            // stored object has all three keys. A URL that has any one of them is left unchanged.
            if (TextUtils.isEmpty(uid) && TextUtils.isEmpty(roleId) && TextUtils.isEmpty(serviceId)) {
                Logger2.info("wp_log_consolecheckGameUserInfo url don't have gameUserInfo");
                if (object.has("uid") && object.has("roleId") && object.has("serviceId")) {
                    try {
                        //判断原来的url是否已经带了?或&
                        if (!url.endsWith("?") && !url.endsWith("&")) {
                            // The separator depends on whether the URL already holds a query.
                            url = url + (url.contains("?") ? "&" : "?");
                        }
                        url = url + "uid=" + object.getString("uid") + "&roleid=" + object.getString("roleId")
                                + "&serverid=" + object.getString("serviceId");
                        Logger2.info("wp_log_consolecheckGameUserInfo urlWithInfo=" + url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger2.error("wp_log_consolecheckGameUserInfo JSONException: " + e.getMessage());
                    }
                } else {
                    Logger2.error("wp_log_consolecheckGameUserInfo Not Set uid OR roleId OR serviceId.");
                }
            } else {
                Logger2.error("wp_log_consolecheckGameUserInfo url has params. url=" + url);
            }
        } else {
            Logger2.error("wp_log_consolecheckGameUserInfo Not Set GameUserInfo.");
        }

        return url;
    }

    private void configBarStyle(String barStyle) {
        Logger2.info("configBarStyle barStyle = " + barStyle);
        // The shorthand values "0", "1" and "2" are replaced by fixed encoded presets. The "1" and
        // "2" presets are the same strings that getBarStyleFromConfig returns for cases 1 and 2.
        if (!TextUtils.isEmpty(barStyle)) {
            if (String.valueOf(0).equals(barStyle)) {
                barStyle = "eyJiYXJTdGF0ZSI6IjAifQ==";
            } else if (String.valueOf(1).equals(barStyle)) {
                barStyle = "eyJiYXJTdGF0ZSI6IjEiLCJyZWZyZXNoU3RhdGUiOiIwIiwiYnJvd3NlclN0YXRlIjoiMCIsImJhY2tTdGF0ZSI6IjEiLCJmb3J3YXJkU3RhdGUiOiIxIn0=";
            } else if (String.valueOf(2).equals(barStyle)) {
                barStyle = "eyJiYXJTdGF0ZSI6IjEiLCJyZWZyZXNoU3RhdGUiOiIwIiwiYnJvd3NlclN0YXRlIjoiMCIsImJhY2tTdGF0ZSI6IjAiLCJmb3J3YXJkU3RhdGUiOiIwIn0=";
            }
        }

        String styleJson = "";
        // An empty or null style gets the same preset as "0".
        if (TextUtils.isEmpty(barStyle)) {
            Logger2.info("configBarStyle null.");
            barStyle = "eyJiYXJTdGF0ZSI6IjAifQ==";
        }

        try {
            // The style text is first URL-decoded, then Base64-decoded into JSON. Any failure in
            // either step shows the toast, resets the bar with setNavDefault and stops here.
            styleJson = Base64Decoder.decode(URLDecoder.decode(barStyle, "UTF-8"));
        } catch (Exception e) {
            Logger2.error(e.getMessage());
            showParamError();
            setNavDefault();
            return;
        }

        Logger2.info("styleJson = " + styleJson);
        final BarStyle style = new BarStyle(styleJson);
        // JSON that BarStyle cannot parse only triggers the toast; the rest of the method still
        // runs with whatever getters return.
        if (null == style.getJsonObject()) {
            showParamError();
        }
        Logger2.info("style = " + style.toString());

        setNavPos(parseNavPosition(style.getPos()));

        Logger2.info("pos = " + parseNavPosition(style.getPos()));

        setWebBackground(style.getWebBgColor());

        // Any barState other than "1", including a missing one, hides the whole bar with tag -1
        // and skips all button setup.
        if (!"1".equals(style.getBarState())) {
            Logger2.info("Navigation hide.");
            setButtonVisible(false, -1);
        } else {
            setNavBackground(style.getBgColor());
            // Each tag pairs an image with the button whose visibility uses the same index below:
            // -1 the bar background, 0 back, 1 forward, 2 refresh, 3 browser and 4 close.
            loadNavIcon(-1, style.getBgImg());
            loadNavIcon(0, style.getBackImg());
            loadNavIcon(1, style.getForwardImg());
            loadNavIcon(2, style.getRefreshImg());
            loadNavIcon(3, style.getBrowserImg());
            loadNavIcon(4, style.getCloseImg());

            setButtonVisible("1".equals(style.getBarState()), -1);
            setButtonVisible("1".equals(style.getRefreshState()), 2);
            setButtonVisible("1".equals(style.getBrowserState()), 3);
            setButtonVisible("1".equals(style.getBackState()), 0);
            setButtonVisible("1".equals(style.getForwardState()), 1);
            setButtonVisible("1".equals(style.getCloseState()), 4);
            setNavProgressColor(style.getProgressColor());
        }
    }

    private void refreshNavBar(String url) {
        if (isSurvey) {
            Logger2.info("refreshNavBar isSurvey.");
            return;
        }
        Logger2.info("refreshNavBar url = " + url);
        String barStyle = UrlUtils.getParam(url, "barStyle");
        String externalBarStyle = UrlUtils.getParam(url, "externalBarStyle");
        // The external style is used only when one was stored and the new page URL has neither
        // barStyle nor externalBarStyle. Otherwise barStyleJson from the last loadUrl is applied
        // again; the new URL's own barStyle only affects this choice.
        if (!TextUtils.isEmpty(this.externalBarStyle) && TextUtils.isEmpty(barStyle) && TextUtils.isEmpty(externalBarStyle)) {
            configBarStyle(this.externalBarStyle);
        } else {
            configBarStyle(barStyleJson);
        }
    }

    @Override
    public void reload() {
        Logger2.info("onReload: " + pendingUrl);
        reloadPage();
    }

    public void onLoadError() {
        // The flag stops the pending notifyPageFinished check from calling onPageReady.
        loadException = true;
        super.updateProgress(-1);
    }

    public void notifyBrowerBack() {
        if (null != browerListener) browerListener.onRetry();
    }

    /**
     * 页面开始请求
     */
    @Override
    public void notifyPageChanged() {
        if (null != browerListener) browerListener.onPageStart(getCurrentUrl());
    }

    public Brower(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void loadUrl(String url) {
        // An empty URL skips style parsing, so the bar keeps its previous style.
        if (!TextUtils.isEmpty(url)) parseBarStyle(url);
        if (isSurvey) url = appendGameUserInfo(url);
        // Stored after the survey append, so reload and refresh request the same URL, user info
        // included.
        pendingUrl = url;
        boolean isNetOk = UrlUtils.isNetworkAvailable(getContext());
        Logger2.info("url = " + url + ", isNetOk = " + isNetOk);
        if (null != webViewClient) webViewClient.setIntercept(UrlUtils.getParam(url, "intercept"));
        if (isNetOk) {
            if (offlineEnabled && !url.startsWith("http")) {
                if (url.contains("?")) {
                    url = url.substring(0, url.lastIndexOf("?"));
                }
                Logger2.info("loadUrl = " + url);
            }
            super.loadUrl(url);
        } else {
            // Without a network the bar is hidden and the error state is set, so the page-ready
            // notice cannot fire.
            setButtonVisible(false, -1);
            onLoadError();
        }
        // Runs whether or not a load was started.
        WebCacheManager.getInstance().notifySuccess();
    }

    @Override
    public void onGoBack() {
        notifyBrowerBack();
    }

    @Override
    public boolean goBackIfPossible() {
        // Going back clears the error flag so the earlier page can reach onPageReady again.
        loadException = false;
        return handleBack();
    }

    @Override
    public void onGoForward() {
        notifyBrowerBack();
    }

    private void loadNavIcon(final int tag, final String url) {
        Logger2.info("tag = " + tag + ", url = " + url);
        // No request is made when the URL fails UrlUtils.isValidUrl or there is no network, so the
        // button keeps its current icon.
        if (UrlUtils.isValidUrl(url) && UrlUtils.isNetworkAvailable(getContext())) {
            FairyHttpEngine.loadBitmap(url, new BitmapCallback(this, tag, url));
        }
    }

    @Override
    public void refresh() {
        Logger2.info("onRefresh: " + pendingUrl);
        reloadPage();
    }

    @Override
    public void retry() {
        // The flag is cleared before retryLoad so that a retry that succeeds is reported as ready.
        loadException = false;
        retryLoad();
    }

    private String getBarStyleFromConfig() {
        String barStyle = null;
        // Only types 1 and 2 map to a preset; every other type returns null, and parseBarStyle
        // passes that null on to configBarStyle's default.
        switch (barStyleType) {
            case 1:
                barStyle = "eyJiYXJTdGF0ZSI6IjEiLCJyZWZyZXNoU3RhdGUiOiIwIiwiYnJvd3NlclN0YXRlIjoiMCIsImJhY2tTdGF0ZSI6IjEiLCJmb3J3YXJkU3RhdGUiOiIxIn0=";
                break;
            case 2:
                barStyle = "eyJiYXJTdGF0ZSI6IjEiLCJyZWZyZXNoU3RhdGUiOiIwIiwiYnJvd3NlclN0YXRlIjoiMCIsImJhY2tTdGF0ZSI6IjAiLCJmb3J3YXJkU3RhdGUiOiIwIn0=";
                break;
        }
        return barStyle;
    }

    public interface BrowerListener {
        void onRetry();

        void onPageStart(String url);

        void onTitleChanged(String title);
    }

}
