/*
 * Acts as the SDK facade: most calls check their input, then hand off to singleton managers for
 * web pages, live and video playback, permissions, album, chat, redeem and activity data. A single
 * ActivityConfig stored by init is shared by every call. The survey and show methods change its
 * survey flag, listeners and bar style before a page opens, so the most recent show call decides
 * what the next page sees. Pages reach showUrlWithConfig through showWebViewWithUrl,
 * showWebViewWithConfig, the survey methods or the activity-list flow. That method rejects
 * duplicates, merges any per-call config, then opens an inline view, a new dialog, or the
 * persistent dialog registered by openPermanentWebView. init should run first, because several
 * paths read the config and the main-thread handler it creates, and script messages and WebView
 * teardown are posted to that handler.
 */
package com.wellevia.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.InitConfig;
import com.wellevia.activity.bean.open.ActivityWebViewConfig;
import com.wellevia.activity.bean.open.AlbumEditorInfo;
import com.wellevia.activity.bean.open.DeeplinkBean;
import com.wellevia.activity.bean.open.ShowActivityListByTypeAbs;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
import com.wellevia.activity.chat.ChatApi;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.dialog.ActivityDialog;
import com.wellevia.activity.jsaction.WebViewManager;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.logconsole.ConsoleWindow;
import com.wellevia.activity.manager.ActivityDataManager;
import com.wellevia.activity.manager.ActivityPlatformManager;
import com.wellevia.activity.manager.DebugModeManager;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.manager.ErrorMessageManager;
import com.wellevia.activity.manager.PermissionManager;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.moment.IGameMomentCallback;
import com.wellevia.activity.moment.WMGameMoments;
import com.wellevia.activity.open.sub.AlbumAPI;
import com.wellevia.activity.open.sub.AudioAPI;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.open.sub.CosAPI;
import com.wellevia.activity.open.sub.MomentAPI;
import com.wellevia.activity.open.sub.VoiceAPI;
import com.wellevia.activity.record.RecordScreenConfig;
import com.wellevia.activity.record.ScreenRecordManager;
import com.wellevia.activity.redeem.RedeemHelper;
import com.wellevia.activity.support.SessionClock;
import com.wellevia.activity.support.ShareCommunityHolder;
import com.wellevia.activity.support.WebViewCacheManager;
import com.wellevia.activity.support.WebViewConfigReader;
import com.wellevia.activity.uniwebview.UniWebViewManager;
import com.wellevia.activity.utils.ActivityLogger;
import com.wellevia.activity.utils.JsonUtil;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NetUtils;
import com.wellevia.activity.utils.OneSdkIdUtils;
import com.wellevia.activity.utils.WebViewHelper;
import com.wellevia.activity.video.live.LiveInnerConfig;
import com.wellevia.activity.video.live.LiveShowConfig;
import com.wellevia.activity.video.live.LiveShowUtil;
import com.wellevia.activity.video.vod.IVodShowListener;
import com.wellevia.activity.video.vod.VodShowUtil;
import com.wellevia.activity.widget.ActWebViewActivity;
import com.wellevia.activity.widget.ActivityView;
import com.wellevia.permission.newapi.PermissionUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SDK 实现
 */
public class ActivitySDKImpl implements IActivity {

    /**
     * Shared configuration set by init and read by nearly every method. It is mutated in place:
     * the survey methods set isSurvey, barStyle 2 and the survey listeners, and the normal show
     * methods reset them, so these fields describe whichever page was opened last.
     */
    private ActivityConfig activityConfig;

    /**
     * Bar style captured at init, before any survey call overwrites activityConfig.barStyle with
     * 2. The normal show methods copy it back so a page opened after a survey gets the configured
     * style again.
     */
    private int barStyle;

    /**
     * Main-looper handler created in init. Until init runs it is null, and the calls that post
     * through it (nativeToJs, closeUniWebView, setScreenOrientation) silently do nothing.
     */
    private Handler mainHandler;

    /**
     * Builds a per-call config for showUrlWithConfig. Geometry, touch-outside, background hex and
     * bar style come only from the per-call web view config, and serviceEnable is on if either
     * side enables it. Every other field is copied from the shared config. The sign info is taken
     * from SdkEnvironment, which init(Context, ActivityConfig) fills when signature info is
     * present. Requires the shared config, so init must have run.
     */
    private ActivityConfig buildActivityConfig(ActivityWebViewConfig activityWebViewConfig) {
        ActivityConfig.Builder builder = new ActivityConfig.Builder();
        builder.setSize(activityWebViewConfig.width, activityWebViewConfig.height)
                .setPosition(activityWebViewConfig.x, activityWebViewConfig.y)
                .setCanTouchOutside(activityWebViewConfig.canTouchOutside)
                .setBackgroundColorHex(activityWebViewConfig.bgColorHex)
                .setBarStyle(activityWebViewConfig.barStyle)
                .setServiceEnable(activityWebViewConfig.serviceEnable || activityConfig.serviceEnable)
                .setSupportZoom(activityConfig.mIsSupportZoom)
                .setSupportDomStorage(activityConfig.mIsSupportDomStorage)
                .setWebSecurityDomains(activityConfig.mWebSecurityDomains)
                .setOnJsActionListener(activityConfig.mOnJsActionListener)
                .setOnWebCloseListener(activityConfig.mOnWebCloseListener)
                .setIsSurvey(activityConfig.isSurvey)
                .setUseByEngine(activityConfig.useByEngine)
                .setBackgroundColor(activityConfig.mBgColor)
                .setBackgroundImage(activityConfig.mBgImage)
                .setErrorImage(activityConfig.mErrorImage)
                .setOfflineEnable(activityConfig.offlineEnable)
                .setCutOutAdapt(activityConfig.cutOutAdapt)
                .setMediaId(activityConfig.mMediaId)
                .setChannelId(activityConfig.mChannelId)
                .addSignInfo(SdkEnvironment.getInstance().getAppId(), SdkEnvironment.getInstance().getChannelId())
                .setSdkType(activityConfig.sdkType)
                .setChannelType(activityConfig.channelType);
        // Extra request headers are copied one key at a time into the new builder. A null header
        // map is skipped, so a config without headers builds without any.
        if (activityConfig.mHeaderInfo != null) {
            Set<String> keyset = activityConfig.mHeaderInfo.keySet();
            for (String key : keyset) {
                builder.addHeadInfo(key, activityConfig.mHeaderInfo.get(key));
            }
        }
        return builder.build();
    }

    /**
     * Asks DebugModeManager to switch on debug mode when it allows it for this context. Any
     * exception is logged and swallowed, so a debug-setup failure never stops the public call that
     * triggered it. A null context makes this a no-op.
     */
    private void initDebugLog(Context context) {
        if (context == null) {
            return;
        }
        try {
            DebugModeManager.getInstance().enableIfAllowed(context);
        } catch (Exception e) {
            Logger.d("initLogDebug Exception e = " + e.getMessage());
        }
    }

    /**
     * Logs the game user into the moments service, but only when a context is given, init has
     * stored a config and that config has momentEnable set. The result only goes to the log and is
     * not reported to the caller.
     */
    private void autoLogin(Context context, String uid, String token) {
        if (context == null || activityConfig == null || !activityConfig.momentEnable) {
            return;
        }
        Logger.d("ActivitySDKImpl autoLogin uid=" + uid + ", token=" + token);
        WMGameMoments.getInstance().login(context, uid, token, new IGameMomentCallback.LoginCallback() {
            @Override
            public void onSuccess() {
                Logger.d("ActivitySDKImpl login success");
            }

            @Override
            public void fail(int i, String s) {
                Logger.d("ActivitySDKImpl login fail code=" + i + ", msg=" + s);
            }
        });
    }

    /**
     * Shared setup run before pages are shown. It throws on a null context, loads error messages,
     * sets up permissions, analytics and screen size. It reads activityConfig.mDfgaInterface, so
     * init must have stored a config first. notInitDebug lets callers that already ran
     * initDebugLog skip it.
     */
    private void initSdk(Context context, boolean notInitDebug) {
        if (context == null) {
            throw new NullPointerException("context can't be null!!!");
        }
        if (!notInitDebug) {
            initDebugLog(context);
        }
        // The singletons get the application context so they do not hold on to an Activity that
        // may be destroyed. Only initAppInfo receives the context exactly as passed in.
        Context applicationContext = context.getApplicationContext();
        ErrorMessageManager.getInstance().loadMessages(applicationContext);
        PermissionManager.getInstance().init(applicationContext);
        DfgaManager.getInstance().init(activityConfig.mDfgaInterface);
        // The version string passed here is the same one sdkVersion returns; keep the two in step
        // when changing either.
        DfgaManager.getInstance().initAppInfo(context, "1.33.5");
        ScreenManager.getInstance().updateScreenSize(applicationContext);
    }

