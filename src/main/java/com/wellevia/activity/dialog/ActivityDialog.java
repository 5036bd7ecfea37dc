/*
 * Shows a web page inside a dialog fragment and acts as the host that the JS bridge, players and
 * chat panel call back into. create() builds the dialog from a parameter map, calls setConfig
 * before anything else reads config, and then shows it. onCreateView applies cutout flags and runs
 * setupWebView, which sizes the window and hooks load events. onActivityCreated checks the domain,
 * loads the URL and starts a timeout timer that closes the dialog unless a render event cancels it
 * first. In chat (activity) mode the view is wrapped in an emotion panel. close() either blanks
 * and hides the page for reuse or fully tears down the browser and dismisses the dialog.
 */
package com.wellevia.activity.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivityHost;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.audio.IAudioPlayCallback;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.chat.ChatApi;
import com.wellevia.activity.jsaction.WebViewManager;
import com.wellevia.activity.jsbridge.BaseWebViewBridge;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.logconsole.ConsoleWindow;
import com.wellevia.activity.manager.DebugModeManager;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.manager.TipResources;
import com.wellevia.activity.models.ImagePreviewInfo;
import com.wellevia.activity.models.InputViewStyleInfo;
import com.wellevia.activity.models.LeftPicInfo;
import com.wellevia.activity.models.PlayerInfo;
import com.wellevia.activity.models.SendFileInfo;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.offline.OfflineManager;
import com.wellevia.activity.panel.view.panel.ChatPanelController;
import com.wellevia.activity.panel.view.panel.EmotionPanel;
import com.wellevia.activity.panel.view.panel.EmotionPanelImpl;
import com.wellevia.activity.player.widget.WMLivePlayer;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.support.ShareCommunityHolder;
import com.wellevia.activity.support.WebViewConfigReader;
import com.wellevia.activity.utils.ActivityLogger;
import com.wellevia.activity.utils.CustomerServiceBridge;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NetUtils;
import com.wellevia.activity.utils.ScreenUtils;
import com.wellevia.activity.utils.WebViewHelper;
import com.wellevia.activity.video.live.ActivityLiveManager;
import com.wellevia.activity.video.vod.VodPlayerController;
import com.wellevia.activity.widget.Brower;
import com.wellevia.activity.widget.ImagePreviewListView;
import com.wellevia.jsbridge.JsCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDialog extends BrowserDialogFragment implements ActivityHost {

    /**
     * Notified from onDismiss before the panel is detached.
     */
    private DismissCallback dismissCallback;

    /**
     * In seconds, multiplied by 1000 when posted to the handler; 0 means no timeout timer is
     * scheduled.
     */
    private long offScreenTimeout = 5;   // default is 5 seconds

    /**
     * Set by onSaveInstanceState and cleared by onResume, so dismissDialog can pick
     * dismissAllowingStateLoss while state is saved.
     */
    private boolean saveState;

    /**
     * While true, onStart re-hides the dialog and onPageFinished does not show it.
     */
    private boolean webViewHidden;

    private boolean cutOutAdapt = false;

    private boolean newActivity = false;

    private boolean closingNotice = false;

    /**
     * Drives shouldPassTouchEvents, which decides chat-panel wrapping, skipped window sizing,
     * activity-result routing and audio handling.
     */
    private boolean activityMode = false;

    /**
     * When true the dialog uses the full-screen size (-1, -1) instead of the configured width and
     * height.
     */
    private boolean fullScreen2 = false;

    private boolean showCloseIcon = false;

    private String closeNumText = "";

    private EmotionPanel panel;

    private ImagePreviewListView previewListView;

    private WMVodPlayer vodPlayer;

    private WMLivePlayer livePlayer;

    private String url;

    private Handler handler;

    private ActivityConfig config;

    /**
     * Returned through getWebViewId; create() sets it straight from params, so it can be null.
     */
    private String webViewId = "";

    /**
     * Lets a caller learn when the dialog is dismissed, however the dismissal happened.
     */
    public interface DismissCallback {
        public void onDismissed();
    }

    /**
     * Order matters: setConfig runs first because setOffScreenLoad and the later sizing read
     * config, and show() comes last so every flag is in place before setupWebView can run. params
     * must be non-null, since webViewId is read from it directly.
     */
    public static ActivityDialog create(Activity activity, String url, Map<String, String> params, ActivityConfig config) {
        ActivityDialog dialog = createForUrl(url);
        dialog.setConfig(config);
        dialog.setOffScreenLoad(WebViewConfigReader.getOfflineCache(params), WebViewConfigReader.getTimeout(params));
        dialog.setCutOutAdapt(WebViewConfigReader.isCutOutAdapt(params));
        dialog.setHideNavigationBar(WebViewConfigReader.isHideNavigationBar(params));
        dialog.setClosingNotice(WebViewConfigReader.isClosingNotice(params));
        dialog.setActivityMode(WebViewConfigReader.isChatPage(params));
        dialog.setFullScreen(WebViewConfigReader.isFullscreen(params));
        dialog.setShowCloseIcon(WebViewConfigReader.isShowCloseButton(params));
        dialog.setCloseNumText(WebViewConfigReader.getCloseNum(params));
        dialog.setWebViewId(params.get("webViewId"));
        dialog.setNotFocusMode(WebViewConfigReader.isNotFocusMode(params));
        dialog.show(activity.getFragmentManager(), "activity");
        return dialog;
    }

    /**
     * The URL travels in the fragment arguments so it survives recreation; onCreate reads it back
     * into the url field.
     */
    public static ActivityDialog createForUrl(String url) {
        ActivityDialog dialog = new ActivityDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected boolean isImmersiveSupported() {
        // True when either the config or the parameter map asked for cutout adaptation;
        // onCreateView uses it to extend into the display cutout.
        if ((config != null && config.cutOutAdapt) || cutOutAdapt) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean shouldPassTouchEvents() {
        // In activity (chat page) mode touch handling and layout are left to the chat panel rather
        // than fixed dialog geometry.
        return activityMode;
    }

    /**
     * Called when the page reports a new background; an empty value is ignored and an unparsable
     * colour string is caught and logged.
     */
    private void setDialogBackground(String dialogBackground) {
        Logger.d("setDialogBackground color=" + dialogBackground);
        if (TextUtils.isEmpty(dialogBackground)) {
            return;
        }

        try {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.parseColor(dialogBackground)));
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }
    }

    /**
     * Sticky: once canTouchOutside is true it is never reset here. It turns true for any
     * off-screen load or when the config allows it, and runs from both setOffScreenLoad and
     * setConfig, so call order does not matter.
     */
    private void updateTouchOutside() {
        if (canTouchOutside) {
            return;
        }

        if (offScreenLoad > 0 || (config != null && config.canTouchOutside)) {
            canTouchOutside = true;
        }
    }

    /**
     * Reads focusable, which setNotFocusMode sets. When it is false, touches outside pass to
     * windows behind only if canTouchOutside is set. When it is true, the window becomes
     * non-focusable. In both branches the dim behind the dialog is cleared.
     */
    private void applyTouchOutsideFlags() {
        Logger.d("canTouchOutside=" + (config != null && config.canTouchOutside) + ", mNotFocusMode = " + focusable);

        Window window = getDialog().getWindow();
        if (window != null) {
            if (!focusable) {
                if (canTouchOutside) {
                    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    Logger.d("setDialogTouchOutside canTouchOutside =" + config.canTouchOutside);
                }
            } else {
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }

    /**
     * Any configured background makes the browser transparent so the window background shows
     * through. Precedence is hex string, then colour int (-1 means unset), then a positive
     * drawable resource, so a hex value wins even if all three are set.
     */
    private void applyWebBackground() {
        if (config != null) {
            Logger.d("setWebBgConfig mBgImage=" + config.mBgImage + " mBgColor=" + config.mBgColor + " mBgColorHex=" + config
                    .mBgColorHex);
            if (config.mBgImage > 0 || config.mBgColor != -1 || !TextUtils.isEmpty(config.mBgColorHex)) {
                try {
                    if (null != browser) {
                        browser.setTransparent();
                    }
                    Window window = getDialog().getWindow();
                    if (window != null) {
                        if (!TextUtils.isEmpty(config.mBgColorHex)) {
                            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor(config.mBgColorHex)));
                        } else if (config.mBgColor != -1) {
                            window.setBackgroundDrawable(new ColorDrawable(config.mBgColor));
                        } else if (config.mBgImage > 0) {
                            window.setBackgroundDrawableResource(config.mBgImage);
                        }
                    }
                } catch (Exception e) {
                    Logger.d(e.toString());
                }
            }
        }
    }

    /**
     * Needs both browser and config to be non-null; it runs from onCreateView and again from
     * show() when a browser already exists.
     */
    private void setupWebView() {
        browser.getWebView().getSettings().setAllowFileAccess(true);
        browser.getWebView().getSettings().setAllowContentAccess(true);

        // The helper appends SDK information to the stock user agent, which the page can inspect.
        String userAgent = browser.getWebView().getSettings().getUserAgentString();
        browser.getWebView().getSettings().setUserAgentString(WebViewHelper.appendSdkInfo(getActivity(), userAgent));

        browser.getWebView().getSettings().setBuiltInZoomControls(config.mIsSupportZoom);
        browser.getWebView().getSettings().setDisplayZoomControls(false);
        browser.getWebView().getSettings().setUseWideViewPort(true);
        browser.getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        browser.getWebView().getSettings().setDomStorageEnabled(config.mIsSupportDomStorage);
        // A fixed 100 percent text zoom keeps page text from scaling with the system font size.
        browser.getWebView().getSettings().setTextZoom(100);
        browser.getWebView().getSettings().setCacheMode(0);
        browser.getWebView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Reset runs after the settings above, so anything the helper restores could override
        // them.
        WebViewHelper.resetWebView(browser.getWebView());
        Logger.d("mConfig (x,y)=(%d, %d), %d x %d",
                config.mX, config.mY,
                config.mWidth, config.mHeight);
        // Chat mode skips fixed geometry entirely. Otherwise an off-screen load that is not hidden
        // starts at 1x1 so the page can render without being seen, and onRenderComplete restores
        // the real size. For example, with offScreenLoad 1 the window is 1x1 until render
        // completes, then grows to mWidth x mHeight.
        if (!shouldPassTouchEvents()) {
            browser.setWebSize(config.mWidth, config.mHeight);
            setDialogPosition(config.mX, config.mY, config.mWidth);
            if (offScreenLoad > 0 && !webViewHidden) {
                setDialogSize(1, 1);
            } else {
                if (fullScreen2) {
                    setDialogSize(-1, -1);
                } else {
                    setDialogSize(config.mWidth, config.mHeight);
                }
            }
        }

        applyTouchOutsideFlags();
        // Routes browser events back into this fragment: file choosers use startActivityForResult
        // so results return to onActivityResult, and an empty outer URL falls back to the dialog's
        // own URL.
        browser.setOnBrowerListener(new Brower.BrowerListener() {
            @Override
            public void startChooser(Intent intent, int requestCode) {
                try {
                    startActivityForResult(intent, requestCode);
                } catch (Exception e) {
                    Logger.d("dialogStartActivityForResult e = " + e.getMessage());
                }
            }

            @Override
            public void onClose() {
                ActivityDialog.this.close();
            }

            @Override
            public void onOutBrowerUrl(String url) {
                if (TextUtils.isEmpty(url)) {
                    url = ActivityDialog.this.url;
                }
                Logger.d("currentUrl = " + url);
                openOuterUrl(url);
            }

            @Override
            public void onWebBackgroundChanged(String backgroundColor) {
                setDialogBackground(backgroundColor);
            }
        });

        // The URL is copied into config before bridge init so the bridge sees the page being
        // loaded.
        config.mUrl = url;
        WebViewBridgeManager.getInstance().init(browser.getWebView(), config, this);
        // Render complete and render timeout both clear every pending handler message, which
        // cancels the timeout timer from onActivityCreated or setOffScreenLoad.
        WebViewBridgeManager.getInstance().setOnLoadListener(browser.getWebView(), new BaseWebViewBridge.PageListener() {
            @Override
            public void onPageStarted(String url) {
                Logger.d("onLoadStart width = " + config.mWidth + ", height = " + config.mHeight);
            }

            @Override
            public void onRenderComplete(String url) {
                Logger.d("onLoadFinish width = " + config.mWidth + ", height = " + config.mHeight);
                handler.removeCallbacksAndMessages(null);
                if (offScreenLoad > 0) {
                    // An offScreenLoad of 2 closes the dialog as soon as the page has rendered,
                    // instead of resizing and showing it.
                    if(offScreenLoad == 2) {
                        close();
                        return;
                    } else {
                        if (!shouldPassTouchEvents()) {
                            if (!fullScreen2) {
                                setDialogPosition(config.mX, config.mY, config.mWidth);
                                setDialogSize(config.mWidth, config.mHeight);
                            } else {
                                setDialogSize(-1, -1);
                            }
                        }
                    }
                }
                // Render complete shows the dialog even when offScreenLoad is positive; this is
                // the moment an off-screen load becomes visible.
                if (getDialog() != null) {
                    getDialog().show();
                }
                ActivityLogger.log(ActivityLogger.tag,"js2native renderPageComplete.");
            }

            @Override
            public void onPageFinished() {
                Logger.d("onLoadPageFinish");
                // Page finish shows the dialog only for ordinary loads; off-screen loads wait for
                // onRenderComplete, and hidden views stay hidden.
                if (offScreenLoad <= 0 && !webViewHidden && getDialog() != null) {
                    getDialog().show();
                }
            }

            @Override
            public void onRenderTimeout(String url) {
                Logger.d("onLoadTimeOut width = " + config.mWidth + ", height = " + config.mHeight);
                handler.removeCallbacksAndMessages(null);
                // Reports failure code -513 and closes only when a timeout is configured.
                if (offScreenTimeout > 0) {
                    ShareCommunityHolder.getInstance().notifyShareFail(-513, "load webview timeout, timeout = " + offScreenTimeout);
                    close();
                }
            }
        });

        DebugModeManager.getInstance().applyDebug(browser.getWebView(), config);

        // The chat listener is registered under the web view id only in chat mode with the service
        // enabled; close() removes it by the same id.
        if (config.serviceEnable && shouldPassTouchEvents()) {
            ChatApi.getInstance().addListenerId(WebViewManager.getInstance().getWebViewId(browser.getWebView()));
        }
    }

    /**
     * A non-positive timeout defaults to 5 seconds when off-screen loading is on and to 0 (no
     * timer) otherwise. For example, (1, 0) gives 5 s, (0, 0) gives 0 and (0, 8) gives 8 s. The
     * timer is posted here only once the handler exists (after onCreate) and the view is hidden.
     */
    public void setOffScreenLoad(int offScreenLoad, long offScreenTimeout) {
        Logger.d("setOffScreenLoad:" + offScreenLoad + " timeout:" + offScreenTimeout);
        this.offScreenLoad = offScreenLoad;
        if (offScreenLoad > 0) {
            this.offScreenTimeout = offScreenTimeout > 0 ? offScreenTimeout : 5;
        } else {
            this.offScreenTimeout = offScreenTimeout > 0 ? offScreenTimeout : 0;
        }
        if (handler != null && webViewHidden) {
            if(this.offScreenTimeout > 0) {
                Logger.d("setOffScreenLoad mHideDialog mOffScreenTimeOut = " + this.offScreenTimeout);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("OffScreenLoad mHideDialog mOffScreenTimeOut = " + ActivityDialog.this.offScreenTimeout);
                        ShareCommunityHolder.getInstance().notifyShareFail(-513, "load webview timeout, timeout = " + ActivityDialog.this.offScreenTimeout);
                        close();
                    }
                }, this.offScreenTimeout * 1000);
            }
        }
        updateTouchOutside();
    }

    /**
     * alignTopStart follows config.useByEngine; a null config leaves it untouched.
     */
    public void setConfig(ActivityConfig config) {
        this.config = config;
        if (config != null) {
            alignTopStart = config.useByEngine;
        }
        updateTouchOutside();
    }

    public void setDismissCallback(DismissCallback callback) {
        this.dismissCallback = callback;
    }

    /**
     * Only stores the base class's fullScreen flag; the base class decides what it does.
     */
    public void setHideNavigationBar(boolean isHide) {
        Logger.d("hideNavigationBar:"+isHide);
        fullScreen = isHide;
    }

    /**
     * Always returns false. Before the browser exists only the field is updated, and onCreate
     * later replaces it with the url argument. Clearing history first means back navigation cannot
     * return to the previous page.
     */
    public boolean loadUrl(String url) {
        this.url = url;
        if (browser != null && browser.getWebView() != null) {
            browser.clearHistory();
            browser.loadUrl(this.url);
        }
        return false;
    }
    
    public void setActivityMode(boolean activityMode) {
        this.activityMode = activityMode;
    }

    /**
     * A back press that the base class did not consume closes the dialog, with the same listener
     * notifications as any other close.
     */
    @Override
    protected void onBackKeyIgnored() {
        super.onBackKeyIgnored();
        Logger.d("onBackKeyClose ActivityDialog");
        close();
    }

    /**
     * Hands the URL to the system with ACTION_VIEW; a missing handling app is caught and logged
     * rather than thrown.
     */
    public void openOuterUrl(String targetUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(targetUrl));
        Logger.d("ActivityDialog openOuter url=" + targetUrl);
        try {
            startActivity(intent);
        } catch (Exception ex) {
            Logger.e("ActivityDialog openOuter" + ex.getMessage());
        }
    }

    public void setCutOutAdapt(boolean isCutOutAdapt) {
        Logger.d("setCutOutAdapt:" + isCutOutAdapt);
        this.cutOutAdapt = isCutOutAdapt;
    }

    @Override
    public boolean setLivePlayer(WMLivePlayer livePlayer, PlayerInfo videoConfig, RelativeLayout.LayoutParams params) {
        Logger.d("setLivePlayer player = " + livePlayer + ", mWMVodPlayer = " + vodPlayer);
        // A new player is accepted when there is none yet, or when the previous one has been
        // detached from its parent; otherwise this returns false and the caller's player is not
        // added.
        boolean canCreate = (this.livePlayer != null && this.livePlayer.getParent() == null) || this.livePlayer == null;
        Logger.d("setLivePlayer canCreate = " + canCreate);
        if (canCreate) {
            this.livePlayer = livePlayer;
            // Index 0 puts the live player beneath the container's other children, such as the web
            // page.
            getContainer().addView(livePlayer, 0, params);
            if (videoConfig.autoPlay) {
                // Playback starts on a later main-thread pass, after the view has been added; this
                // uses handler, so it needs onCreate to have run.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("setLivePlayer videoConfig.url = " + videoConfig.url);
                        ActivityDialog.this.livePlayer.startPlay(videoConfig.url);
                    }
                });
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVodPlayer(WMVodPlayer vodPlayer, VodPlayerInfo vodPlayerInfo, RelativeLayout.LayoutParams params) {
        Logger.d("addVodPlayer player = " + vodPlayer + ", mWMVodPlayer = " + this.vodPlayer);
        boolean canCreate = (this.vodPlayer != null && this.vodPlayer.getParent() == null) || this.vodPlayer == null;
        Logger.d("addVodPlayer canCreate = " + canCreate);
        // Besides the attach check, the VOD player needs a non-empty URL list; an empty or null
        // list returns false without adding the view.
        if (canCreate && vodPlayerInfo != null && vodPlayerInfo.urls != null && vodPlayerInfo.urls.size() > 0) {
            this.vodPlayer = vodPlayer;
            getContainer().addView(vodPlayer, params);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        VodPlayerController.getInstance().startPlay(ActivityDialog.this.vodPlayer, vodPlayerInfo);
                    } catch (Exception e) {
                        Logger.e("ActivityView setVodPlayer. msg = " + e.getMessage());
                    }
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLogger.log(ActivityLogger.tag,"activity dialog lifecycle onCreate.");
        // All timers and deferred player starts run on this main-looper handler; close() nulls it.
        handler = new Handler(Looper.getMainLooper());
        url = getArguments().getString("url");
        Logger.d("ActivityDialog onCreate " + url + ", getActivity() = " + getActivity());
        // After recreation the config comes back from the bundle written in onSaveInstanceState,
        // and screen metrics are refreshed for the new activity.
        if (savedInstanceState != null) {
            config = savedInstanceState.getParcelable("config");
            ScreenManager.getInstance().updateScreenSize(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActivityLogger.log(ActivityLogger.tag, "activity dialog lifecycle onCreateView start.");
        // On Android P and newer, cutout short-edge layout with a translucent status bar is
        // applied when immersive mode is supported. A new activity gets it unconditionally;
        // otherwise it applies only when the device reports a notch.
        if (newActivity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (getDialog() != null && getDialog().getWindow() != null) {
                    if (isImmersiveSupported()) {
                        Logger.d("onCreateView mIsNewActivity cutOutAdapt");
                        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
                        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                        getDialog().getWindow().setAttributes(attributes);
                    }
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (getDialog() != null && getDialog().getWindow() != null) {
                    if (ScreenUtils.hasNotch(getActivity())) {
                        Logger.d("onCreateView isCutoutModeEdges");
                        if (isImmersiveSupported()) {
                            Logger.d("onCreateView cutOutAdapt");
                            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                            WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
                            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                            getDialog().getWindow().setAttributes(attributes);
                        }
                    }
                }
            }
        }
        // The base class builds the browser view; setupWebView must run after this because it
        // dereferences browser.
        View v =  super.onCreateView(inflater, container, savedInstanceState);
        Logger.d("ActivityDialog mConfig=" + config);
        if (config != null) {
            Logger.d("ActivityDialog mConfig.x=" + config.mX +
                    "mConfig.width=" + config.mWidth);
            setupWebView();
            // In chat mode the returned view is the panel root, which wraps the base view, and a
            // panel reset closes the dialog. This path returns before the end-of-lifecycle log.
            if (shouldPassTouchEvents()) {
                panel = new EmotionPanelImpl(this, v, config, new ChatPanelController.ResetCallback() {
                    
                    @Override
                    public void onReset() {
                        close();
                    }
                });
                if (showCloseIcon) {
                    panel.onShowCloseIcon();
                }
                return panel.root();
            }
        }
        ActivityLogger.log(ActivityLogger.tag, "activity dialog lifecycle onCreateView end.");
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActivityLogger.log(ActivityLogger.tag, "activity dialog lifecycle onActivityCreated start.");
        // Pages outside the configured security domains are not loaded: a toast is shown and the
        // dialog closes. Without a config the page is not loaded either.
        if (config != null && NetUtils.checkDomain(url, config.mWebSecurityDomains)) {
            Logger.d("onActivityCreated loadUrl: " + url);
            browser.setBarStyle(config.barStyle);
            browser.setSurvey(config.isSurvey);
            browser.setOfflineEnable(config.offlineEnable);
            browser.setCloseNum(closeNumText, this);
            // With offline enabled, a locally mapped URL may be loaded instead. When it differs
            // from the original, the bar style is still parsed from the original URL so the page's
            // styling parameters are kept.
            if(null != config && config.offlineEnable ){
                String offUrl = OfflineManager.getInstance().getUrlByOffline(browser.getContext().getApplicationContext(), url);
                Logger.d("ActivityDialog onActivityCreated offlineUrl ="+offUrl );
                browser.loadUrl(offUrl);
                if (!TextUtils.isEmpty(url) && !url.equals(offUrl)) {
                    browser.parseBarStyle(url);
                }
            }else{
                browser.loadUrl(url);
            }
            applyWebBackground();
            Logger.d("onActivityCreated mHandler = " + handler + ", mOffScreenTimeOut = " + offScreenTimeout);
            // Starts the load timeout. For example, with offScreenTimeout 5 the dialog reports
            // -513 and closes after 5000 ms unless render complete or render timeout clears the
            // handler first.
            if (handler != null && offScreenTimeout > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("OffScreenLoad mOffScreenTimeOut = " + offScreenTimeout);
                        ShareCommunityHolder.getInstance().notifyShareFail(-513, "load webview timeout, timeout = " + offScreenTimeout);
                        close();
                    }
                }, offScreenTimeout * 1000);
            }
        } else {
            showToast(TipResources.getString(getActivity(), "wp_act_security_domain_tip"));
            close();
        }
        ActivityLogger.log(ActivityLogger.tag, "activity dialog lifecycle onActivityCreated end.");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the chat panel in chat mode and to the JS bridge otherwise, matching where
        // startChooser requests originate.
        if (panel != null && shouldPassTouchEvents()) {
            panel.onActivityResult(requestCode, resultCode, data);
        } else {
            WebViewBridgeManager.getInstance().onActivityResult(browser.getWebView(), requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState = true;
        Logger.v("onSaveInstanceState mDebug = " + (config == null ? "= null" : config.mDebug));
        // Persisting config lets onCreate restore it; saveState marks that dismissing now would
        // need the state-loss variant.
        outState.putParcelable("config", config);
    }

    @Override
    public void onResume() {
        super.onResume();
        saveState = false;
        // Players are paused and resumed through shared controllers; these calls act on whatever
        // those singletons hold.
        if (vodPlayer != null) {
            VodPlayerController.getInstance().resume2();
        }
        if (livePlayer != null) {
            ActivityLiveManager.getInstance().resumePlayer();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // DialogFragment's onStart shows its dialog, so a hidden view has to be hidden again here.
        if (webViewHidden && getDialog() != null) {
            getDialog().hide();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (panel != null) {
            panel.onStop();
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        if (dismissCallback != null) {
            dismissCallback.onDismissed();
        }
        // The panel is detached before the base dismissal, after the external callback has run.
        if (panel != null) {
            panel.onDetach();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        // Player errors are caught so super.onDestroy and the log flush still run.
        try {
            closeVodPlayer();
            closeLivePlayer();
        } catch (Exception ex) {
            Logger.e("ActivityDialog onDestroy close player error. msg = " + ex.getMessage());
        }
        super.onDestroy();
        ActivityLogger.flush(ActivityLogger.tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (vodPlayer != null) {
            VodPlayerController.getInstance().pause();
        }
        if (livePlayer != null) {
            ActivityLiveManager.getInstance().pauseIfPlaying();
        }
    }


    /**
     * Sends an onGoBack event to the page when a player is showing.
     */
    @Override
    protected void onBackConsumed() {
        JSONObject data = new JSONObject();
        Logger.d("sendGoBackEvent ActivityDialog");
        // VOD takes precedence when both players exist (playerType "0"); live uses "1". With no
        // player, nothing is sent. If building the JSON fails, whatever was filled so far is sent
        // and the method returns.
        if (vodPlayer != null) {
            try {
                data.put("type", "onGoBack");
                JSONObject param = new JSONObject();
                param.put("playerType","0");
                data.put("data", param);
            } catch (JSONException e) {
                WebViewBridgeManager.getInstance().nativeToJsWithWebView(data.toString(), browser.getWebView());
                return;

            }
        } else if (livePlayer != null) {
            try {
                data.put("type", "onGoBack");
                JSONObject param = new JSONObject();
                param.put("playerType","1");
                data.put("data", param);
            } catch (JSONException e) {
                WebViewBridgeManager.getInstance().nativeToJsWithWebView(data.toString(), browser.getWebView());
                return;
            }
        } else {
            return;
        }
        WebViewBridgeManager.getInstance().nativeToJsWithWebView(data.toString(), browser.getWebView());
    }

    /**
     * Hide activity dialog.
     */
    @Override
    public void hideWebView() {
        webViewHidden = true;
        Logger.d("hideWebView");
        if (getDialog() != null) {
            getDialog().hide();
        }
    }

    /**
     * Show activity dialog.
     */
    @Override
    public void showWebView() {
        webViewHidden = false;
        Logger.d("showWebView getDialog() = " + getDialog() + ", mOffScreenLoad = " + offScreenLoad);
        // With off-screen loading the dialog is not shown here, because onRenderComplete shows it
        // once rendering finishes.
        if (offScreenLoad <= 0 && getDialog() != null) {
            getDialog().show();
        }
    }

    /**
     * Marks the web view as no longer hidden.
     */
    public void markShowWebView() {
        // Clears the flag without calling show, so the next page-finish or onStart decides
        // visibility.
        Logger.d("markShowWebView");
        webViewHidden = false;
    }

    /**
     * Closes the web view.
     */
    @Override
    public void close() {
        Logger.i("ActivityDialog close");
        ConsoleWindow.getInstance().hide();
        // When enabled, the host's JS action listener gets a webviewClosingSoon custom event, and
        // its results are ignored.
        if (closingNotice) {
            if (config != null && config.mOnJsActionListener != null) {
                Logger.d("close webviewClosingSoon onJsAction");
                JSONObject data = new JSONObject();
                try {
                    data.put("funcname", "custom");
                    data.put("type", "webviewClosingSoon");
                } catch (JSONException ignore) {
                }
                config.mOnJsActionListener.onJsAction(data.toString(), new ResultCallBack() {
                    @Override
                    public void onResult(String s) {

                    }

                    @Override
                    public void onResultMap(HashMap<String, Object> hashMap) {

                    }
                });
            }
        }
        // Web-close, survey-close and complete listeners are all notified before any teardown, so
        // they run even when the dialog is only hidden.
        if (config != null) {
            if (config.mOnWebCloseListener != null) {
                Logger.i("mOnWebCloseListener onWebClose");
                config.mOnWebCloseListener.onWebClose();
            }
            if (config.mOnSurveyCloseListener != null) {
                Logger.d("mOnSurveyCloseListener onWebClose");
                config.mOnSurveyCloseListener.onWebClose();
            }
            if (config.mOnWebCompleteListener != null) {
                Logger.d("mOnWebCompleteListener onComplete");
                config.mOnWebCompleteListener.onComplete();
            }
        }

        // When WebViewManager has an activity host, the dialog is kept for reuse: timers are
        // cancelled and the page is blanked and hidden rather than destroyed.
        if(WebViewManager.getInstance().getActivityHost()!=null){
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            getBrower().getWebView().stopLoading();
            getBrower().getWebView().loadUrl("about:blank");
            hideWebView();
        }else if (browser != null) {
            try {
                closeVodPlayer();
                closeLivePlayer();
            } catch (Exception ex) {
                Logger.e("ActivityView close player error. msg = " + ex.getMessage());
            }
            ChatApi.getInstance().removeListenerId(WebViewManager.getInstance().getWebViewId(browser.getWebView()));
            browser.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.d("close mSaveState="+saveState);
                    dismissDialog();
                }
            }, 200);
            WebViewBridgeManager.getInstance().release(browser.getWebView());
            WebViewManager.getInstance().removeWebView(browser.getWebView());
            browser.close();
            browser = null;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        }
        // Offline packages start unzipping after a close, provided the fragment is still attached
        // to an activity.
        if (null != config && config.offlineEnable && getActivity()!= null) {
            OfflineManager.getInstance().startUnZip(getActivity().getApplicationContext());
        }
    }

    @Override
    public void setClosingNotice(boolean closingNotice) {
        this.closingNotice = closingNotice;
    }
    
    public void setCloseNumText(String closeNumText) {
        this.closeNumText = closeNumText;
    }

    @Override
    public Fragment getCurrentFragment() {
        return this;
    }

    @Override
    public Activity getCurrentActivity() {
        return getActivity();
    }

    @Override
    public Brower getBrower() {
        return browser;
    }

    @Override
    public ActivityConfig getConfig() {
        return config;
    }

    @Override
    public Window getCurrentWindow() {
        return getDialog().getWindow();
    }

    /**
     * Overlays such as players and image previews go into the chat panel root when one exists,
     * otherwise into the browser itself.
     */
    public ViewGroup getContainer() {
        if (panel != null && panel.root() != null) {
            return panel.root();
        }
        return browser;
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        Logger.d(msg);
    }

    public void setFullScreen(boolean isFullScreen2) {
        this.fullScreen2 = isFullScreen2;
        // If the view is hidden when full screen is requested, it is resized straight away;
        // otherwise the size is applied by setupWebView or onRenderComplete.
        if (webViewHidden && isFullScreen2) {
            setDialogSize(-1, -1);
        }
    }

    /**
     * Stops playback and removes the view from the current container; a second call does nothing
     * because the field is nulled.
     */
    @Override
    public void closeVodPlayer() {
        if (vodPlayer != null) {
            vodPlayer.stopPlay();
            getContainer().removeView(vodPlayer);
            vodPlayer = null;
        }
    }

    @Override
    public void closeLivePlayer() {
        if (livePlayer != null) {
            livePlayer.stopPlay();
            getContainer().removeView(livePlayer);
            livePlayer = null;
        }
    }

    @Override
    public boolean setPreViewList(ImagePreviewInfo imagePreviewInfo) {
        Logger.d("ImagePreviewListView setPreViewList. info = " + imagePreviewInfo);
        // A request is refused while a preview is already visible. The preview view is created
        // once to fill the container and is reused on later calls.
        if (previewListView != null && previewListView.getVisibility() == View.VISIBLE) {
            return false;
        }
        Logger.d("ImagePreviewListView setPreViewList. mPreviewListView = " + previewListView);
        if (previewListView == null) {
            previewListView = new ImagePreviewListView(getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            getContainer().addView(previewListView,params);
        }
        previewListView.setImgListUrl(imagePreviewInfo.images, imagePreviewInfo.index);
        previewListView.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void setChatPageLeftPicWidth(LeftPicInfo leftPicInfo) {
        if (panel != null && leftPicInfo != null) {
            panel.doAfterGetJsPicWidth(leftPicInfo.leftPicWidth);
        }
    }

    @Override
    public int getChatPageLeftPicWidth() {
        // Without a chat panel the width is reported as 0.
        if (panel != null) {
            return panel.getLeftPicWidth();
        }
        return 0;
    }


    @Override
    protected void onShown() {
        // The chat panel is told once the dialog is actually on screen.
        super.onShown();
        if (panel != null) {
            panel.onViewShow(this);
        }
    }

    public void setShowCloseIcon(boolean showCloseIcon) {
        this.showCloseIcon = showCloseIcon;
    }

    @Override
    public void removeCloseArea() {
        if(browser!=null){
            // An empty count with a null target removes the close area set up in
            // onActivityCreated.
            browser.setCloseNum("", null);
        }
    }

    @Override
    public String getWebViewId() {
        return webViewId;
    }

    public void setWebViewId(String webViewId) {
        this.webViewId = webViewId;
    }

    @Override
    public void customPlayAudioFile(final SendFileInfo sendFileInfo, final JsCallback callback) {
        Logger.d("customPlayAudioFile");
        // Audio is handled only in chat mode; otherwise the callback is not called.
        if (shouldPassTouchEvents()) {
            ActivitySDK.getInstance().voiceAPI().playAudioFile(sendFileInfo.path, new IAudioPlayCallback() {
                @Override
                public void onComplete(String path) {
                    JSONObject data = new JSONObject();
                    try {
                        // The reply echoes the request's path and clientMsgId rather than the path
                        // given to onComplete.
                        data.put("path", sendFileInfo.path);
                        data.put("clientMsgId", sendFileInfo.clientMsgId);
                    } catch (JSONException e) {
                    }
                    CustomerServiceBridge.replyJsonResult(data, callback);
                }

                @Override
                public void onFail(int error, String message) {
                    CustomerServiceBridge.replyWithCodeMessage(error, message, callback);
                }
            });
        }

    }

    @Override
    public void customStopPlayingAudio() {
        Logger.d("customStopPlayingAudio");
        if (shouldPassTouchEvents()) {
            ActivitySDK.getInstance().voiceAPI().stopPlayingAudioFile();
        }
    }

    @Override
    public void renderCustomerServicePageComplete(InputViewStyleInfo viewStyleInfo) {
        if (panel != null) {
            panel.onPageComplete(viewStyleInfo);
        }
    }

    public void setNewActivity(boolean newActivity) {
        Logger.d("isNewActivity:" + newActivity);
        this.newActivity = newActivity;
    }

    /**
     * While state is saved a plain dismiss throws, so dismissAllowingStateLoss is used. Any other
     * failure is logged instead of thrown.
     */
    public void dismissDialog() {
        try {
            if (saveState) {
                dismissAllowingStateLoss();
            } else {
                dismiss();
            }
        } catch (Exception e) {
            Logger.e("mSaveState=" + saveState + " message:" + e.getLocalizedMessage());
        }
    }

    @Override
    public boolean isCurrentCutOutAdapt() {
        return isImmersiveSupported();
    }

    public void setNotFocusMode(boolean notFocusMode) {
        // A true value here sets focusable, which makes applyTouchOutsideFlags add
        // FLAG_NOT_FOCUSABLE.
        this.focusable = notFocusMode;
    }

    @Override
    public int getKeyboardInputHeight() {
        // Requires the chat panel, which exists only in chat mode after onCreateView with a
        // config.
        return panel.getEmotionViewHeight();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Re-applies web view setup when a browser already exists. An IllegalStateException from
        // showing, such as after state is saved, is logged instead of thrown.
        try {
            if (browser != null) {
                setupWebView();
            }
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            Logger.e(e.getMessage());
        }
    }

}
