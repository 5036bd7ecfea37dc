package com.wellevia.activity.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Toast;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.manager.PermissionManager;
import com.wellevia.activity.manager.TipResources;
import com.wellevia.activity.models.BarStyle;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.net.FairyHttpEngine;
import com.wellevia.activity.offline.PreloadManager;
import com.wellevia.activity.offline.ZipManager;
import com.wellevia.activity.utils.Base64Utils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NetUtils;
import com.wellevia.permission.newapi.PermissionUtil;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Brower extends AbstractBrower {

    /**
     * Query parameter names read from page URLs by parseBarStyle and refreshNavBar.
     */
    private static final String BAR_STYLE = "barStyle";
    private static final String EXTERNAL_BAR_STYLE = "externalBarStyle";

    /**
     * Sent with the chooser intent through BrowerListener.startChooser; onActivityResultInternal
     * takes no request code, so matching it is left to the caller.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 10000;

    /**
     * Stays null until initFinish runs setWebViewClient, which is why loadUrl and clearHistory
     * check it before use.
     */
    private ActWebViewClient  mActWebViewClient;
    /**
     * Set by loadUrlException and cleared by onBack, onFront and reload; the delayed task in
     * onPageFinished reads it to decide whether to restore the normal view.
     */
    private boolean           isLoadException = false;
    private BrowerListener    mOnBrowerListener;
    /**
     * Pending page callbacks for a file pick. Each is answered once and then set to null, so a
     * later result with no pending callback is ignored.
     */
    private ValueCallback<Uri>       uploadMessage;
    private ValueCallback<Uri[]>     uploadMessageAboveL;
    /**
     * Style strings taken from the first URL passed to parseBarStyle; refreshNavBar re-applies one
     * of them on every later page start.
     */
    private String            mBarStyle;
    private String            mExternalBarStyle;

    private String            mUrl;
    private boolean           isSurvey;

    public Brower(Context context) {
        this(context, null);
    }

    public Brower(Context context, AttributeSet attrs){
        this(context, attrs, -1);
    }

    public Brower(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    void initFinish() {
        setWebViewClient();
        setWebChromeClient();
    }

    /**
     * 打开文件选择控件流程
     * @param webView   webView
     * @param callback  callback
     * @param fileChooserParams 参数
     */
    private void Version5_OpenFile(final WebView webView,
                                   final ValueCallback<Uri[]> callback,
                                   final WebChromeClient.FileChooserParams fileChooserParams) {
        // When the context is not an Activity no permission request is made and the chooser never
        // opens.
        Context context = getContext();
        if (context instanceof Activity) {
            PermissionManager.getInstance().requestStorageAndVideo((Activity) context, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> list, List<String> list1, List<String> list2) {
                    // If either the second or third list from the permission callback has entries,
                    // the pending callback gets null and is cleared so the page can start a new
                    // pick. The chooser opens only when both lists are empty.
                    if (list1.size() > 0 || list2.size() > 0) {
                        if (uploadMessageAboveL != null) {
                            uploadMessageAboveL.onReceiveValue(null);
                            uploadMessageAboveL = null;
                        }
                    } else {
                        realOnShowFileChooser(webView, callback, null, fileChooserParams);
                    }
                }
            });
        }
    }

    /**
     * Adds uid, roleid and serverid from GameUserInfoHolder to a survey URL. This happens only
     * when the URL has none of the three and the stored info has all three keys; otherwise the URL
     * comes back unchanged.
     */
    private String checkGameUserInfo(String url) {
        String uid = NetUtils.getQueryParam(url, "uid");
        String roleId = NetUtils.getQueryParam(url, "roleid");
        String serviceId = NetUtils.getQueryParam(url, "serverid");
        Logger.d("checkGameUserInfo uid=" + uid + ", roleId=" + roleId + ", serverId=" + serviceId + ", url = " + url);
        JSONObject gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfo(getContext());
        if (gameUserInfo != null) {
            if (TextUtils.isEmpty(uid) && TextUtils.isEmpty(roleId) && TextUtils.isEmpty(serviceId)) {
                Logger.d("checkGameUserInfo url don't have gameUserInfo");
                if (gameUserInfo.has("uid") && gameUserInfo.has("roleId") && gameUserInfo.has("serviceId")) {
                    try {
                        // Chooses the separator. "page" becomes "page?uid=…", "page?a=1" becomes
                        // "page?a=1&uid=…", and "page?" or "page?a=1&" get the parameters appended
                        // directly.
                        if (!url.endsWith("?") && !url.endsWith("&")) {
                            url = url + (url.contains("?") ? "&" : "?");
                        }

                        url += "uid=" + gameUserInfo.getString("uid") + "&roleid=" + gameUserInfo.getString("roleId") + "&serverid=" + gameUserInfo.getString("serviceId");
                        Logger.d("checkGameUserInfo urlWithInfo=" + url);
                    } catch (JSONException e) {
                        Logger.e("checkGameUserInfo JSONException: " + e.getMessage());
                    }
                } else {
                    Logger.e("checkGameUserInfo Not Set uid OR roleId OR serviceId.");
                }
            } else {
                Logger.e("checkGameUserInfo url has params. url=" + url);
            }
        } else {
            Logger.e("checkGameUserInfo Not Set GameUserInfo.");
        }
        return url;
    }

    @Override
    public void loadUrl(String url) {
        // about:blank is not parsed or checked for offline content; it only clears mUrl and loads
        // an empty address.
        if (TextUtils.equals("about:blank", url)) {
            this.mUrl = "";
            super.loadUrl("");
            return;
        }

        if (!TextUtils.isEmpty(url)) {
            parseBarStyle(url);
        }

        // For surveys the parameters are added before mUrl is stored, so reload and refresh reuse
        // the extended URL. A later pass through loadUrl adds nothing more, because the parameters
        // are then present.
        if (isSurvey) {
            url = checkGameUserInfo(url);
        }

        this.mUrl = url;

        String domain = "";
        boolean isLoadFromDisk = false;
        PreloadManager preloadManager = PreloadManager.getInstance();
        if (preloadManager.isZipLoadType(url)) {
            String postfixParams = "";
            if (url.contains("?")) {
                int indexOf = url.lastIndexOf("?");
                postfixParams = url.substring(indexOf);
                url = url.substring(0, indexOf);
            }
            Logger.d("loadUrl url =  " + url + ", postfix = " + postfixParams);
            ZipManager manager = ZipManager.getInstance();
            File cacheFile = new File(manager.getCachePath(getContext(), url));
            // The local file is used only when the cache directory exists and holds the file at
            // relativePath. In every other case the load falls back to the network address.
            if (cacheFile.exists() && cacheFile.isDirectory()) {
                int indexOf = url.lastIndexOf("/");
                domain = url.substring(0, indexOf + 1);
                String relativePath = url.substring(indexOf + 1);
                File source = new File(cacheFile.getAbsolutePath() + File.separator + relativePath);
                if (source.exists()) {
                    url = "file://" + source.getAbsolutePath() + postfixParams;
                    Logger.d("loadUrl url =  " + url);
                    isLoadFromDisk = true;
                }
            }
        }

        // When the cache is not used, url is reset to mUrl so that any query string cut off above
        // is restored.
        if (isLoadFromDisk) {
            this.mUrl = url;
        } else {
            url = this.mUrl;
        }
        // The network check also runs for pages found on disk, so with no connection the error
        // image is shown even when a cached copy exists.
        boolean isNetOk = NetUtils.isNetworkAvailable(getContext());
        Logger.d("url = " + url + ", isNetOk = " + isNetOk);

        if (mActWebViewClient != null) {
            // Passes the "intercept" query value, the cache domain (empty when the page is not
            // from disk) and the final address, so the client can handle requests for this page.
            mActWebViewClient.setIntercept(NetUtils.getQueryParam(url, "intercept"), domain, url, isLoadFromDisk);
        }

        if (isNetOk) {
            super.loadUrl(url);
        } else {
            // Hides the whole bar (index -1) before showing the error image.
            setNavVisibility(false, -1);
            loadUrlException();
        }
    }

    /**
     * 当前页加载异常
     */
    public void loadUrlException() {
        // Setting the flag first keeps the delayed onPageFinished task from replacing the error
        // image with the page.
        isLoadException = true;
        super.showErrorImage(-1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Answers the single-URI callback set by openFileChooser. A cancelled pick or missing data
        // delivers null, which still releases the page's pending request.
        if (uploadMessage == null) {
            return;
        }

        Uri result = null;
        if (data != null && resultCode == Activity.RESULT_OK) {
            result = data.getData();
        }

        if (uploadMessage != null) {
            Logger.d("onActivityResult result: " + result);
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }

    public void onActivityResultInternal(int resultCode, Intent data) {
        // Answers the multi-URI callback set by onShowFileChooser. results stays null unless the
        // result is RESULT_OK with data.
        if (uploadMessageAboveL == null) {
            return;
        }

        Uri[] results = null;
        if (Activity.RESULT_OK == resultCode) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Clip data carries the items of a multiple selection; each item's URI fills the
                // array in order.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // When the intent also has a data string, a one-element array with that URI
                // replaces the clip results.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }

                if (results != null && results.length > 0) {
                    Logger.d("onActivityResultInternal results: " + results[0]);
                } else {
                    Logger.d("onActivityResultInternal results: null");
                }
            }
        }

        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    @Override
    public boolean onBack() {
        // Clearing the flag before navigating lets the next onPageFinished show the page again.
        isLoadException = false;
        return goBack();
    }

    public void onClose(){
        if (mOnBrowerListener != null) {
            mOnBrowerListener.onClose();
        }
    }

    @Override
    public void onErrorClose() {
        onClose();
    }

    @Override
    public void onFront() {
        isLoadException = false;
        goForward();
    }

    @Override
    public void onNavClose() {
        onClose();
    }

    @Override
    public void onOutBrower() {
        if (mOnBrowerListener != null) {
            mOnBrowerListener.onOutBrowerUrl(getCurrentUrl());
        }
    }

    /**
     * The 200 ms delay lets an error callback that arrives just after the page-finished callback
     * set isLoadException first; loadCorret runs only if no error was flagged by then.
     */
    public void onPageFinished() {
        Logger.d("isLoadException = " + isLoadException);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isLoadException) {
                    Brower.super.loadCorret();
                }
            }
        }, 200);
    }

    @Override
    public void onRefresh() {
        Logger.d("onRefresh: " + mUrl);
        reload();
    }

    @Override
    public void onReload() {
        Logger.d("onReload: " + mUrl);
        reload();
    }

    /**
     * Reads externalBarStyle and barStyle from the URL. When barStyle is missing, the value from
     * setBarStyle is used; getBarStyleFromConfig returns null for NO_STYLE, and configBarStyle
     * treats that as hidden.
     */
    public void parseBarStyle(String url) {
        Logger.d("parseBarStyle url = " + url);
        mExternalBarStyle = NetUtils.getQueryParam(url, "externalBarStyle");
        Logger.d("mExternalBarStyle = " + mExternalBarStyle);

        String barStyle = NetUtils.getQueryParam(url, BAR_STYLE);
        Logger.d("barStyle = " + barStyle);
        if (TextUtils.isEmpty(barStyle)) {
            barStyle = getBarStyleFromConfig();
        }

        // The literal text "null" counts as a bad parameter: a toast is shown and the bar is
        // hidden.
        if ("null".equals(barStyle)) {
            showErrorParams();
            barStyle = BAR_HIDE;
        }
        mBarStyle = barStyle;
        configBarStyle(barStyle);
    }

    /**
     * 设置 Activity 内嵌 Web 样式
     *
     * @param webBackground 颜色值
     */
    @Override
    public void setWebBackground(String webBackground) {
        // Applies the colour locally first, then tells the listener so the host can match it.
        super.setWebBackground(webBackground);
        if (mOnBrowerListener != null) {
            mOnBrowerListener.onWebBackgroundChanged(webBackground);
        }
    }

    public void setOnBrowerListener(BrowerListener listener) {
        mOnBrowerListener = listener;
    }

    public void setSurvey(boolean survey) {
        isSurvey = survey;
    }

    /**
     * Builds a system chooser for any openable content of any MIME type. Without a listener
     * nothing opens and the stored callback stays pending.
     */
    private void realOnShowFileChooser(WebView webView,
                                       ValueCallback<Uri[]> callback,
                                       ValueCallback<Uri> valueCallback,
                                       WebChromeClient.FileChooserParams fileChooserParams) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        String title = "File Chooser";
        Intent chooserIntent = Intent.createChooser(intent, title);
        if (mOnBrowerListener != null) {
            mOnBrowerListener.startChooser(chooserIntent, FILE_CHOOSER_REQUEST_CODE);
        }
    }

    private void refreshNavBar(String url) {

        // Survey pages keep the style set at load time; navigation inside them does not change the
        // bar.
        if (isSurvey) {
            Logger.d("refreshNavBar isSurvey.");
            return;
        }

        Logger.d("refreshNavBar url = " + url);
        String barStyle = NetUtils.getQueryParam(url, BAR_STYLE);
        String externalBarStyle = NetUtils.getQueryParam(url, EXTERNAL_BAR_STYLE);
        // The external style applies only when one was stored and the new page URL has neither
        // barStyle nor externalBarStyle; otherwise the stored barStyle is applied again. A page
        // without style parameters opened from a start URL that had externalBarStyle gets the
        // external style.
        configBarStyle(!TextUtils.isEmpty(mExternalBarStyle) && TextUtils.isEmpty(barStyle) && TextUtils.isEmpty(externalBarStyle) ? mExternalBarStyle : mBarStyle);
    }

    private void reload() {
        // Nothing happens before a first loadUrl has stored an address.
        if (!TextUtils.isEmpty(mUrl)) {
            post(new Runnable() {
                @Override
                public void run() {
                    isLoadException = false;

                    Logger.d("currentUrl is null: " + TextUtils.isEmpty(getCurrentUrl()));
                    // When offline, only the error image is shown and the page is not reloaded.
                    if (!NetUtils.isNetworkAvailable(getContext())) {
                        showErrorImage(-1);
                        return;
                    }

                    // When the WebView has a current page it reloads it. Otherwise the whole
                    // loadUrl path runs again with mUrl, including bar style parsing and the
                    // offline lookup.
                    if (!TextUtils.isEmpty(getCurrentUrl())) {
                         Brower.super.goReload();
                    } else if (!TextUtils.isEmpty(mUrl)) {
                        loadUrl(mUrl);
                    }
                }
            });
        }
    }

    /**
     * Encoded bar styles; configBarStyle URL-decodes and Base64-decodes them into the JSON that
     * BarStyle reads. BAR_HIDE is used for code 0, empty styles and "null"; BAR_NAV_CLOSE for code
     * 1; BAR_CLOSE for code 2.
     */
    private static final String BAR_HIDE =
            "eyJiYXJTdGF0ZSI6IjAifQ==";
    private static final String BAR_CLOSE =
            "eyJiYXJTdGF0ZSI6IjEiLCJyZWZyZXNoU3RhdGUiOiIwIiwiYnJvd3NlclN0YXRlIjoiMCIsImJhY2tTdGF0ZSI6IjAiLCJmb3J3YXJkU3RhdGUiOiIwIn0=";
    private static final String BAR_NAV_CLOSE =
            "eyJiYXJTdGF0ZSI6IjEiLCJyZWZyZXNoU3RhdGUiOiIwIiwiYnJvd3NlclN0YXRlIjoiMCIsImJhY2tTdGF0ZSI6IjEiLCJmb3J3YXJkU3RhdGUiOiIxIn0=";

    private boolean isOfflineEnable;

    public void setOfflineEnable(boolean offlineEnable) {
        isOfflineEnable = offlineEnable;
    }

    /**
     * These codes work both as the int for setBarStyle and, as the strings "0", "1" and "2", as a
     * barStyle URL value that configBarStyle maps to the encoded styles.
     */
    private static final int DEFAULT_STYLE = 1;
    private static final int ONLY_CLOSE_STYLE = 2;
    private static final int NO_STYLE = 0;

    /**
     * Used only when the URL has no barStyle parameter.
     */
    private int barStyle = NO_STYLE;

    public void setBarStyle(int barStyle) {
        this.barStyle = barStyle;
    }

    // 内导航
    private String getBarStyleFromConfig() {
        String url;
        switch (barStyle) {
            case DEFAULT_STYLE:
                url = BAR_NAV_CLOSE;
                break;
            case ONLY_CLOSE_STYLE:
                url = BAR_CLOSE;
                break;
            case NO_STYLE:
                url = null;
                break;
            default:
                url = null;
                break;
        }
        return url;
    }

    /**
     * Case-insensitive match that returns the lower-case name; null or any other value gives
     * "top".
     */
    private String parseDirection(String direction) {
        if ("top".equalsIgnoreCase(direction)) {
            return "top";
        } else if ("bottom".equalsIgnoreCase(direction)) {
            return "bottom";
        } else if ("left".equalsIgnoreCase(direction)) {
            return "left";
        } else if ("right".equalsIgnoreCase(direction)) {
            return "right";
        } else {
            return "top";
        }
    }

    private void setNavImage(int tag, String url) {
        Logger.d("tag = " + tag + ", url = " + url);
        // Only http addresses are fetched, and only while online. The download is asynchronous,
        // and BitmapLoadCallback receives the slot tag with the URL.
        if (NetUtils.isHttpUrl(url) && NetUtils.isNetworkAvailable(getContext())) {
            FairyHttpEngine.downloadBitmap(url, new BitmapLoadCallback(this, tag, url));
        }
    }

    private void configBarStyle(String barStyle) {
        Logger.d("configBarStyle barStyle = " + barStyle);
        String realBarStyle = barStyle;
        // Short codes are swapped for their encoded styles; any other non-empty value is treated
        // as an encoded style itself.
        if (!TextUtils.isEmpty(barStyle) && String.valueOf(NO_STYLE).equals(barStyle)) {
            realBarStyle = BAR_HIDE;
        } else if (!TextUtils.isEmpty(barStyle) && String.valueOf(DEFAULT_STYLE).equals(barStyle)) {
            realBarStyle = BAR_NAV_CLOSE;
        } else if (!TextUtils.isEmpty(barStyle) && String.valueOf(ONLY_CLOSE_STYLE).equals(barStyle)) {
            realBarStyle = BAR_CLOSE;
        }

        // 本地 barStyle 为空
        if (TextUtils.isEmpty(realBarStyle)) {
            Logger.d("configBarStyle null.");
            realBarStyle = BAR_HIDE;
        }

        String styleJson;
        try {
            // The style is URL-decoded before the Base64 decode, so it can arrive percent-escaped
            // in a query string. If decoding fails, a toast is shown, the default bar is applied,
            // and no other settings are changed.
            String decodeStyleJson = URLDecoder.decode(realBarStyle, "UTF-8");
            styleJson = Base64Utils.decode(decodeStyleJson);
        } catch (Exception e) {
            Logger.e(e.getMessage());
            showErrorParams();
            setNavDefault();
            return;
        }

        Logger.d("styleJson = " + styleJson);
        BarStyle style = new BarStyle(styleJson);
        // An unparseable JSON gets only a toast; the getters below are still used.
        if (style.getJsonObject() == null) {
            showErrorParams();
        }

        Logger.d("style = " + style.toString());
        setNavPos(parseDirection(style.getPos()));
        Logger.d("pos = " + parseDirection(style.getPos()));
        // The page background is applied before the visibility check, so it takes effect even when
        // the bar is hidden.
        setWebBackground(style.getWebBgColor());
        if (!"1".equals(style.getBarState())) {
            Logger.d("Navigation hide.");
            setNavVisibility(false, -1);
            return;
        }
        setNavBackground(style.getBgColor());
        // Slot tags are the same for images and visibility: -1 whole bar, 0 back, 1 forward, 2
        // refresh, 3 browser, 4 close.
        setNavImage(-1, style.getBgImg());
        setNavImage(0, style.getBackImg());
        setNavImage(1, style.getForwardImg());
        setNavImage(2, style.getRefreshImg());
        setNavImage(3, style.getBrowserImg());
        setNavImage(4, style.getCloseImg());

        // Each control is visible only when its state is exactly "1"; any other value or a missing
        // value hides it.
        setNavVisibility("1".equals(style.getBarState()), -1);
        setNavVisibility("1".equals(style.getRefreshState()), 2);
        setNavVisibility("1".equals(style.getBrowserState()), 3);
        setNavVisibility("1".equals(style.getBackState()), 0);
        setNavVisibility("1".equals(style.getForwardState()), 1);
        setNavVisibility("1".equals(style.getCloseState()), 4);
        setNavProgressColor(style.getProgressColor());
    }

    private void setWebChromeClient() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Logger.d("[" + consoleMessage.messageLevel().name()
                        + ":" + consoleMessage.sourceId()
                        + "(" + consoleMessage.lineNumber() + ")]"
                        + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Logger.d("onJsAlert url: " + url + ", message: " + message);
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // Returning true tells the WebView the dialog is handled here, so the JsResult
                // must be confirmed or cancelled by a button. The dialogs cannot be cancelled,
                // which guarantees a button press ends them.
                builder.setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                result.confirm();
                            }
                        })
                        .create().show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, final String url, String message, final JsResult result) {
                Logger.d("onJsConfirm url: " + url + ", message: " + message);
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                result.confirm();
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
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                Logger.d("onJsPrompt url: " + url + ", message: " + message);
                Logger.d("onJsPrompt defaultValue: " + defaultValue + ", result: " + result);
                final EditText input = new EditText(getContext());
                input.setSingleLine();

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(message)
                        .setCancelable(false)
                        .setView(input)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Editable text = input.getText();
                                // An empty field returns an empty string, not null, to the page.
                                String content = "";
                                if (text != null) {
                                    content = text.toString();
                                }
                                dialog.dismiss();
                                result.confirm(content);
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
                Logger.d("onProgressChanged progress: " + newProgress);
                // Drives the bar's progress indicator from the WebView's load progress.
                setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // The callback is stored before the permission request so the denial path and
                // onActivityResultInternal can answer it. Returning true means the page waits for
                // that answer.
                uploadMessageAboveL = valueCallback;
                Version5_OpenFile(mWebView, valueCallback, fileChooserParams);
                return true;
            }

            // Not an override of the public WebChromeClient API. It stores the single-URI callback
            // that onActivityResult answers and opens the same chooser.
            public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                realOnShowFileChooser(mWebView, null, null, null);
            }
        });
    }

    private void setWebViewClient() {
        mActWebViewClient = new ActWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Brower.this.onPageFinished();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.d("refreshNavBar onPageStarted url = " + url + ", view = " + view);
                // Re-applies the bar style for every page start, including links followed inside
                // the WebView.
                refreshNavBar(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Failures of non-HTML resources are ignored, so only a broken page, not a broken
                // image or script, shows the error image.
                if (!NetUtils.isHtml(failingUrl)) {
                    return;
                }
                // Only a host lookup failure (except for the "__bridge_loaded__" address), a
                // connect failure, a timeout or a proxy authentication failure counts as a page
                // load error.
                if ((errorCode == WebViewClient.ERROR_HOST_LOOKUP && !"https://__bridge_loaded__/".equals(failingUrl))
                    || errorCode == WebViewClient.ERROR_CONNECT
                    || errorCode == WebViewClient.ERROR_TIMEOUT
                    || errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION) {
                    loadUrlException();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                int errorCode = error.getErrorCode();
                String url = request.getUrl().toString();
                if (!NetUtils.isHtml(url)) {
                    return;
                }
                // Same rules as the older error callback above, applied to the request-based form.
                if ((errorCode == WebViewClient.ERROR_HOST_LOOKUP && !"https://__bridge_loaded__/".equals(url))
                    || errorCode == WebViewClient.ERROR_CONNECT
                    || errorCode == WebViewClient.ERROR_TIMEOUT
                    || errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION) {
                    loadUrlException();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int statusCode = errorResponse.getStatusCode();
                Logger.e("onReceivedHttpError statusCode == " + statusCode);
                // Integer division by 100 gives the status class, so 404 and 500 (4 and 5) count
                // and 3xx does not.
                if (statusCode / 100 > 3) {
                    String url = request.getUrl().toString();
                    Logger.e("onReceivedHttpError url = " + url);
                    if (!NetUtils.isHtml(url)) {
                        return;
                    }
                    loadUrlException();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.d("Brower onRenderProcessGone handler = " + handler.toString() + ", error = " + error.toString());
                // After logging, the default handling decides the outcome.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                Logger.d("Brower onRenderProcessGone detail = " + detail + ", view = " + view);
                if (detail != null) {
                    Logger.d("Brower onRenderProcessGone didCrash = " + detail.didCrash() + ", detail.rendererPriorityAtExit = " + detail.rendererPriorityAtExit());
                }
                // Returning true tells the WebView the renderer loss was handled; the SDK is
                // closed instead of letting the app process end.
                ActivitySDK.getInstance().close();
                return true;
            }
        };
        mWebView.setWebViewClient(mActWebViewClient);
    }

    private void showErrorParams() {
        Toast.makeText(getContext(), TipResources.getString(getContext(), "wp_act_error_param"), Toast.LENGTH_SHORT).show();
    }

    public void clearHistory() {
        // Clears the displayed content, the client's history, and the WebView's back/forward list.
        mWebView.clearView();
        if (mActWebViewClient != null) {
            mActWebViewClient.clearHistory();
        }
        mWebView.clearHistory();
    }

    /**
     * Host callbacks. startChooser is expected to launch the intent for a result and route that
     * result back to onActivityResult or onActivityResultInternal.
     */
    public interface BrowerListener {
        void onClose();
        void onOutBrowerUrl(String currentUrl);
        void onWebBackgroundChanged(String webBackground);
        void startChooser(Intent intent, int requestCode);
    }

}