    /**
     * Opens a page with the shared config only; see showUrlWithConfig for the checks and the
     * choice of view.
     */
    void showUrl(Activity activity, String url, Map<String, String> params) {
        showUrlWithConfig(activity, url, params, null);
    }

    /**
     * Core page-opening path. Order matters: duplicate checks first, then SDK setup and the shown
     * report, then webViewId assignment, then the choice between an inline view, the persistent
     * dialog or a new dialog. Every early rejection first calls the per-call webCompleteListener,
     * when one is given, and then notifyFail with -506, so list-by-type callers always hear back.
     * params is written into, so the caller's map must accept put.
     */
    void showUrlWithConfig(Activity activity, String url, Map<String, String> params, ActivityWebViewConfig activityWebViewConfig) {
        // A persistent dialog registered by openPermanentWebView counts as a VIP host. With one
        // present, a page that would otherwise be blocked as a duplicate is loaded into that
        // dialog instead.
        boolean existVipWebView = WebViewManager.getInstance().getActivityHost() != null;
        // When a duplicate is detected and no persistent host exists, the call fails. With a host
        // present, only chat pages are still rejected; any other page falls through and is loaded
        // into the host below.
        if (WebViewHelper.blockDuplicateWebView(url, params)) {
            if (!existVipWebView) {
                if (activityWebViewConfig != null && activityWebViewConfig.webCompleteListener != null) {
                    activityWebViewConfig.webCompleteListener.onComplete();
                }
                WebViewCacheManager.getInstance().notifyFail(activityConfig, -506, "Can't open multiple webView.");
                return;
            } else if(WebViewConfigReader.isChatPage(params)){
                // 聊天页面vip下不可使用离屏预加载
                Logger.d("showUrl vip chatPage, can't open by instance webview");
                if (activityWebViewConfig != null && activityWebViewConfig.webCompleteListener != null) {
                    activityWebViewConfig.webCompleteListener.onComplete();
                }
                WebViewCacheManager.getInstance().notifyFail(activityConfig, -506, "Can't open multiple webView.");
                return;
            }
        }
        // Passing true skips initDebugLog here. A null activity makes initSdk throw
        // NullPointerException, after the duplicate checks above have already run.
        initSdk(activity, true);
        DfgaManager.getInstance().reportWebUrlShown(url, "sdkweb");
        Logger.d("web load url:" + url);
        /**
         * 打开web，添加webViewId
         */
        ActivityConfig config = this.activityConfig;
        // When the list-by-type flow registered a ShowActivityListByTypeAbs listener, its
        // webViewId is tagged onto the page params. A webViewId given explicitly in the per-call
        // config is put later and replaces it.
        if (WebViewCacheManager.getInstance().getListener() != null &&
                WebViewCacheManager.getInstance().getListener() instanceof ShowActivityListByTypeAbs) {
            ShowActivityListByTypeAbs actList = (ShowActivityListByTypeAbs) WebViewCacheManager.getInstance().getListener();
            params.put("webViewId", actList.getWebViewId());
        }
        // The merged config does not carry the survey listeners or the completion listener through
        // buildActivityConfig, so they are set on it by hand. The survey listeners come from the
        // shared config, and the completion listener comes from this call.
        if (activityWebViewConfig != null) {
            config = buildActivityConfig(activityWebViewConfig);
            config.mOnSurveyFinishListener = this.activityConfig.mOnSurveyFinishListener;
            config.mOnSurveyCloseListener = this.activityConfig.mOnSurveyCloseListener;
            config.mOnWebCompleteListener = activityWebViewConfig.webCompleteListener;
            // An explicit webViewId must not match a web view that is already open. For example,
            // opening "shop" twice leaves the first page untouched and fails the second with -506.
            if (!TextUtils.isEmpty(activityWebViewConfig.webViewId)) {
                String webViewId = activityWebViewConfig.webViewId;
                Logger.d("activityWebViewConfig webViewId = " + webViewId);
                if (WebViewManager.getInstance().getWebViewMap().size() > 0 && WebViewManager.getInstance().getWebViewMap().containsKey(webViewId)) {
                    Logger.e("activityWebViewConfig --> this webViewId exists.");
                    if (activityWebViewConfig.webCompleteListener != null) {
                        activityWebViewConfig.webCompleteListener.onComplete();
                    }
                    WebViewCacheManager.getInstance().notifyFail(activityConfig, -506, "Can't open webView with the same webViewId.");
                    return;
                }
                params.put("webViewId", activityWebViewConfig.webViewId);
            }
        }
        // WebViewConfigReader reads the mode from the URL params. Mode one embeds an ActivityView
        // in the activity; every other mode uses a dialog.
        if (WebViewConfigReader.isWebViewModeOne(params)) {
            ActivityLogger.log(ActivityLogger.VIEW, "start to create activity view.");
            ActivityView.newInstance(activity, url, params, config);
        } else {
            ActivityLogger.log(ActivityLogger.DIALOG, "start to create activity dialog.");
            // With a persistent host the existing dialog is reused: it gets the new config and
            // loads the URL instead of a new dialog being created.
            if (existVipWebView) {
                // This cast assumes the persistent host is always an ActivityDialog, which
                // openPermanentWebView guarantees for hosts it creates.
                ActivityDialog dialog = (ActivityDialog) WebViewManager.getInstance().getActivityHost();
                dialog.setConfig(config);
                // If the load reports failure, the dialog is only marked to show later rather than
                // shown now. The off-screen cache and fullscreen settings are applied after
                // loadUrl in both cases.
                boolean bLoadSuccess = dialog.loadUrl(url);
                // The off-screen cache flag, timeout and fullscreen flag all come from the URL
                // params.
                dialog.setOffScreenLoad(WebViewConfigReader.getOfflineCache(params), WebViewConfigReader.getTimeout(params));
                dialog.setFullScreen(WebViewConfigReader.isFullscreen(params));
                if (bLoadSuccess) {
                    dialog.showWebView();
                } else {
                    dialog.markShowWebView();
                }
            } else {
                // Without a persistent host, a fresh dialog is created for this URL, params and
                // config.
                ActivityDialog.create(activity, url, params, config);
            }
        }
        // Success is reported against the shared config, not the merged one, so listeners on the
        // shared config receive it.
        WebViewCacheManager.getInstance().notifySuccess(activityConfig);
        ActivityLogger.log(ActivityLogger.DIALOG, "finish creating activity dialog and show.");
    }

    /**
     * Stores the config and sets up logging only, with no context-dependent setup. It throws on a
     * null config, and calling it again replaces the config and the handler.
     */
    @Override
    @Deprecated
    public void init(ActivityConfig activityConfig) {
        Log.d("wp_log_console_wellevia", "debug = " + (activityConfig == null ? "null" : activityConfig.mDebug));
        if (activityConfig == null) {
            throw new NullPointerException("config can't be null!!!");
        }
        this.activityConfig = activityConfig;
        // Kept apart from the config because survey calls overwrite activityConfig.barStyle.
        this.barStyle = activityConfig.barStyle;
        // Bound to the main looper so that posted WebView work runs on the UI thread, whatever
        // thread calls the SDK.
        this.mainHandler = new Handler(Looper.getMainLooper());
        Logger.init(this.activityConfig.mDebug);
    }

