/*
 * Builds and manages an overlay that shows a web page inside the host Activity and implements
 * ActivityHost, so the JS bridge can call back into it. newInstance adds a full-size ActivityView
 * to the Activity's content view and places a Brower in it, either directly or inside an emotion
 * input panel for chat pages. It copies extras into fields, then calls setUpWebView (posted, so it
 * runs later on the UI thread) and webViewLoadUrl (which runs at once). checkBrower fills mBrower
 * from child 0, and both setup paths rely on it. mHandler runs the render-timeout close and player
 * starts on the main thread. close undoes the registrations that setup made, and setConfig must
 * come before either setup call because both read mActivityConfig without a null check.
 */
package com.wellevia.activity.widget;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivityHost;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.chat.ChatApi;
import com.wellevia.activity.jsaction.WebViewManager;
import com.wellevia.activity.jsbridge.BaseWebViewBridge;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.logconsole.ConsoleWindow;
import com.wellevia.activity.manager.DebugModeManager;
import com.wellevia.activity.manager.TipResources;
import com.wellevia.activity.models.ImagePreviewInfo;
import com.wellevia.activity.models.InputViewStyleInfo;
import com.wellevia.activity.models.LeftPicInfo;
import com.wellevia.activity.models.PlayerInfo;
import com.wellevia.activity.models.SendFileInfo;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.offline.OfflineManager;
import com.wellevia.activity.panel.view.panel.ChatPanelController;
import com.wellevia.activity.panel.view.panel.EmotionKeyBoardBottomView;
import com.wellevia.activity.panel.view.panel.EmotionPanel;
import com.wellevia.activity.panel.view.panel.EmotionPanelImpl;
import com.wellevia.activity.panel.view.panel.view.content.RelativeContentContainer;
import com.wellevia.activity.player.widget.WMLivePlayer;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.support.WebViewConfigReader;
import com.wellevia.activity.utils.ActivityLogger;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NetUtils;
import com.wellevia.activity.utils.ResUtils;
import com.wellevia.activity.utils.WebViewHelper;
import com.wellevia.activity.video.vod.VodPlayerController;
import com.wellevia.jsbridge.JsCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityView extends FrameLayout implements ActivityHost {
    private String mUrl;
    private ActivityConfig mActivityConfig;
    private Activity mActivity;
    private Brower mBrower;
    private ImagePreviewListView mPreviewListView;
    /**
     * 关闭数字
     */
    private String mCloseValue = "";
    private int mOffScreenLoad;
    private long mTimeout = 5;
    private WMVodPlayer mWMVodPlayer;
    private WMLivePlayer mWMLivePlayer;
    private boolean mNeedClosingNotice = false;
    private boolean mChatPage = false;
    private boolean mShowRightCloseBtn = false;
    private EmotionPanel mEmotionExternal;
    /**
     * Passes results from activities started through ActivityFragmentHelper (see startChooser) to
     * the bridge for the current Brower's web view.
     */
    private ActivityFragmentHelper.ActivityResultListener mIFragmentOnActivityResult = new ActivityFragmentHelper.ActivityResultListener() {
        @Override
        public void onActivityResult(int requestCode,int resultCode,Intent data) {
            WebViewBridgeManager.getInstance().onActivityResult(mBrower.getWebView(),requestCode,resultCode,data);
        }
    };
    /**
     * Id read from the "webViewId" extra and returned through getWebViewId; it is separate from
     * the id WebViewManager derives from the web view in close and setUpWebView.
     */
    private String mWebViewId = "";
    private Handler mHandler;

    /**
     * The context must be an Activity, or the cast below throws ClassCastException; the same holds
     * for every constructor.
     */
    public ActivityView(Context context) {
        super(context);

        mActivity = (Activity) context;
        // Bound to the main looper, so posted player starts and the timeout close run on the UI
        // thread whichever thread posts them.
        mHandler = new Handler(Looper.getMainLooper());

    }

    public ActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mActivity = (Activity) context;
        mHandler = new Handler(Looper.getMainLooper());

    }

    public ActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mActivity = (Activity) context;
        mHandler = new Handler(Looper.getMainLooper());

    }

    /**
     * Finds the Brower from this view's first child. It may be that child, or, when child 0 is an
     * EmotionKeyBoardBottomView, the first child of the content container found by the
     * "wp_act_panel_content_view" resource id. If neither case matches, mBrower keeps its previous
     * value.
     */
    private void checkBrower() {
        if (getChildCount()> 0) {
            if (getChildAt(0) instanceof Brower){
                mBrower = (Brower)(getChildAt(0));
            } else if(getChildAt(0) instanceof EmotionKeyBoardBottomView){
                RelativeContentContainer  relativeContentContainer = ((EmotionKeyBoardBottomView) getChildAt(0)).findViewById(ResUtils.getViewId(mActivity,"wp_act_panel_content_view"));
                mBrower = (Brower) relativeContentContainer.getChildAt(0);
            }
        }

    }

    /**
     * Builds the overlay for url, attaches it to activity and starts loading. extraData must not
     * be null, because "webViewId" is read from it directly.
     */
    public static ActivityView newInstance(Activity activity, String url,Map<String, String> extraData, ActivityConfig actConfig) {
        Logger.d("ActivityView newInstance activity = " + activity + ", url = " + url);
        ActivityView dialog = new ActivityView(activity);
        boolean isChatPage  = WebViewConfigReader.isChatPage(extraData);
        dialog.setChatPage(isChatPage);
        Brower brower = new Brower(activity);
        int width = WebViewHelper.resolveId(activity, actConfig.mWidth);
        int height = WebViewHelper.resolveId(activity, actConfig.mHeight);
        boolean bFullScreen = false;
        FrameLayout.LayoutParams params;
        // A chat page always counts as full screen, so its panel fills the parent whatever size
        // the config gives.
        bFullScreen = WebViewConfigReader.isFullscreen(extraData)||isChatPage;
        Logger.d("ActivityView newInstance fullScreen = " + bFullScreen + ", with = " + width + ", height = " + height);
        if (bFullScreen) {
            params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            // A negative resolved size means fill the parent; for example, a height that resolves
            // to -1 becomes MATCH_PARENT while a width of 300 stays 300.
            if (width < 0) {
                width = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            if (height < 0) {
                height = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            params = new LayoutParams(width, height);
        }
        EmotionPanel emotionExternal = null;
        int x = actConfig.mX;
        int y = actConfig.mY;
        // Margins apply only to a windowed view with both coordinates non-negative; x = 20, y = -1
        // gives no offset at all.
        if (x >= 0 && y >= 0 && !bFullScreen) {
            params.leftMargin = WebViewHelper.resolveId(activity, x);
            params.topMargin = WebViewHelper.resolveId(activity, y);
        } else {
            params.leftMargin = 0;
            params.topMargin = 0;
        }

        ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The overlay is attached to the Activity before its children are added, always at full
        // size; the Brower's own size and position come from params.
        activity.addContentView(dialog, containerParams);

        if(!isChatPage){
            dialog.addView(brower, params);
        }else {
            // For chat pages the Brower goes inside the panel. The panel's reset callback closes
            // the whole overlay.
            emotionExternal = new EmotionPanelImpl(dialog,brower, actConfig, new ChatPanelController.ResetCallback() {
                @Override
                public void onReset() {
                    dialog.close();
                }
            });
            dialog.addView(emotionExternal.root(),params);
            dialog.setEmotionExternal(emotionExternal);

        }
        dialog.setUrl(url);
        dialog.setConfig(actConfig);
        boolean bNeedClosingNotice = WebViewConfigReader.isClosingNotice(extraData);
        int offScreenLaod = WebViewConfigReader.getOfflineCache(extraData);
        long offScreenLaodTimeOut = WebViewConfigReader.getTimeout(extraData);
        dialog.setOffScreenLoad(offScreenLaod, offScreenLaodTimeOut);
        dialog.setClosingNotice(bNeedClosingNotice);

        boolean bShowRightBtn = WebViewConfigReader.isShowCloseButton(extraData);
        dialog.setRightButtonShow(bShowRightBtn);
        dialog.setWebViewId(extraData.get("webViewId"));
        /** 自定义关闭数字 **/
        String closeValue = WebViewConfigReader.getCloseNum(extraData);
        dialog.setCloseValue(closeValue);
        if(isChatPage){
            // Runs only on the chat path, where emotionExternal has been assigned; on other pages
            // it stays null.
            emotionExternal.onViewShowByActivity(activity);

        }

        // setUpWebView posts its work while webViewLoadUrl runs now, so loadUrl is issued before
        // the posted settings and bridge setup are applied.
        dialog.setUpWebView();
        dialog.webViewLoadUrl();
        /** 开启离屏加载 **/
        if (offScreenLaod > 0) {
            // While an offscreen load is on, the overlay stays hidden until onRenderComplete makes
            // it visible or the timeout closes it.
            dialog.setVisibility(GONE);
        }
        return dialog;
    }

    /**
     * 设置窗口背景色
     *
     * @param color
     */
    private void setDialogBackground(String color) {
        // Color.parseColor accepts strings such as "#FF0000" and throws IllegalArgumentException
        // for unknown formats. The catch logs that and leaves the current background.
        Logger.d("setDialogBackground color=" + color);
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            Drawable drawable = new ColorDrawable(Color.parseColor(color));
            setBackgroundDrawable(drawable);
        } catch (Exception e) {
            Logger.d(e.toString());
        }
    }

    /**
     * 设置web背景image
     */
    private void setWebBgConfig() {
        // Picks the Brower background by priority: hex string first, then the int colour (-1 means
        // unset), then the image resource id. For example, mBgColorHex "#80000000" with mBgColor
        // 0xFFFFFFFF gives the hex colour.
        if (mActivityConfig == null)
            return;
        Logger.d("setWebBgConfig mBgImage=" + mActivityConfig.mBgImage + " mBgColor=" + mActivityConfig.mBgColor + " mBgColorHex=" + mActivityConfig.mBgColorHex);
        if (mActivityConfig.mBgImage > 0 || mActivityConfig.mBgColor != -1 || !TextUtils.isEmpty(mActivityConfig.mBgColorHex)) {
            try {
                if (!TextUtils.isEmpty(mActivityConfig.mBgColorHex)) {
                    mBrower.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mActivityConfig.mBgColorHex)));
                } else if (mActivityConfig.mBgColor != -1) {
                    mBrower.setBackgroundDrawable(new ColorDrawable(mActivityConfig.mBgColor));
                } else if (mActivityConfig.mBgImage > 0) {
                    mBrower.setBackgroundResource(mActivityConfig.mBgImage);
                } else if (mBrower != null) {
                    mBrower.setTransparent();
                }
            } catch (Exception e) {
                // An unparseable hex string lands here and makes the Brower transparent instead.
                Logger.d("setWebBgConfig exception = " + e.toString());
                if (mBrower != null) {
                    mBrower.setTransparent();
                }
            }

        }

    }

    @Override
    public void close() {
        Logger.i("ActivityView close");
        // Teardown order matters. JS gets the closing notice and the listeners fire while the
        // Brower still exists, and the Brower is released only after that. Only the Brower and
        // handler steps are skipped once their fields are null, so a second call fires the config
        // listeners again.
        ConsoleWindow.getInstance().hide();
        if (mEmotionExternal!=null){
            mEmotionExternal.onDetach();
        }
        /** webviewClosingSoon。关闭之前通知js层 **/
        if (mNeedClosingNotice && mActivityConfig != null && mActivityConfig.mOnJsActionListener != null) {
            Logger.d("close webviewClosingSoon onJsAction");
            JSONObject jo = new JSONObject();
            try {
                jo.put("funcname", "custom");
                jo.put("type", "webviewClosingSoon");
            } catch (JSONException e) {
            }

            // The result of the closing notice is ignored, and close goes on at once without
            // waiting for JS.
            mActivityConfig.mOnJsActionListener.onJsAction(jo.toString(), new ResultCallBack() {

                @Override
                public void onResult(String result) {

                }

                @Override
                public void onResultMap(HashMap<String, Object> resultMap) {

                }
            });
        }
        if (mActivityConfig != null) {
            if (mActivityConfig.mOnWebCloseListener != null) {
                Logger.i("mOnWebCloseListener onWebClose");
                mActivityConfig.mOnWebCloseListener.onWebClose();
            }
            if (mActivityConfig.mOnSurveyCloseListener != null) {
                Logger.d("mOnSurveyCloseListener onWebClose");
                mActivityConfig.mOnSurveyCloseListener.onWebClose();
            }
            if (mActivityConfig.mOnWebCompleteListener != null) {
                Logger.d("mOnWebCompleteListener onComplete");
                mActivityConfig.mOnWebCompleteListener.onComplete();
            }
        }
        if (mBrower != null) {
            // Mirrors the addListenerId call in setUpWebView for chat pages; the id comes from the
            // web view, so it must be read before removeWebView below.
            ChatApi.getInstance().removeListenerId(WebViewManager.getInstance().getWebViewId(mBrower.getWebView()));
            // Removal from the parent is delayed 200 ms and scheduled before mBrower is cleared;
            // the runnable calls this view's removeCatchException and does not read mBrower.
            mBrower.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.d("close");
                    removeCatchException();
                }
            }, 200);
            WebViewBridgeManager.getInstance().release(mBrower.getWebView());
            WebViewManager.getInstance().removeWebView(mBrower.getWebView());
            mBrower.close();
            mBrower = null;
        }
        if (mHandler != null) {
            // Cancels the pending timeout close and any queued player start. With mHandler null,
            // webViewLoadUrl no longer schedules a timeout.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Offline unzip is started only when offline mode is on and an Activity is present.
        if (mActivityConfig != null&&mActivityConfig.offlineEnable&&mActivity!=null){
            OfflineManager.getInstance().startUnZip(mActivity.getApplicationContext());
        }
    }

    public void setUpWebView() {
        // Posted so the setup runs after the current UI message, by which time newInstance has
        // added the Brower or panel as child 0 for checkBrower.
        this.post(new Runnable() {
            @Override
            public void run() {
                checkBrower();
                if (mBrower!=null) {
                    mBrower.getWebView().getSettings().setAllowFileAccess(true);
                    mBrower.getWebView().getSettings().setAllowContentAccess(true);
                    String agent = mBrower.getWebView().getSettings().getUserAgentString();
                    // The existing user agent is kept, and WebViewHelper appends SDK info to it.
                    agent = WebViewHelper.appendSdkInfo(mActivity, agent);
                    mBrower.getWebView().getSettings().setUserAgentString(agent);
                    ActivityConfig config = mActivityConfig;
                    mBrower.getWebView().getSettings().setBuiltInZoomControls(config.mIsSupportZoom);
                    mBrower.getWebView().getSettings().setDisplayZoomControls(false);
                    mBrower.getWebView().getSettings().setUseWideViewPort(true);
                    mBrower.getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    mBrower.getWebView().getSettings().setDomStorageEnabled(config.mIsSupportDomStorage);
                    // 设置不响应系统字体大小
                    mBrower.getWebView().getSettings().setTextZoom(100);
                    // Overrides the LOAD_NO_CACHE set a few lines above; the last call wins, so
                    // the web view uses LOAD_NORMAL.
                    mBrower.getWebView().getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
                    mBrower.getWebView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

                    // Called after the settings above and before the bridge is attached.
                    WebViewHelper.resetWebView(mBrower.getWebView());

                    mBrower.setOnBrowerListener(new Brower.BrowerListener() {
                        @Override
                        public void onClose() {
                            close();
                        }

                        @Override
                        public void startChooser(Intent intentOut, int requestCode) {
                            ActivityFragmentHelper.getInstance().startActivityByFragment(mActivity,intentOut,requestCode,mIFragmentOnActivityResult);
                        }

                        @Override
                        public void onOutBrowerUrl(String currentUrl) {

                            // If the page reports no URL, the URL this view was created with is
                            // opened instead.
                            if (TextUtils.isEmpty(currentUrl)) {
                                currentUrl = mUrl;
                            }
                            Logger.d("currentUrl = " + currentUrl);
                            openOuter(currentUrl);
                        }

                        @Override
                        public void onWebBackgroundChanged(String color) {
                            setDialogBackground(color);
                        }
                    });
                    // Attaches the bridge to this web view with this view as host, so JS calls
                    // reach the ActivityHost methods below.
                    WebViewBridgeManager.getInstance().init(mBrower.getWebView(), mActivityConfig,ActivityView.this);
                    WebViewBridgeManager.getInstance().setOnLoadListener(mBrower.getWebView(), new BaseWebViewBridge.PageListener() {
                        @Override
                        public void onPageFinished() {
                            Logger.d("onLoadPageFinish");
                        }

                        @Override
                        public void onPageStarted(String currentUrl) {
                            Logger.d("onLoadStart width = " + mActivityConfig.mWidth + ", height = " + mActivityConfig.mHeight);
                        }

                        @Override
                        public void onRenderComplete(String currentUrl) {
                            Logger.d("onLoadFinish width = " + mActivityConfig.mWidth + ", height = " + mActivityConfig.mHeight);
                            // A completed render shows the overlay, which may have been hidden by
                            // offscreen load. Clearing the handler cancels the timeout close
                            // scheduled in webViewLoadUrl.
                            setVisibility(VISIBLE);
                            mHandler.removeCallbacksAndMessages(null);
                            ActivityLogger.record(ActivityLogger.LIFECYCLE_TAG, "js2native renderPageComplete.");
                        }

                        @Override
                        public void onRenderTimeout(String errorCode) {
                            Logger.d("onLoadTimeOut width = " + mActivityConfig.mWidth + ", height = " + mActivityConfig.mHeight);
                            // A reported render timeout closes the view only when a timeout is
                            // configured; mTimeout of 0 ignores it.
                            if (mTimeout > 0) {
                                close();
                            }
                        }
                    });

                    DebugModeManager.getInstance().applyDebug(mBrower.getWebView(), mActivityConfig);

                    /** 添加客服消息监听 **/
                    if (mActivityConfig.serviceEnable && mChatPage) {
                        ChatApi.getInstance().addListenerId(WebViewManager.getInstance().getWebViewId(mBrower.getWebView()));
                    }

                }
            }

        });

    }

    /**
     * 用外部应用打开链接
     *
     * @param url
     */

    public void openOuter(String url) {

        // Any exception from startActivity, such as when no app handles the URI, is logged rather
        // than thrown.
        Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        Logger.d("ActivityView openOuter url=" + url);
        try {
            mActivity.startActivity(viewIntent);
        } catch (Exception e) {
            Logger.e("ActivityView openOuter" + e.getMessage());
        }

    }

    public boolean isViewShowing() {
        return false;
    }
    /**
     * Detaches this view from its parent unless the Activity is finishing; exceptions during
     * removal are swallowed.
     */
    public void removeCatchException() {

        try {
            if(getParent() != null&&!mActivity.isFinishing()) {
                ((ViewGroup) getParent()).removeView(this);
            }

        } catch (Exception e) {

        }

    }


    public void setUrl(String url) {
        mUrl = url;
    }

    public void setConfig(ActivityConfig actConfig) {
        mActivityConfig = actConfig;
    }

    @Override
    public void setClosingNotice(boolean needClosingNotice) {
        mNeedClosingNotice = needClosingNotice;
    }

    @Override
    public Brower getBrower() {
        return mBrower;
    }

    /**
     * mTimeout is in seconds. Offscreen load on: (1, 0) gives 5 and (1, 8) gives 8. Offscreen load
     * off: (0, 0) gives 0, so no timeout, while (0, 8) leaves mTimeout at its current value, which
     * is 5 on a fresh view.
     */
    public void setOffScreenLoad(int offScreenLaod, long offScreenLaodTimeOut) {
        Logger.d("setOffScreenLoad:" + offScreenLaod + " timeout:" + offScreenLaodTimeOut);
        this.mOffScreenLoad = offScreenLaod;
        if (offScreenLaod > 0) {
            mTimeout = offScreenLaodTimeOut > 0 ? offScreenLaodTimeOut : 5;
        } else if (offScreenLaodTimeOut <= 0) {
            mTimeout = 0;
        }
    }

    /**
     * Loads mUrl into the Brower only if it passes the security-domain check; otherwise it shows a
     * tip and closes. The timeout close is scheduled here, after the load has been issued.
     */
    public void webViewLoadUrl() {
        ActivityLogger.record(ActivityLogger.LIFECYCLE_TAG, "activity dialog lifecycle onActivityCreated start.");
        checkBrower();
        if (mBrower != null) {
            if (NetUtils.checkDomain(mUrl, mActivityConfig.mWebSecurityDomains)) {
                Logger.d("onActivityCreated loadUrl: " + mUrl);
                mBrower.setBarStyle(mActivityConfig.barStyle);
                mBrower.setSurvey(mActivityConfig.isSurvey);
                mBrower.setOfflineEnable(mActivityConfig.offlineEnable);
                mBrower.setCloseNum(mCloseValue, ActivityView.this);
                if (mActivityConfig!=null&&mActivityConfig.offlineEnable){
                    // With offline mode on, OfflineManager may map the URL to a local offline
                    // address. When it returns a different URL, the bar style is still parsed from
                    // the original mUrl.
                    String _url = OfflineManager.getInstance().getUrlByOffline(mBrower.getContext().getApplicationContext(),mUrl);
                    Logger.d("ActivityView offlineUrl ="+_url);
                    mBrower.loadUrl(_url);
                    // 加载的是离线地址时，barStyle 从原地址解析
                    if (!TextUtils.isEmpty(mUrl)&&!mUrl.equals(_url))
                    mBrower.parseBarStyle(mUrl);
                }else {
                    mBrower.loadUrl(mUrl);
                }
                /** 设置web背景 **/
                setWebBgConfig();

                Logger.d("onActivityCreated mHandler = " + mHandler + ", mOffScreenLoad = " + mOffScreenLoad);

                // Scheduled whenever mTimeout > 0, including the default 5 when offscreen load is
                // off. A value of 5 closes the view after 5000 ms unless onRenderComplete or close
                // clears the handler first.
                if (mHandler != null && mTimeout > 0) {

                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Logger.d("OffScreenLoad mTimeout = " + mTimeout);
                            close();
                        }

                    }, mTimeout * 1000);
                }

            } else {
                String msg = TipResources.getString(mActivity, "wp_act_security_domain_tip");
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                Logger.d(msg);
                close();
            }
            ActivityLogger.record(ActivityLogger.LIFECYCLE_TAG, "activity dialog lifecycle onActivityCreated end.");
        }
    }


    @Override
    public void showWebView() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hideWebView() {
        setVisibility(GONE);
    }

    @Override
    public boolean isCurrentCutOutAdapt() {
        return true;
    }

    @Override
    public void removeCloseArea() {
        // Clears the close number and its host on the Brower, undoing setCloseNum from
        // webViewLoadUrl.
        if (mBrower != null) {
            mBrower.setCloseNum("", null);
        }
    }


    @Override
    public Activity getCurrentActivity() {
        return mActivity;
    }


    @Override
    public Window getCurrentWindow() {
        return mActivity.getWindow();
    }

    @Override
    public Fragment getCurrentFragment() {
        return null;
    }

    @Override
    public ActivityConfig getConfig() {
        return mActivityConfig;
    }

    @Override
    public void renderCustomerServicePageComplete(InputViewStyleInfo info) {
        if (mEmotionExternal != null) {
             mEmotionExternal.onPageComplete(info);
        }
    }

    @Override
    public void setChatPageLeftPicWidth(LeftPicInfo leftPicInfo) {
        if (mEmotionExternal!=null&&leftPicInfo!=null){
            mEmotionExternal.doAfterGetJsPicWidth(leftPicInfo.leftPicWidth);
        }
    }

    @Override
    public int getChatPageLeftPicWidth() {
        if (mEmotionExternal!=null){
            return mEmotionExternal.getLeftPicWidth();
        }
        return 0;
    }

    @Override
    public void customPlayAudioFile(SendFileInfo fileInfo, JsCallback callback) {

    }

    @Override
    public void customStopPlayingAudio() {

    }

    /**
     * Players and the image preview are added to this container: the chat panel root when there is
     * one, otherwise the Brower. It returns null once close has cleared mBrower on a non-chat
     * page.
     */
    @Override
    public ViewGroup getRootView() {
        if (mEmotionExternal!=null&&mEmotionExternal.root()!=null){
            return mEmotionExternal.root();
        }
        return mBrower;
    }

    @Override
    public void closeVodPlayer() {
        // Stops and detaches the current VOD player; a later setVodPlayer can then add a new one.
        if (mWMVodPlayer != null&&getRootView()!= null) {
            mWMVodPlayer.stopPlay();
            getRootView().removeView(mWMVodPlayer);
            mWMVodPlayer = null;
        }
    }

    /**
     * Accepts a player only when none is held or the held one has no parent, and only when
     * vodPlayerInfo has at least one URL. It returns false when a previous player is still
     * attached, and that player stays as it was.
     */
    @Override
    public boolean setVodPlayer(WMVodPlayer player, VodPlayerInfo vodPlayerInfo, RelativeLayout.LayoutParams layoutParams) {
        Logger.d("addVodPlayer player = " + player + ", mWMVodPlayer = " + mWMVodPlayer);
        boolean ret = false;
        boolean canCreate = false;
        if ((mWMVodPlayer != null && mWMVodPlayer.getParent() == null) || mWMVodPlayer == null) {
            canCreate = true;
        }
        Logger.d("addVodPlayer canCreate = " + canCreate);
        if (canCreate && vodPlayerInfo != null && vodPlayerInfo.urls != null && vodPlayerInfo.urls.size() > 0&&getRootView()!=null) {
            mWMVodPlayer = player;
            getRootView().addView(mWMVodPlayer, layoutParams);
            // Posted so that playback starts after addView, on the main thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    VodPlayerController.getInstance().startPlay(mWMVodPlayer, vodPlayerInfo);
                }
            });

            ret = true;
        }

        return ret;
    }

    @Override
    public void closeLivePlayer() {
        // Stops and detaches the live player so setLivePlayer can accept a new one.
        if (mWMLivePlayer != null&&getRootView()!=null) {
            mWMLivePlayer.stopPlay();
            getRootView().removeView(mWMLivePlayer);
            mWMLivePlayer = null;

        }
        return;
    }

    /**
     * Uses the same slot rule as setVodPlayer. The live player is inserted at index 0, so it is
     * drawn beneath the existing children such as the web content.
     */
    @Override
    public boolean setLivePlayer(WMLivePlayer player, PlayerInfo playerInfo, RelativeLayout.LayoutParams layoutParams) {
        Logger.d("setLivePlayer player = " + player + ", mWMVodPlayer = " + mWMVodPlayer);
        boolean ret = false;
        boolean canCreate = false;
        if ((mWMLivePlayer != null && mWMLivePlayer.getParent() == null) || mWMLivePlayer == null) {
            canCreate = true;
        }
        Logger.d("setLivePlayer canCreate = " + canCreate);
        if (canCreate&&getRootView()!=null) {
            mWMLivePlayer = player;
            getRootView().addView(mWMLivePlayer, 0,layoutParams);
            // Without autoPlay the player is added but not started; playerInfo must not be null
            // here.
            if (playerInfo.autoPlay) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("setLivePlayer videoConfig.url = " + playerInfo.url);
                        mWMLivePlayer.startPlay(playerInfo.url);
                    }
                });
            }

            ret = true;
        }

        return ret;
    }

    @Override
    public int getKeyboardInputHeight() {
        if (mEmotionExternal!=null){
            return mEmotionExternal.getEmotionViewHeight();
        }
        return 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ActivityLogger.record(ActivityLogger.LIFECYCLE_TAG, "activity view lifecycle onAttachedToWindow.");
    }

    @Override
    protected void onDetachedFromWindow() {
        // Players are released first, and a failure is logged so that the fragment release and the
        // log report below still run.
        try {
            closeVodPlayer();
            closeLivePlayer();
        }catch (Exception e) {
            Logger.e("ActivityView onDetachedFromWindow close player error. msg = "+e.getMessage());
        }


        // Releases the helper fragment used by startChooser for this Activity.
        ActivityFragmentHelper.getInstance().releaseFragment(getCurrentActivity());

        ActivityLogger.report(ActivityLogger.LIFECYCLE_TAG);
        super.onDetachedFromWindow();
    }

    public void setRightButtonShow(boolean showRightCloseBtn) {
        mShowRightCloseBtn = showRightCloseBtn;
    }
    @Override
    public boolean setPreViewList(ImagePreviewInfo info) {
        Logger.d("ImagePreviewListView setPreViewList. info = " + info);
        boolean ret = false;
        // Refuses a second preview while one is visible and returns false, leaving it showing.
        if (mPreviewListView != null && mPreviewListView.getVisibility() == VISIBLE) {
            return ret;
        }

        Logger.d("ImagePreviewListView setPreViewList. mPreviewListView = " + mPreviewListView);
        // The preview view is created once, lazily, and reused. Passing -1 to addRule equals
        // RelativeLayout.TRUE, which pins it to the top-left of the root.
        if (mPreviewListView == null&&getRootView()!=null) {
            mPreviewListView = new ImagePreviewListView(getCurrentActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            getRootView().addView(mPreviewListView, params);
        }

        // info.index selects the starting image in info.images.
        mPreviewListView.setImgListUrl(info.images, info.index);
        mPreviewListView.setVisibility(VISIBLE);
        ret = true;
        return ret;
    }

    public void setCloseValue(String mCloseValue) {
        this.mCloseValue = mCloseValue;
    }
    /**
     * A null value is stored as given, for example when the extras have no "webViewId" key.
     */
    public void setWebViewId(String webViewId) {
        this.mWebViewId = webViewId;
    }

    @Override
    public String getWebViewId() {
        return mWebViewId;
    }

    public void setChatPage(boolean chatPage) {
        mChatPage = chatPage;
    }

    public void setEmotionExternal(EmotionPanel emotionExternal) {
        mEmotionExternal = emotionExternal;
    }
}