    /**
     * Sends a JSON message to page scripts. It needs at least one registered web view; otherwise
     * it only logs. The bridge call is posted to the main thread because WebView methods must run
     * on the UI thread.
     */
    @Override
    public void nativeToJs(final String json) {
        Logger.d("nativeToJs String json =" + json);
        if (WebViewManager.getInstance().getWebViewMap().size() > 0) {
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WebViewBridgeManager.getInstance().nativeToJs(json);
                    }
                });
            }
        } else {
            Logger.e("please show activity url first!!!");
        }
    }

    /**
     * Same as nativeToJs(String), but the bridge gets a listener for the page's reply.
     */
    @Override
    public void nativeToJs(final String json, final ActivitySDK.OnJsResponseListener listener) {
        Logger.d("nativeToJs String json =" + json);
        if (WebViewManager.getInstance().getWebViewMap().size() > 0) {
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WebViewBridgeManager.getInstance().nativeToJs(json, listener);
                    }
                });
            }
        } else {
            Logger.e("please show activity url first!!!");
        }
    }

    /**
     * Wraps type and value into one message with JsonUtil.buildMessage and sends it through
     * nativeToJs(String). Unlike nativeToJsUseJSON, an empty type throws IllegalArgumentException
     * rather than only logging.
     */
    @Override
    @Deprecated
    public void nativeToJs(String type, String value) {
        if (TextUtils.isEmpty(type)) {
            Logger.e("nativeToJs type can't be null!!!");
            throw new IllegalArgumentException("type can't be null!!!");
        }
        if (WebViewManager.getInstance().getWebViewMap().size() > 0) {
            String msg = JsonUtil.buildMessage(type, value);
            nativeToJs(msg);
        } else {
            Logger.e("please show activity url first!!!");
        }
    }

    /**
     * Builds the message from a type and a map of params. An empty type or no open web view is
     * logged and the message is dropped.
     */
    @Override
    public void nativeToJsUseJSON(String type, HashMap<String, Object> params) {
        Logger.d("nativeToJsUseJSON String type =" + type);
        if (TextUtils.isEmpty(type)) {
            Logger.e("nativeToJsUseJSON type can't be null!!!");
        } else if (WebViewManager.getInstance().getWebViewMap().size() > 0) {
            String msg = JsonUtil.buildMessage(type, params);
            nativeToJs(msg);
        } else {
            Logger.e("please show activity url first!!!");
        }
    }

    /**
     * Targets one web view by id instead of broadcasting. The message is built on the calling
     * thread, and the delivery by id is posted to the main thread. When no web view is open,
     * nothing is sent and only a log line is written.
     */
    @Override
    public void nativeToJsWithWebViewId(String webViewId, String type, HashMap<String, Object> params) {
        Logger.d("nativeToJsWithWebViewId String type =" + type + ", webViewId = " + webViewId);
        if (TextUtils.isEmpty(type)) {
            Logger.e("nativeToJsUseJSON type can't be null!!!");
        } else if (WebViewManager.getInstance().getWebViewMap().size() > 0) {
            String msg = JsonUtil.buildMessage(type, params);
            if (WebViewManager.getInstance().getWebViewMap().size() > 0) {
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The bridge resolves webViewId at run time. If that web view closed
                            // before the post runs, the outcome depends on the bridge.
                            WebViewBridgeManager.getInstance().nativeToJsWithWebViewId(msg, webViewId);
                        }
                    });
                }
            } else {
                Logger.e("please show activity url first!!!");
            }
        } else {
            Logger.e("please show activity url first!!!");
        }
    }

    @Override
    public void showLiveShowView() {
        // The live-show controls below map the public names onto LiveShowUtil calls. The boolean
        // passed to hideLiveShow chooses whether audio keeps playing while the view is hidden.
        LiveShowUtil.resumeLiveShow();
    }

    @Override
    public void hideLiveShowView() {
        LiveShowUtil.hideLiveShow(false);
    }

    @Override
    public void hideLiveShowViewAndKeepAudio() {
        LiveShowUtil.hideLiveShow(true);
    }

    @Override
    public void closeLiveShowView() {
        LiveShowUtil.closeLiveShow();
    }

    @Override
    public void closeVideoPlayer() {
        VodShowUtil.close();
    }

    @Override
    public void resumeLiveShowAudio() {
        // Restoring live audio is done by minimizing the live show rather than resuming it in
        // full.
        LiveShowUtil.minimizeLiveShow();
    }

    @Override
    public void setLiveShowMute(Boolean isMute) {
        // The mute flag is handed to applyScreenMode as is.
        LiveShowUtil.applyScreenMode(isMute);
    }

    /**
     * Saves the user through GameUserInfoHolder and then logs into moments when momentEnable is
     * set. gameUserInfo must be non-null: its uid and token are read after it has been saved.
     */
    @Override
    public void setGameUserInfo(Context context, GameUserInfo gameUserInfo) {
        initDebugLog(context);
        Logger.d("ActivitySDKImpl setGameUserInfo");
        GameUserInfoHolder.getInstance().saveGameUserInfo(context, gameUserInfo);
        autoLogin(context, gameUserInfo.getUid(), gameUserInfo.getToken());
    }

    /**
     * The material and announcement lookups hand their arguments straight to
     * ActivityPlatformManager, which reports through the given listeners.
     */
    @Override
    public void getArticleMaterialActIdListWithAppId(String appId, List<String> actIdList, final ActivitySDK.OnGetArticleMaterialActIdListListener onGetArticleMaterialActIdListListener) {
        ActivityPlatformManager.getInstance().getArticleMaterialActIdListWithAppId(appId, actIdList, onGetArticleMaterialActIdListListener);
    }

    @Override
    public void getActivityMaterialActIdExist(List<String> actIdList, final ActivitySDK.OnGetArticleMaterialStatusListListener onGetArticleMaterialStatusListListener) {
        ActivityPlatformManager.getInstance().getActivityMaterialActIdExist(actIdList, onGetArticleMaterialStatusListListener);
    }

    @Override
    public void getOutOfServiceAnnouncement(String appId, ActivitySDK.IOutOfServerTipsListener listener) {
        ActivityPlatformManager.getInstance().getOutOfServiceAnnouncement(appId, listener);
    }

    /**
     * Each sub-API accessor returns the module's singleton, so repeated calls give the same
     * object.
     */
    @Override
    public MomentAPI momentAPI() {
        return MomentAPI.getInstance();
    }

    @Override
    public CosAPI cosAPI() {
        return CosAPI.getInstance();
    }

    @Override
    public AlbumAPI albumAPI() {
        return AlbumAPI.getInstance();
    }

    @Override
    public VoiceAPI voiceAPI() {
        return VoiceAPI.getInstance();
    }

    @Override
    public AudioAPI audioAPI() {
        return AudioAPI.getInstance();
    }

    @Override
    public ChatApi chatAPI() {
        return ChatApi.getInstance();
    }

    @Override
    public ConfigAPI configAPI() {
        return ConfigAPI.getInstance();
    }

    /**
     * Full initialization. It first runs init(ActivityConfig), so a null config throws before
     * anything else. A null context stops after that basic step. Everything else runs only when
     * mSignatureInfo has at least one entry. In that case only the first entry the map iterates is
     * used as appId and signature, so with several entries the map type decides which one wins.
     */
    @Override
    public void init(Context context, ActivityConfig activityConfig) {
        init(activityConfig);
        Log.d("wp_log_console_wellevia", "context = " + context);
        if (context == null) {
            return;
        }
        initDebugLog(context);
        // With no signature info, none of the services below are set up: environment, domains,
        // moments, upload, chat, initSdk and the network component.
        if (activityConfig.mSignatureInfo != null && !activityConfig.mSignatureInfo.isEmpty()) {
            Map.Entry<String, String> entry = activityConfig.mSignatureInfo.entrySet().iterator().next();
            if (entry != null) {
                Logger.d("Init cos and moment appId = " + entry.getKey());
                // SdkEnvironment is filled here. buildActivityConfig later reads its app id and
                // channel id for the sign info, so this runs before any page is opened with a
                // per-call config.
                SdkEnvironment.getInstance().init(context, entry.getKey(), entry.getValue(), activityConfig.sdkType, activityConfig.channelType);
                // Domains are set up before the moment and upload hosts are read from
                // DomainManager on the next lines.
                DomainManager.getInstance().initDomain();
                if (activityConfig.momentEnable) {
                    MomentAPI.getInstance().init(context, entry.getKey(), entry.getValue(), DomainManager.getInstance().getMomentHost());
                }
                // Upload is set up even when momentEnable is off, using the size limits and ids
                // from the config and the full signature map.
                CosAPI.getInstance().init(context, entry.getKey(), entry.getValue(), activityConfig.sdkType, activityConfig.channelType, DomainManager.getInstance().getCosHost(),
                        activityConfig.uploadImageSize, activityConfig.uploadVideoSize, activityConfig.uploadFileSize, activityConfig.mChannelId, activityConfig.mMediaId, activityConfig.mSignatureInfo);
            }
            // The start time is recorded once the signature entry has been handled and before the
            // services below start.
            SessionClock.recordStartTime();
            // Chat is started only when serviceEnable is set in the shared config.
            if (activityConfig.serviceEnable) {
                ChatApi.getInstance().init(context);
            }
            // Runs the shared setup with debug init, after the environment and domains are ready.
            initSdk(context, false);
            /*
             * 移动端网络传输统一组件
             */
            ApiServiceManager.getInstance().init(context, new InitConfig.Builder()
                    .setDebugMode(DebugModeManager.getInstance().isDebugEnabled()).build());
            // The licence call is posted to the main looper, so it runs after init has returned
            // rather than during it.
            if (activityConfig.cutAlbumVideoEnable) {
                //视频剪辑激活 (posted: initCropVideoLicence runs only once ActivitySDK.isInit() is true)
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        AlbumAPI.getInstance().initCropVideoLicence();
                    }
                });
            }
        }
    }

    @Override
    public boolean isInit() {
        return false;
    }

    /**
     * Entry point for opening a page by URL; its query params steer the behaviour. Not-focus mode
     * launches a separate Activity. Otherwise the cache check decides: if allowed, survey state is
     * cleared on the shared config and the page opens; if not, the list-by-type listener is
     * dropped.
     */
    @Override
    public void showWebViewWithUrl(Activity activity, String url) {
        // Params are parsed before the null check, so the URL is always parsed even when the
        // activity is null and the call returns.
        Map<String, String> params = NetUtils.parseParams(url);Logger.d("showWebViewWithUrl url = " + url + ", activity = " + activity);
        if (activity == null) {
            return;
        }
        if (WebViewConfigReader.isNotFocusMode(params)) {
            ActWebViewActivity.launch(activity, url);
            return;
        }
        // The survey listeners, isSurvey and barStyle are reset here because a previous survey
        // call may have left them set on the shared config. Without the reset, a normal page would
        // behave and look like a survey.
        if (WebViewCacheManager.getInstance().isCacheAllowed(activity, url, params)) {
            activityConfig.mOnSurveyCloseListener = null;
            activityConfig.mOnSurveyFinishListener = null;
            activityConfig.isSurvey = false;
            activityConfig.barStyle = barStyle;
            showUrl(activity, url, params);
        } else {
            // On refusal no failure callback is sent here; the registered list-by-type listener is
            // only cleared.
            WebViewCacheManager.getInstance().setListener((ActivitySDK.OnShowActivityListByTypeListener) null);
        }
    }

    /**
     * Tries the deeplink first and falls back to the web URL only when starting the deeplink
     * throws. Both deeplink and url must be non-empty up front, even though url is used only on
     * the fallback. onSuccess fires when either start call returns without an exception. A null
     * activity or a bad bean fails with -501; a non-HTTP or unopenable fallback fails with -511.
     */
    @Override
    public void openDeeplinkUrl(Activity activity, DeeplinkBean deeplinkBean, ActivitySDK.IOpenDeeplinkUrlListener listener) {
        Logger.d("ActivitySDKImpl openDeeplinkUrl deeplinkBean =" + (deeplinkBean == null ? null : deeplinkBean.deeplink)
                + ", url = " + (deeplinkBean == null ? null : deeplinkBean.url));
        if (activity == null) {
            if (listener != null) {
                listener.onFail(-501, "openDeeplinkUrl : context can't be null.");
            }
            return;
        }
        if (deeplinkBean == null || TextUtils.isEmpty(deeplinkBean.deeplink) || TextUtils.isEmpty(deeplinkBean.url)) {
            if (listener != null) {
                listener.onFail(-501, "openDeeplinkUrl : Illegal deeplinkBean.");
            }
            return;
        }

        String urlToOpen = deeplinkBean.url;
        try {
            // An ACTION_VIEW intent with the DEFAULT category. startActivity throws when no
            // installed app handles the deeplink, which sends control to the fallback below.
            Intent in = new Intent();
            in.setAction("android.intent.action.VIEW");
            in.addCategory("android.intent.category.DEFAULT");
            Uri uri = Uri.parse(deeplinkBean.deeplink);
            in.setData(uri);
            activity.startActivity(in);
        } catch (Exception e) {
            Logger.d("openDeeplinkUrl exception deeplink msg =" + e.getMessage());
            // NetUtils.isHttpUrl gates the fallback, so a non-HTTP url is rejected with -511
            // instead of being started.
            if (!NetUtils.isHttpUrl(urlToOpen)) {
                if (listener != null) {
                    listener.onFail(-511, "openDeeplinkUrl : Illegal url. deeplinkBean.url = " + deeplinkBean.url);
                }
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(urlToOpen);
            intent.setData(uri);
            Logger.d("openDeeplinkUrl open url =" + urlToOpen);
            try {
                activity.startActivity(intent);
            } catch (Exception err) {
                Logger.e("openDeeplinkUrl exception msg = " + err.getMessage());
                if (listener != null) {
                    listener.onFail(-511, "openDeeplinkUrl : Illegal deeplinkBean.");
                }
                return;
            }
        }
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Saves either raw bytes or a file to the album after the write-storage permission request. A
     * null activity fails with -502. Non-empty bytes take priority; filePath is checked only when
     * there are no bytes, and an empty path then fails with -502.
     */
    @Override
    public void saveImageToPhotoAlbum(Activity activity, byte[] data, String filePath, ActivitySDK.ISaveAlbumPhotoListener listener) {
        Logger.d("ActivitySDKImpl saveImageToPhotoAlbum.");
        if (activity == null) {
            if (listener != null) {
                listener.onFail(-502,
                        "activity is null.");
            }
            return;
        }
        // isByteData tells the permission callback which source to save: the byte array when true,
        // otherwise filePath.
        boolean isByteData = false;
        if (data != null && data.length > 0) {
            isByteData = true;
        } else if (TextUtils.isEmpty(filePath)) {
            if (listener != null) {
                listener.onFail(-502,
                        "params illegal.");
            }
            return;
        }
        Logger.d("saveImageToPhotoAlbum. isByteData = " + isByteData);
        WeakReference activityWeakReference = new WeakReference(activity);
        // SavePhotoPermissionCallback receives this SDK, both sources and the listener, and does
        // the saving and the reporting once the permission result arrives.
        PermissionManager.getInstance().requestWriteStorage((Activity) activityWeakReference.get(), new SavePhotoPermissionCallback(this, isByteData, activity, data, filePath, listener));
    }

    /**
     * A common live show opens through the normal URL path, so the same mode, cache and duplicate
     * rules apply.
     */
    @Override
    public void openCommonLiveShowView(Activity activity, String liveUrl) {
        Logger.d("ActivitySDKImpl openCommonLiveShowView liveUrl =" + liveUrl);
        showWebViewWithUrl(activity, liveUrl);
    }

    /**
     * Uses the URL inside the config and skips the not-focus and cache checks that
     * showWebViewWithConfig performs. A null config does nothing.
     */
    @Override
    public void openCommonLiveShowViewWithConfig(Activity activity, ActivityWebViewConfig activityWebViewConfig) {
        Logger.d("ActivitySDKImpl openCommonLiveShowViewWithConfig config =" + activityWebViewConfig);
        if (activityWebViewConfig != null) {
            String url = activityWebViewConfig.url;
            showUrlWithConfig(activity, url, NetUtils.parseParams(url), activityWebViewConfig);
        }
    }

    /**
     * Award claiming is done by ActivityPlatformManager with the shared config.
     */
    @Override
    public void receiveActivityAwardsWithId(Context context, String id, ActivitySDK.OnActivityDataListener listener) {
        ActivityPlatformManager.getInstance().receiveActivityAwardsWithId(activityConfig, context, id, listener);
    }

    /**
     * Checks the share payload, stores it with the callback, then opens the share page. Empty url
     * or null info fails with -501. A filePath, when present, wins over the bytes and must exist.
     * For share type 1 a size limit applies, but only when it is positive.
     */
    @Override
    public void graphicClippingAndShareSocialForumWithUrl(Activity activity, String url, SocialForumShareImgInfo info, ActivitySDK.IOnOpenShareCommunityWithUrlListener listener) {
        Logger.d("ActivitySDKImpl getRolesWithServerId url =" + url + " info =" + info);
        if (info == null || TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFail(-501, "info is null. or url is empty.");
            }
            return;
        }
        if (!TextUtils.isEmpty(info.getFilePath())) {
            File file = new File(info.getFilePath());
            if (!file.exists()) {
                if (listener != null) {
                    listener.onFail(-501, "info.getFilePath : file not exists.");
                }
                return;
            }
            if (info.getShareType() == 1) {
                // The size is in whole megabytes with integer division. For example, 6,291,455
                // bytes gives 6143 KB and then 5 MB, which passes a limit of 5, while 6,291,456
                // bytes gives 6 and fails.
                long size = file.length() / 1024 / 1024;
                if (info.getVideoLimitSize() > 0 && size > info.getVideoLimitSize()) {
                    if (listener != null) {
                        listener.onFail(-501, "video size : " + size + " > " + info.getVideoLimitSize());
                    }
                    return;
                }
            }
        } else if (info.getFileBytes() == null || info.getFileBytes().length == 0) {
            if (listener != null) {
                listener.onFail(-501, "graphicClippingAndShareSocialForumWithUrl info.filePath or info.bytes is empty.");
            }
            return;
        } else if (info.getShareType() == 1) {
            // Same whole-megabyte rounding down as the file branch, applied to the byte array
            // length.
            long size = (info.getFileBytes().length / 1024) / 1024;
            if (info.getVideoLimitSize() > 0 && (info.getFileBytes().length / 1024) / 1024 > info.getVideoLimitSize()) {
                if (listener != null) {
                    listener.onFail(-501, "video size : " + size + " > " + info.getVideoLimitSize());
                }
                return;
            }
        }
        // The payload and listener are stored before the page opens, so the page can pick them up
        // from ShareCommunityHolder once loaded.
        ShareCommunityHolder.getInstance().setShareCallback(info, listener);
        showWebViewWithUrl(activity, url);
    }

    @Override
    public void playVideoWithPath(Activity activity, String path, IVodShowListener listener) {
        VodShowUtil.openVodShowView(activity, path, listener);
    }

    /**
     * Portrait mode plays in half screen with the player at 80 percent of the screen. An empty URL
     * does nothing.
     */
    @Override
    public void openPortraitLiveShowView(Activity activity, String liveUrl) {
        if (TextUtils.isEmpty(liveUrl)) {
            return;
        }
        Logger.d("openPortraitLiveShowView start.");
        LiveInnerConfig config = new LiveInnerConfig.Builder()
                .setLiveUrl(liveUrl)
                .setPlayerHalfScreen(true)
                .setPlayerScreenPercent(80)
                .setActivityConfig(activityConfig)
                .build();
        LiveShowUtil.openLiveShowView(activity, config);
    }

    /**
     * Full-screen mode takes the screen percent from the caller's config. A null config does
     * nothing.
     */
    @Override
    public void openLiveShowView(Activity activity, LiveShowConfig liveShowConfig) {
        if (liveShowConfig == null) {
            return;
        }
        Logger.d("openLiveShowView start.");
        LiveInnerConfig config = new LiveInnerConfig.Builder()
                .setLiveUrl(liveShowConfig.getLiveUrl())
                .setPlayerHalfScreen(false)
                .setPlayerScreenPercent(liveShowConfig.getNormalScreenPercent())
                .setActivityConfig(activityConfig).build();
        LiveShowUtil.openLiveShowView(activity, config);
    }

    /**
     * The orientation change is posted 500 ms later on the main thread, and is dropped when init
     * has not created the handler.
     */
    @Override
    public void setScreenOrientation(final int screenOrientation) {
        if (mainHandler != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LiveShowUtil.setScreenOrientation(screenOrientation);
                }
            }, 500L);
        }
    }

    @Override
    public void openImageEditWithImageData(Activity activity, AlbumEditorInfo albumEditorInfo, ActivitySDK.IImageEditorListener imageEditorListener) {
        Logger.d("ActivitySDKImpl openImageEditWithImageData.");
        AlbumAPI.getInstance().openImageEditWithImageData(activity, albumEditorInfo, imageEditorListener);
    }

    /**
     * Requests one permission group by type code: 10 microphone, 11 camera, 101 read storage, 102
     * write storage, 103 media images and videos. The listener gets 0 when the granted list is
     * non-empty and -1 otherwise. A null activity or an unknown type gets -501 straight away.
     */
    @Override
    public void requestPermission(Activity activity, int permissionType, final ActivitySDK.IRequestPermissionListener permissionListener) {
        Logger.d("ActivitySDKImpl requestPermission. activity = " + activity + ", permissionType = " + permissionType);
        if (activity == null) {
            if (permissionListener != null) {
                permissionListener.onRequestResult(permissionType, -501);
            }
            return;
        }

        if (permissionType == 10) {
            PermissionManager.getInstance().requestMicrophonePermission(activity, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> granted, List<String> deny, List<String> list3) {
                    Logger.d("ActivitySDKImpl onPermissionResult");
                    // The result is 0 as soon as anything was granted, so a group with two
                    // permissions counts as granted if only one of them was.
                    int result = -1;
                    if (granted != null && granted.size() > 0) {
                        result = 0;
                    }
                    if (permissionListener != null) {
                        permissionListener.onRequestResult(permissionType, result);
                    }
                }
            });
        } else if (permissionType == 11) {
            PermissionManager.getInstance().requestCameraPermission(activity, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> granted, List<String> deny, List<String> list3) {
                    Logger.d("ActivitySDKImpl onPermissionResult");
                    int result = -1;
                    if (granted != null && granted.size() > 0) {
                        result = 0;
                    }
                    if (permissionListener != null) {
                        permissionListener.onRequestResult(permissionType, result);
                    }
                }
            });
        } else if (permissionType == 101) {
            PermissionManager.getInstance().requestReadStorage(activity, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> granted, List<String> deny, List<String> list3) {
                    Logger.d("ActivitySDKImpl onPermissionResult");
                    int result = -1;
                    if (granted != null && granted.size() > 0) {
                        result = 0;
                    }
                    if (permissionListener != null) {
                        permissionListener.onRequestResult(permissionType, result);
                    }
                }
            });
        } else if (permissionType == 102) {
            PermissionManager.getInstance().requestWriteStorage(activity, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> granted, List<String> deny, List<String> list3) {
                    Logger.d("ActivitySDKImpl onPermissionResult");
                    int result = -1;
                    if (granted != null && granted.size() > 0) {
                        result = 0;
                    }
                    if (permissionListener != null) {
                        permissionListener.onRequestResult(permissionType, result);
                    }
                }
            });
        }else if (permissionType == 103) {
            PermissionManager.getInstance().requestMediaImagesAndVideos(activity, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> granted, List<String> deny, List<String> list3) {
                    Logger.d("ActivitySDKImpl onPermissionResult");
                    int result = -1;
                    if (granted != null && granted.size() > 0) {
                        result = 0;
                    }
                    if (permissionListener != null) {
                        permissionListener.onRequestResult(permissionType, result);
                    }
                }
            });
        } else {
            if (permissionListener != null) {
                permissionListener.onRequestResult(permissionType, -501);
            }
        }
    }

    /**
     * Returns 0 when granted, a negative number otherwise, and -501 for a null activity or an
     * unknown type. Unlike requestPermission, it checks the platform permissions directly.
     */
    @Override
    public int checkPermissionStatus(Activity activity, int permissionType) {
        Logger.d("ActivitySDKImpl checkPermissionStatus permissionType = " + permissionType);
        if (activity == null) {
            return -501;
        }

        Logger.d("ActivitySDKImpl Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
        // Each check adds 0 when granted or -1 when denied. Types that check two permissions can
        // therefore return 0 (both granted), -1 (one granted) or -2 (neither).
        int status = -1;
        if (permissionType == 10) { //语音
            status = activity.checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED ? 0 : -1;
        } else if (permissionType == 11) {  //相机
            status = activity.checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED ? 0 : -1;
        } else if (permissionType == 101) { //读 存储
            // On API 33 and above, when the app also targets 33 or more, storage access is checked
            // through the media images and video permissions instead of external storage. Type 102
            // takes the same branch, so on such devices write storage reports the media status.
            if (Build.VERSION.SDK_INT >= 33 && activity.getApplicationInfo().targetSdkVersion >= 33) {
                status = activity.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED ? 0 : -1;

                status += activity.checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED ? 0 : -1;
            } else {
                status = activity.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED ? 0 : -1;
            }
        } else if (permissionType == 102) {
            if (Build.VERSION.SDK_INT >= 33 && activity.getApplicationInfo().targetSdkVersion >= 33) {
                status = activity.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED ? 0 : -1;
                status += activity.checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED ? 0 : -1;
            }else {
                status = activity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED ? 0 : -1;
            }
        } else if (permissionType == 103) {
            // Type 103 checks the media permissions on every API level, without the version test
            // used for 101 and 102.
            status = activity.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED ? 0 : -1;
            status += activity.checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED ? 0 : -1;
        } else {
            status = -501;
        }
        return status;
    }

    /**
     * Opens this app's details page in system settings using a package URI. Request code 257 lets
     * the activity recognise the return in onActivityResult. Failures to start are logged only.
     */
    @Override
    public void jumpToPermissionSetting(Activity activity) {
        Logger.d("ActivitySDKImpl jumpToPermissionSetting activity = " + activity);
        if (activity != null) {
            try {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, 257);
            } catch (Exception e) {
                Logger.d("ActivitySDKImpl jumpToPermissionSetting e = " + e.getMessage());
            }
        }
    }

    @Override
    public void preDownloadHtmlResource(Context context, List<String> htmlUrlList) {
        Logger.d("ActivitySDKImpl preDownloadHtmlResource htmlUrlList=" + htmlUrlList);
    }

    /**
     * Attaches the SDK bridge to a WebView the host app owns. It needs a non-null view and a prior
     * init, and throws otherwise. Without a host client, the SDK's own client routes page and
     * error events to the bridge and live show. With one, the host client is called after the
     * bridge for the forwarded events.
     */
    @Override
    public void setUniWebView(WebView uniWebView, final WebViewClient uniWebViewClient) {
        Logger.d("setUniWebView uniWebView=" + uniWebView);
        if (uniWebView == null) {
            throw new NullPointerException("uniWebView can't be null!!!");
        }

        if (activityConfig == null) {
            throw new NullPointerException("config can't be null!!! please invoke ActivitySDK#init first!!!");
        }

        // Uses the WebView's context for the shared setup with debug init. This needs
        // activityConfig, which was checked just above.
        initSdk(uniWebView.getContext(), false);
        DfgaManager.getInstance().reportWebUrlShown("", "unityweb");
        if (uniWebViewClient == null) {
            WebViewClient client = new WebViewClient(){

                @Override
                public void onPageFinished(WebView webView, String s) {
                    super.onPageFinished(webView, s);
                    Logger.d("uniWebViewClient onPageFinished url= " + s);
                    WebViewBridgeManager.getInstance().onPageFinished(webView, s);
                }

                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                    super.onPageStarted(webView, s, bitmap);
                    Logger.d("uniWebViewClient onPageStarted url= " + s);
                    WebViewBridgeManager.getInstance().onPageStarted(webView, s, bitmap);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Logger.e("onReceivedError errorCode = " + errorCode + ", description = " + description + ", failingUrl = " + failingUrl);
                    LiveShowUtil.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                    super.onReceivedError(webView, webResourceRequest, webResourceError);
                    Logger.e("onReceivedError request = " + webResourceRequest + ", error = " + webResourceError);
                    WebViewBridgeManager.getInstance().onReceivedError(webView, webResourceRequest, webResourceError);
                    LiveShowUtil.onReceivedError(webView, webResourceRequest, webResourceError);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    Logger.e("onReceivedHttpError request = " + request + ", errorResponse = " + errorResponse);
                    LiveShowUtil.onReceivedHttpError(view, request, errorResponse);
                }

                // Returning true reports the renderer loss as handled, so the app process is not
                // terminated when the WebView renderer dies.
                @Override
                public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                    Logger.d("uniWebViewClient onRenderProcessGone detail = " + detail  + ", view = " + view);
                    if (detail != null) {
                        Logger.d("uniWebViewClient onRenderProcessGone didCrash = " + detail.didCrash() + ", detail.rendererPriorityAtExit = " + detail.rendererPriorityAtExit());
                    }
                    return true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    Logger.d("uniWebViewClient shouldOverrideUrlLoading request url= " + request.getUrl());
                    // The bridge gets the first chance at each URL. When it does not handle it,
                    // the default WebViewClient behaviour decides.
                    return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, request) || super.shouldOverrideUrlLoading(view, request);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger.d("uniWebViewClient shouldOverrideUrlLoading url= " + url);
                    return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, url) || super.shouldOverrideUrlLoading(view, url);
                }
            };
            // The bridge is set up with the view and config before the client is installed, so the
            // first page events find it ready.
            WebViewBridgeManager.getInstance().init(uniWebView, activityConfig, null);
            uniWebView.setWebViewClient(client);
        } else {
            // Wrapping client: each event goes to the bridge and live-show handling, then to the
            // host's client where it is forwarded.
            WebViewClient client = new WebViewClient(){

                @Override
                public void onPageFinished(WebView webView, String s) {
                    super.onPageFinished(webView, s);
                    Logger.d("uniWebViewClient onPageFinished url= " + s);
                    WebViewBridgeManager.getInstance().onPageFinished(webView, s);
                    uniWebViewClient.onPageFinished(webView, s);
                }

                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                    super.onPageStarted(webView, s, bitmap);
                    Logger.d("uniWebViewClient onPageStarted url= " + s);
                    WebViewBridgeManager.getInstance().onPageStarted(webView, s, bitmap);
                    uniWebViewClient.onPageStarted(webView, s, bitmap);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Logger.e("onReceivedError errorCode = " + errorCode + ", description = " + description + ", failingUrl = " + failingUrl);
                    LiveShowUtil.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                    super.onReceivedError(webView, webResourceRequest, webResourceError);
                    WebViewBridgeManager.getInstance().onReceivedError(webView, webResourceRequest, webResourceError);
                    Logger.e("onReceivedError request = " + webResourceRequest + ", error = " + webResourceError);
                    uniWebViewClient.onReceivedError(webView, webResourceRequest, webResourceError);
                    LiveShowUtil.onReceivedError(webView, webResourceRequest, webResourceError);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    Logger.e("onReceivedHttpError request = " + request + ", errorResponse = " + errorResponse);
                    LiveShowUtil.onReceivedHttpError(view, request, errorResponse);
                }

                // The host client is told about renderer loss only when detail is non-null, and
                // its return value is ignored; this wrapper still returns true.
                @Override
                public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                    Logger.d("uniWebViewClient onRenderProcessGone detail = " + detail  + ", view = " + view);
                    if (detail != null) {
                        Logger.d("uniWebViewClient onRenderProcessGone didCrash = " + detail.didCrash() + ", detail.rendererPriorityAtExit = " + detail.rendererPriorityAtExit());
                        uniWebViewClient.onRenderProcessGone(view, detail);
                    }
                    return true;
                }

                // Short-circuit order: bridge, then host client, then default. The host client is
                // never asked about URLs the bridge has already claimed.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    Logger.d("uniWebViewClient shouldOverrideUrlLoading request url= " + request.getUrl());
                    return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, request) || uniWebViewClient.shouldOverrideUrlLoading(view, request) || super.shouldOverrideUrlLoading(view, request);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger.d("uniWebViewClient shouldOverrideUrlLoading url= " + url);
                    return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, url) || uniWebViewClient.shouldOverrideUrlLoading(view, url) || super.shouldOverrideUrlLoading(view, url);
                }
            };
            WebViewBridgeManager.getInstance().init(uniWebView, activityConfig, null);
            uniWebView.setWebViewClient(client);
            // Debug settings are applied to the view in this branch, after the client is
            // installed.
            DebugModeManager.getInstance().applyDebug(uniWebView, activityConfig);
        }
    }

    /**
     * Reports what kind of page is current: 0 when no current web view id or no config, 3 for a
     * zone page, 2 for a survey, 1 otherwise.
     */
    @Override
    public int queryCurrentlyOpenedWebView() {
        final String webViewId = WebViewManager.getInstance().getCurrentWebViewId();
        Logger.d("ActivitySDKImpl queryCurrentlyOpenedWebView webViewId = " + webViewId + ", mConfig = " + activityConfig);
        if (TextUtils.isEmpty(webViewId) || activityConfig == null) {
            return 0;
        }

        String loadUrl = WebViewBridgeManager.getInstance().getLoadUrl(webViewId);
        if (!TextUtils.isEmpty(loadUrl)) {
            Map<String, String> params = NetUtils.parseParams(loadUrl);
            // A zone page is one whose loaded URL starts with the fixed zone prefix, or whose
            // isZone param is "1". For example, a URL ending in "?isZone=1" returns 3 even while
            // isSurvey is set.
            if (loadUrl.startsWith("https://games.example/zone")
                    || !TextUtils.isEmpty(params.get("isZone")) && "1".equals(params.get("isZone"))) {
                return 3;
            }
        }

        // The survey check reads the shared config, which holds the flag from the last show call,
        // not a value stored per web view.
        if (activityConfig.isSurvey) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void bindUniWebViewToBridge() {
        Logger.d("ActivitySDKImpl bindUniWebViewToBridge");
        UniWebViewManager.getInstance().bindUniWebViewToBridge();
    }

    /**
     * Teardown is posted to the main thread. It is dropped when init has not created the handler,
     * and a null view is ignored at run time.
     */
    @Override
    public void closeUniWebView(final WebView uniWebView) {
        Logger.d("ActivitySDKImpl closeUniWebView. view = " + uniWebView);
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (uniWebView != null) {
                        WebViewBridgeManager.getInstance().release(uniWebView);
                    }
                }
            });
        }
    }

    /**
     * If a persistent host exists, it is closed whatever id is passed. Otherwise the web view with
     * that id is closed through the bridge, and an empty id does nothing.
     */
    @Override
    public void closeWithWebViewId(String webViewId) {
        Logger.d("ActivitySDKImpl closeWithWebViewId. webViewId = " + webViewId);
        if (WebViewManager.getInstance().getActivityHost() != null) {
            WebViewManager.getInstance().getActivityHost().close();
        } else if (!TextUtils.isEmpty(webViewId)) {
            WebViewBridgeManager.getInstance().close(webViewId);
        }
    }

    /**
     * Closes the persistent host when there is one. Otherwise it closes the current bridge web
     * view by id, and does nothing when no id is current.
     */
    @Override
    public void close() {
        Logger.d("ActivitySDKImpl close.");
        if (WebViewManager.getInstance().getActivityHost() != null) {
            WebViewManager.getInstance().getActivityHost().close();
        } else {// 适用于 jsbridge 模式
            String webViewId = WebViewManager.getInstance().getCurrentWebViewId();
            if (!TextUtils.isEmpty(webViewId)) {
                WebViewBridgeManager.getInstance().close(webViewId);
            }
        }
    }

    /**
     * An empty webViewId falls back to the current web view. The result is false when no id can be
     * found, when action is empty, or when the bridge reports failure.
     */
    @Override
    public boolean executeWebViewAction(String webViewId, String action) {
        String webViewIdFinal = webViewId;
        if (TextUtils.isEmpty(webViewId)) {
            webViewIdFinal = WebViewManager.getInstance().getCurrentWebViewId();
        }
        Logger.d("ActivitySDKImpl executeWebViewAction. webViewId = " + webViewId + ", action = "
                + action + ", webViewIdFinal = " + webViewIdFinal);
        return !TextUtils.isEmpty(webViewIdFinal) && !TextUtils.isEmpty(action)
                && WebViewBridgeManager.getInstance().executeWebViewAction(webViewIdFinal, action);
    }

    /**
     * Opens a survey page. context must be non-null because its application context is read first.
     * It sets the survey flag, bar style 2 and any non-null listeners on the shared config, which
     * showUrl then uses. A null listener leaves the one stored by an earlier call in place.
     */
    @Override
    public void showSurveyUrl(Activity context, String surveyUrl, ActivitySDK.OnWebCloseListener closeListener, ActivitySDK.OnSurveyFinishListener jumpListener) {
        initDebugLog(context.getApplicationContext());
        Logger.d("ActivitySDKImpl showSurveyUrl.");
        if (closeListener != null) {
            activityConfig.mOnSurveyCloseListener = closeListener;
        }
        if (jumpListener != null) {
            activityConfig.mOnSurveyFinishListener = jumpListener;
        }
        activityConfig.isSurvey = true;
        activityConfig.barStyle = 2;
        showUrl(context, surveyUrl, NetUtils.parseParams(surveyUrl));
    }

    @Override
    public String sdkVersion() {
        return "1.33.5";
    }

    /**
     * Config-based counterpart of showWebViewWithUrl. A null activity or config returns silently.
     * Not-focus mode launches a separate Activity. If the cache check refuses, the completion
     * listener runs and the call fails with -508.
     */
    @Override
    public void showWebViewWithConfig(Activity activity, ActivityWebViewConfig activityWebViewConfig) {
        Logger.d("ActivitySDKImpl showWebViewWithConfig config = " + activityWebViewConfig);
        if (activity == null || activityWebViewConfig == null) {
            return;
        }
        Map<String, String> params = NetUtils.parseParams(activityWebViewConfig.url);
        if (WebViewConfigReader.isNotFocusMode(params)) {
            ActWebViewActivity.launch(activity, activityWebViewConfig.url);
        } else {
            // Survey state is cleared on the shared config for the same reason as in
            // showWebViewWithUrl, and the bar style is restored from the value saved at init.
            if (WebViewCacheManager.getInstance().isCacheAllowed(activity, activityWebViewConfig.url, params)) {
                activityConfig.mOnSurveyCloseListener = null;
                activityConfig.mOnSurveyFinishListener = null;
                activityConfig.isSurvey = false;
                activityConfig.barStyle = barStyle;
                showUrlWithConfig(activity, activityWebViewConfig.url, params, activityWebViewConfig);
            } else {
                if (activityWebViewConfig.webCompleteListener != null) {
                    activityWebViewConfig.webCompleteListener.onComplete();
                }
                WebViewCacheManager.getInstance().notifyFail(activityConfig, -508, "Params.expireTime is expired.");
            }
        }
    }

    /**
     * The listener is registered before the list is opened, because showUrlWithConfig reads it
     * back to tag pages with its webViewId and reports success or failure through
     * WebViewCacheManager.
     */
    @Override
    public void showActivityListByTypes(Activity activity, List<Integer> activityTypes, ActivitySDK.OnShowActivityListByTypeListener listByTypeListener) {
        initDebugLog(activity);
        WebViewCacheManager.getInstance().setListener(listByTypeListener);
        ActivityPlatformManager.getInstance().openActivityListByType(activityConfig, activity, activityTypes);
    }

    @Override
    public void showActivityListByTypesAndExtend(final Activity activity,
                                                 final List<Integer> activityTypes,
                                                 final Map<String, String> extendParamsTable,
                                                 final ActivitySDK.OnShowActivityListByTypeListener listByTypeListener) {
        initDebugLog(activity);
        // Same listener order as showActivityListByTypes; the extend params are handed to the
        // platform manager with the shared config.
        WebViewCacheManager.getInstance().setListener(listByTypeListener);
        ActivityPlatformManager.getInstance().showActivityListByTypesAndExtend(activityConfig, activity, activityTypes, extendParamsTable);
    }

    @Override
    public void showActivityListByTypesExtendAndComplete(Activity activity,
                                                         final List<Integer> activityTypes,
                                                         final Map<String, String> extendParamsTable,
                                                         final ActivitySDK.OnShowActivityListByTypeListener listByTypeListener,
                                                         final ActivitySDK.OnWebCompleteListener webCompleteListener) {
        initDebugLog(activity);
        // Same as the extend variant, with a completion listener passed through to the platform
        // manager.
        WebViewCacheManager.getInstance().setListener(listByTypeListener);
        ActivityPlatformManager.getInstance().showActivityListByTypesExtendAndComplete(activityConfig,
                activity, activityTypes, extendParamsTable, webCompleteListener);
    }

    /**
     * Aborting and caching the activity list are left entirely to ActivityPlatformManager.
     */
    @Override
    public void abortShowingActivityList() {
        ActivityPlatformManager.getInstance().abortShowingActivityList();
    }

    @Override
    public void cacheActivityListByTypesAndExtend(Activity activity) {
        ActivityPlatformManager.getInstance().cacheShowActivityByTypesAndExtend(activity);
    }

    /**
     * Survey variant with a per-call config. It marks the shared config as a survey and stores
     * non-null listeners. A null context or config returns silently.
     */
    @Override
    public void showSurveyConfig(Activity context, ActivityWebViewConfig activityWebViewConfig, final ActivitySDK.OnWebCloseListener closeListener, ActivitySDK.OnSurveyFinishListener jumpListener) {
        Logger.d("ActivitySDKImpl showSurveyConfig.");
        if (context == null || activityWebViewConfig == null) {
            return;
        }
        initDebugLog(context.getApplicationContext());

        if (closeListener != null) {
            activityConfig.mOnSurveyCloseListener = closeListener;
        }
        if (jumpListener != null) {
            activityConfig.mOnSurveyFinishListener = jumpListener;
        }
        activityConfig.isSurvey = true;
        activityConfig.barStyle = 2;
        // buildActivityConfig takes the bar style from the per-call config, not the shared one, so
        // a missing or non-positive style is set to 2 here to match the survey style set on the
        // shared config.
        if (activityWebViewConfig.barStyle <= 0) {
            activityWebViewConfig.barStyle = 2;
        }
        showUrlWithConfig(context, activityWebViewConfig.url, NetUtils.parseParams(activityWebViewConfig.url), activityWebViewConfig);
    }

    /**
     * With needCreate, builds a hidden persistent dialog for blank content and registers it.
     * showUrlWithConfig then loads pages into it instead of creating new dialogs. It returns early
     * when a host already exists. Without needCreate, close() runs while the host is still
     * registered, so the host itself is closed, and then the registration is cleared to null.
     */
    @Override
    public void openPermanentWebView(Activity activity, boolean needCreate) {
        ActivityDialog activityHost = null;
        if (needCreate) {
            if (WebViewManager.getInstance().getActivityHost() != null) {
                return;
            }
            // The dialog starts on a blank page and is shown through the activity's fragment
            // manager before its web view is hidden. It is attached but stays invisible until a
            // page is loaded into it.
            activityHost = ActivityDialog.createForUrl("about:blank");
            activityHost.setConfig(activityConfig);
            activityHost.setCutOutAdapt(activityConfig.cutOutAdapt);
            activityHost.setHideNavigationBar(true);
            // Zero cache flag and timeout, so the idle host starts without off-screen loading
            // settings. showUrlWithConfig sets them per page.
            activityHost.setOffScreenLoad(0, 0L);
            activityHost.show(activity.getFragmentManager(), "activityDialog");
            activityHost.hideWebView();
        } else {
            close();
        }
        // Receives the new dialog when one was created, and null after close(). Registering null
        // removes the host, so later calls take the normal dialog path again.
        WebViewManager.getInstance().setActivityHost(activityHost);
    }

    @Override
    public void getActivityList(Context context, String userToken, final ActivitySDK.OnActivityListListener activityListListener) {
        // The list, detail and data fetches below run debug init and then delegate with the shared
        // config. Results arrive through the given listeners.
        initDebugLog(context);
        ActivityPlatformManager.getInstance().getActivityList(activityConfig, context, userToken, activityListListener);
    }

    @Override
    public void getActivityListByTypes(Activity context, final List<Integer> activityTypes, final ActivitySDK.OnActivityListByTypeListener activityListByTypeListener) {
        initDebugLog(context);
        ActivityPlatformManager.getInstance().getActivityListByType(activityConfig, context, activityTypes, activityListByTypeListener);
    }

    @Override
    public void getActivityAwardsList(Activity context, final List<Integer> activityTypes, final ActivitySDK.OnActivityAwardsListListener activityAwardsListListener) {
        initDebugLog(context);
        ActivityPlatformManager.getInstance().getActivityAwardsList(activityConfig, context, activityTypes, activityAwardsListListener);
    }

    @Override
    public ActivityConfig getActivityConfig() {
        return activityConfig;
    }

    @Override
    public void getActivityAwardsStatusWithType(Context context, List<String> typeStrList, final ActivitySDK.OnActivityDataListener onActivityDataListener) {
        ActivityPlatformManager.getInstance().getActivityAwardsStatusWithType(activityConfig, context, typeStrList, onActivityDataListener);
    }

    @Override
    public void getActivityDetail(Context context, String actId, String gtId, final ActivitySDK.OnActivityDetailListener activityDetailListener) {
        initDebugLog(context);
        ActivityPlatformManager.getInstance().getActivityDetail(activityConfig, context, actId, gtId, activityDetailListener);
    }

    @Override
    public void getActivityData(Context context, String actId, String gtId, HashMap<String, String> extraPara, boolean isGet, boolean useCache, final ActivitySDK.OnActivityDataListener onActivityDataListener) {
        initDebugLog(context);
        ActivityPlatformManager.getInstance().getActivityData(activityConfig, context, actId, gtId, extraPara, isGet, useCache, onActivityDataListener);
    }

    @Override
    public void getActivityDataWithGameUserInfo(Context context, String actId, String gtId, HashMap<String, String> extraPara, boolean isGet, boolean useCache, final ActivitySDK.OnActivityDataListener onActivityDataListener) {
        initDebugLog(context);
        ActivityPlatformManager.getInstance().getActivityDataWithGameUserInfo(activityConfig, context, actId, gtId, extraPara, isGet, useCache, onActivityDataListener);
    }

    /**
     * Redeems a code using the first signature entry as appId and signature. channelTypeRedeem is
     * true when channelType is 0 or no config exists. An exception anywhere, such as next() on an
     * empty signature map, is caught and logged, and then the listener is not called.
     */
    @Override
    public void redeemCodeVerify(Context context, String verifyCode, final String mUserId, final ActivitySDK.OnRedeemListener onRedeemListener) {
        initDebugLog(context);
        try {
            String mediaId = null;
            String channelId = null;
            String appId = null;
            String signature = null;
            boolean channelTypeRedeem = true;
            if (activityConfig != null) {
                if (activityConfig.mSignatureInfo != null) {
                    Map.Entry<String, String> signMap = activityConfig.mSignatureInfo.entrySet().iterator().next();
                    appId = signMap.getKey();
                    signature = signMap.getValue();
                }
                channelId = activityConfig.mChannelId;
                mediaId = activityConfig.mMediaId;
                channelTypeRedeem = activityConfig.channelType == 0;
            }
            Logger.d("ActivitySDKImpl redeemCodeVerifyWithRoleId channelId=" + channelId + " mediaId=" + mediaId);
            // An empty configured channel id falls back to the one from OneSdkIdUtils.
            if (TextUtils.isEmpty(channelId)) {
                channelId = OneSdkIdUtils.getChannelId();
            }
            RedeemHelper.redeemCode(context, channelTypeRedeem, appId, signature, channelId, null, verifyCode, mUserId, onRedeemListener);
        } catch (Exception e) {
            Logger.d("ActivitySDKImpl redeemCodeVerify e = " + e.getMessage());
        }
    }

    /**
     * Same credential and channel resolution as redeemCodeVerify, used to fetch roles for a
     * server. Failures are logged and the listener is not called.
     */
    @Override
    public void getRolesWithServerId(Context context, String serverId, String userSign, String ext, ActivitySDK.OnRolesListener rolesListener) {
        initDebugLog(context);
        try {
            String mediaId = null;
            String channelId = null;
            String appId = null;
            String signature = null;
            boolean channelTypeRedeem = true;
            if (activityConfig != null) {
                if (activityConfig.mSignatureInfo != null) {
                    Map.Entry<String, String> signMap = activityConfig.mSignatureInfo.entrySet().iterator().next();
                    appId = signMap.getKey();
                    signature = signMap.getValue();
                }
                channelId = activityConfig.mChannelId;
                mediaId = activityConfig.mMediaId;
                channelTypeRedeem = activityConfig.channelType == 0;
            }
            Logger.d("ActivitySDKImpl getRolesWithServerId channelId=" + channelId + " mediaId=" + mediaId);
            if (TextUtils.isEmpty(channelId)) {
                channelId = OneSdkIdUtils.getChannelId();
            }
            RedeemHelper.getRoles(context, channelTypeRedeem, appId, signature, channelId, serverId, userSign, ext, rolesListener);
        } catch (Exception e) {
            Logger.e("ActivitySDKImpl getRolesWithServerId e =" + e.getMessage());
        }
    }

    /**
     * Forum data signs with the signature stored under the given type key, not the first entry. If
     * no entry exists for that key, the signature is null.
     */
    @Override
    public void getSocialForumData(Context context, String url, String type, HashMap<String, String> extraPara, boolean forcedRefresh, final ActivitySDK.OnActivityDataListener activityDataListener) {
        initDebugLog(context);
        try {
            String mediaId = null;
            String channelId = null;
            String signature = null;
            if (activityConfig != null) {
                if (activityConfig.mSignatureInfo != null) {
                    signature = activityConfig.mSignatureInfo.get(type);
                }
                channelId = activityConfig.mChannelId;
                mediaId = activityConfig.mMediaId;
            }
            Logger.d("ActivitySDKImpl getForumData channelId=" + channelId + " mediaId=" + mediaId);
            // The fetch is made with the flags fixed to true and false, and the channel and media
            // ids come from the shared config.
            ActivityDataManager.getInstance().fetchActivityData(context, url, type, signature, extraPara, true, false,
                    channelId, mediaId, activityDataListener);
        } catch (Exception e) {
            Logger.e("ActivitySDKImpl getForumData e =" + e.getMessage());
        }
    }

    /**
     * Screen recording needs API 29 or above; older versions fail with -502. On supported versions
     * the microphone is requested first, and recording starts in the callback whatever the grant
     * result.
     */
    @Override
    public void startRecordingScreen(final Activity activity, final RecordScreenConfig config,
                                     final ActivitySDK.IRecordingScreenListener listener) {
        if (Build.VERSION.SDK_INT >= 29) {
            PermissionManager.getInstance().requestMicrophonePermission(activity, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> granted, List<String> deny, List<String> list3) {
                    Logger.d("ActivitySDKImpl onPermissionResult startRecordingScreen");
                    ScreenRecordManager.getInstance().startRecording(activity, config, listener);
                }
            });
        } else {
            Logger.d("ActivitySDKImpl startRecordingScreen SDK_INT = " + Build.VERSION.SDK_INT);
            if (listener != null) {
                listener.onFail(-502, "Not Support. Low Android Version.");
            }
        }
    }

    @Override
    public void stopRecording() {
        ScreenRecordManager.getInstance().stopRecording();
    }

    /**
     * Hides the console window, closes live and video playback, and clears every registered web
     * view when any exist. The persistent host registration is not touched here.
     */
    @Override
    public void release() {
        Logger.d("release");
        ConsoleWindow.getInstance().hide();
        LiveShowUtil.closeLiveShow();
        VodShowUtil.close();
        if (WebViewManager.getInstance().getWebViewMap().size() > 0) {
            WebViewManager.getInstance().clearAll();
        }
    }

}
