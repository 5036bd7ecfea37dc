/*
 * Keeps one live-show overlay per process in static fields and drives it from SDK and WebView
 * callbacks. openLiveShowView either reuses the bound LiveShowView when the URL matches or
 * inflates a new full-screen container, adds it to the activity and records the WebView id after
 * layout; closeLiveShowView tears that down and releases the bridge id and the player. The other
 * methods toggle visibility, pause or resume players through VideoPlayerManager, send orientation
 * and backLive events to the page as JSON, and compute margins that center the player.
 * containerType, set by addVideo, decides whether the separate VOD player follows the live view
 * when it is shown, hidden, paused or resumed. Because every field is static, each call sees the
 * effects of earlier calls, whichever activity made them.
 */
package com.wellevia.activity.video.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.jsaction.WebViewManager;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NetUtils;
import com.wellevia.activity.utils.ResUtils;
import com.wellevia.activity.utils.ScreenUtils2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class LiveShowUtil {
    /**
     * Config of the last opened show; openLiveShowView compares its liveUrl to decide whether to
     * reuse the view, and only closeLiveShow clears it.
     */
    public static LiveInnerConfig liveConfig;
    public static boolean halfScreen;
    /**
     * Defaults to 80. A fresh open replaces it with a nonzero playerScreenPercent,
     * setScreenPercent can also replace it, and the value is passed to OnUpdateInfo.
     */
    public static int screenPercent = 80;
    /**
     * Root of the inflated layout. It is kept after close, and addVideo and the margin getters use
     * it for its measured size and to rebind the live view.
     */
    private static View containerView;
    /**
     * Held weakly so the static field does not keep the view, and with it its activity, reachable;
     * every use checks get() for null.
     */
    private static WeakReference<LiveShowView> liveShowView;
    /**
     * Bridge id of the live WebView, filled in after the first layout pass and passed to
     * WebViewBridgeManager.close on teardown; empty when none is set.
     */
    private static String liveWebViewId = "";
    /**
     * Starts at 0. addVideo sets 2 when a VOD view sits in actPlayerContainerLayout and should
     * follow show/hide and pause/resume, and 1 when the video went into the live view.
     */
    private static int containerType;
    /**
     * Background color saved by setWebViewTransparent(true); 0 means there is nothing to restore.
     */
    static int webViewBackground;

    /**
     * Stores the percent for later opens and pushes it to the bound view right away, with an empty
     * URL and the current halfScreen.
     */
    public static void setScreenPercent(int screenPercent) {
        LiveShowUtil.screenPercent = screenPercent;
        if (liveShowView != null && liveShowView.get() != null) {
            liveShowView.get().OnUpdateInfo("", screenPercent, halfScreen);
        }
    }

    public static void openLiveShowView(final Activity activity, final LiveInnerConfig config) {
        if (activity == null || config == null) {
            Logger.e("Activity or config cannot be null!");
            return;
        }
        if (TextUtils.isEmpty(config.liveUrl) || config == null) {
            Logger.e("method openLiveShowView  necessary param cannot be null");
            return;
        }
        // Same URL as the current show: the existing view is reused rather than inflating a second
        // overlay.
        if (liveConfig != null && TextUtils.equals(liveConfig.liveUrl, config.liveUrl)) {
            if (liveShowView != null && liveShowView.get() != null) {
                Logger.d("LIVE_SHOW_VIEW exist.");
                // Only a halfScreen change is pushed to the view; the URL is unchanged, so this
                // path requests no reload.
                if (liveConfig.halfScreen != config.halfScreen) {
                    liveShowView.get().OnUpdateInfo(config.getLiveUrl(), screenPercent, config.halfScreen, false, false);
                }
                liveConfig = config;
                halfScreen = config.halfScreen;
                // While the player is in a floating window, only the config is updated and the
                // overlay is not shown.
                if (VideoPlayerManager.getInstance().isFloatWindow()) {
                    return;
                }
                resumeLiveShow();
                setLiveShowActive(true);
                return;
            } else {
                // The weak reference was cleared, but the view may still be attached to this
                // activity, so it is looked up by id and rebound. Unlike a fresh open, this path
                // does not apply playerScreenPercent.
                View view = activity.findViewById(ResUtils.getViewId(getContext(), "gamediyview"));
                if (view != null) {
                    Logger.d("find view gamediyview.");
                    liveShowView = new WeakReference<>((LiveShowView) view);
                    if (liveConfig.halfScreen != config.halfScreen) {
                        liveShowView.get().OnUpdateInfo(config.getLiveUrl(), screenPercent, config.halfScreen, false, false);
                    }
                    liveConfig = config;
                    halfScreen = config.halfScreen;
                    if (VideoPlayerManager.getInstance().isFloatWindow()) {
                        return;
                    }
                    resumeLiveShow();
                    setLiveShowActive(true);
                    return;
                }
            }
        }

        liveConfig = config;
        // 0 keeps the current screenPercent, for example the default 80.
        if (config.playerScreenPercent != 0) {
            screenPercent = config.playerScreenPercent;
        }
        halfScreen = config.halfScreen;
        Activity currentActivity = activity;
        LayoutInflater inflater = (LayoutInflater) currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            Logger.d("openLiveShowView end.");
            return;
        }
        // Inflated without a parent; it is attached with addContentView only after the live view
        // inside it is found.
        containerView = inflater.inflate(ResUtils.getLayoutId(getContext(), "wp_act_layout_video_live_web"), null);
        if (containerView != null) {
            // Tears down any previous overlay, bridge id and player, but keeps liveConfig, which
            // was just set to the new config.
            closeLiveShowView(false);
            liveShowView = new WeakReference<>((LiveShowView) containerView.findViewById(ResUtils.getViewId(getContext(), "gamediyview")));
            if (liveShowView.get() != null) {
                liveShowView.get().OnUpdateInfo(config.getLiveUrl(), screenPercent, config.halfScreen, false);
                // Posted so the id is read after the view is attached and laid out. The reference
                // is read again inside because the view may be gone by then.
                containerView.post(new Runnable() {
                    @Override
                    public void run() {
                        LiveShowView view = liveShowView == null ? null : liveShowView.get();
                        if (view == null) {
                            return;
                        }
                        liveWebViewId = WebViewManager.getInstance().getWebViewId(view.getLiveWebView());
                        Logger.d("openLiveShowView mLiveWebViewId = " + liveWebViewId);
                    }
                });

                setLiveShowActive(true);
                // Added on top of the activity content at full width and height.
                activity.addContentView(containerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        Logger.d("openLiveShowView end.");
    }

    /**
     * A nonzero place with a container appends the video to actPlayerContainerLayout and sets
     * containerType to 2. Otherwise only place 0 inserts the video, as the first and bottom-most
     * child of the live view, and containerType becomes 1 whenever the reference is non-null.
     */
    public static void addVideo(View videoView, int place) {
        Logger.d("addVideo video = " + videoView + ", index = " + place + ", mContainerView = " + containerView);
        if (videoView != null && place != 0 && containerView != null) {
            containerType = 2;
            RelativeLayout relativeLayout = containerView.findViewById(ResUtils.getViewId(getContext(), "actPlayerContainerLayout"));
            Logger.d("addVideo relativeLayout = " + relativeLayout);
            if (relativeLayout != null) {
                relativeLayout.addView(videoView, relativeLayout.getChildCount());
            }
        } else {
            if (liveShowView == null)
                return;
            ViewGroup container = liveShowView.get();
            if (container != null) {
                if (place == 0) {
                    container.addView(videoView, 0);
                }
            }
            containerType = 1;
        }
    }

    /**
     * Shows the error layout only for the live WebView, only for URLs that NetUtils.isHtml
     * accepts, and only for host lookup, connect, timeout or proxy-auth errors. A host lookup
     * failure on the bridge-loaded URL is ignored.
     */
    public static void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (liveShowView == null || !(view instanceof LiveShowWebView) || liveShowView.get() == null)
            return;
        if (!NetUtils.isHtml(failingUrl))
            return;
        if ((errorCode == WebViewClient.ERROR_HOST_LOOKUP && !"https://__bridge_loaded__/".equals(failingUrl))
                || errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT
                || errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION) {
            // 在这里显示自定义错误页
            liveShowView.get().showErrorLayout();
        }
    }

    /**
     * Applies the same filter as the older overload, reading the code from the error object and
     * the URL from the request.
     */
    public static void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (liveShowView == null || !(view instanceof LiveShowWebView) || liveShowView.get() == null)
            return;
        int errorCode = error.getErrorCode();
        String url = request.getUrl().toString();
        if (!NetUtils.isHtml(url))
            return;
        if ((errorCode == WebViewClient.ERROR_HOST_LOOKUP && !"https://__bridge_loaded__/".equals(url))
                || errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT
                || errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION) {
            // 在这里显示自定义错误页
            liveShowView.get().showErrorLayout();
        }
    }

    public static void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (liveShowView == null || !(view instanceof LiveShowWebView) || liveShowView.get() == null)
            return;
        int statusCode = errorResponse.getStatusCode();
        Logger.e("LiveShowUtil onReceivedHttpError statusCode == " + statusCode);
        // Integer division keeps 4xx and 5xx codes. For example, 404 / 100 = 4 > 3 shows the error
        // layout, while 302 / 100 = 3 does not.
        if (statusCode / 100 > 3) {
            String path = request.getUrl().toString();
            Logger.e("LiveShowUtil onReceivedHttpError url = " + path);
            if (!NetUtils.isHtml(path))
                return;
            // 在这里显示自定义错误页
            liveShowView.get().showErrorLayout();
        }
    }

    /**
     * releaseTemp true also drops liveConfig, so the next open with the same URL inflates a new
     * view instead of reusing one. The WebView is closed and the view detached before the
     * reference is cleared. The bridge id and the player are released even when no view is bound.
     */
    private static void closeLiveShowView(boolean releaseTemp) {
        if (liveShowView != null) {
            LiveShowView liveShowView = LiveShowUtil.liveShowView.get();
            if (liveShowView != null) {
                Logger.d("closeLiveShowView. liveShowView = " + liveShowView);
                ActivitySDK.getInstance().closeUniWebView(liveShowView.getLiveWebView());
                liveShowView.closeWeb();
                ((ViewGroup) liveShowView.getParent()).removeView(liveShowView);
                LiveShowUtil.liveShowView.clear();
                LiveShowUtil.liveShowView = null;
            }
        }
        Logger.d("closeLiveShowView mLiveWebViewId = " + liveWebViewId);
        WebViewBridgeManager.getInstance().close(liveWebViewId);
        liveWebViewId = "";
        VideoPlayerManager.getInstance().release();
        if (releaseTemp) {
            liveConfig = null;
        }
        Logger.d("closeLiveShowView end. LIVE_SHOW_VIEW = " + liveShowView);
    }

    /**
     * Orientation is applied to the view whenever one is bound. The page gets
     * onChangeScreenOrientation, with the value as a string, only while the view is visible.
     */
    public static void setScreenOrientation(int orientation) {
        Logger.d("setScreenOrientation -> orientation = " + orientation);
        if (liveShowView != null) {
            LiveShowView liveShowView = LiveShowUtil.liveShowView.get();
            if (liveShowView != null) {
                liveShowView.setOrientation();
                Logger.d("setScreenOrientation -> liveShowView.getCanDrag() = " + liveShowView.getCanDrag());
            }
        }
        if (liveShowView != null) {
            LiveShowView liveShowView = LiveShowUtil.liveShowView.get();
            if (liveShowView == null || liveShowView.getVisibility() != View.VISIBLE)
                return;
        } else {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("orientation", String.valueOf(orientation));
        ActivitySDK.getInstance().nativeToJsUseJSON("onChangeScreenOrientation", map);
    }

    /**
     * enterBackground true hides without telling the page; false also sends backLive with flag
     * false. The same flag is passed on to setPaused.
     */
    public static void hideLiveShow(boolean enterBackground) {
        setLiveShowActive(false);
        if (!enterBackground) {
            HashMap<String, Object> paramsMap = new HashMap<>();

            paramsMap.put("flag", "false");
            ActivitySDK.getInstance().nativeToJsUseJSON("backLive", paramsMap);
        }

        if (liveShowView != null) {
            LiveShowView liveShowView = LiveShowUtil.liveShowView.get();
            if (liveShowView != null) {
                liveShowView.setVisibility(View.GONE);
                VideoPlayerManager.getInstance().setPaused(enterBackground);
            }
        }
    }

    public static void onUpdateLayoutFullScreen() {
        if (liveShowView != null && liveShowView.get() != null) {
            liveShowView.get().onUpdateLayoutFullScreen();
        }
    }

    /**
     * true saves the current ColorDrawable color, if there is one, and sets color 0; false
     * restores the saved color, or does nothing when none was saved. The bound view must hold a
     * WebView with id gamewebviewdiy.
     */
    public static void setWebViewTransparent(boolean flag) {
        if (liveShowView == null)
            return;
        LiveShowView liveShowView = LiveShowUtil.liveShowView.get();
        if (liveShowView == null)
            return;
        WebView webView = liveShowView.findViewById(ResUtils.getViewId(getContext(), "gamewebviewdiy"));
        int color = 0;
        if (flag) {
            // remember the current background so it can be restored later
            Drawable drawable = webView.getBackground();
            if (drawable instanceof ColorDrawable) {
                webViewBackground = ((ColorDrawable) drawable).getColor();
            }
        } else {
            if (webViewBackground == 0)
                return;
            color = webViewBackground;
        }
        webView.setBackgroundColor(color);
    }

    /**
     * Public teardown that also forgets liveConfig.
     */
    public static void closeLiveShow() {
        closeLiveShowView(true);
    }

    public static void setCanDrag(boolean flag) {
        if (liveShowView == null)
            return;
        LiveShowView liveShowView = LiveShowUtil.liveShowView.get();
        if (liveShowView == null)
            return;
        liveShowView.setCanDrag(flag);
    }

    /**
     * get context
     *
     * @return Context
     */
    public static Context getContext() {
        // Uses the application context held by SdkEnvironment, so resource ids resolve without an
        // activity.
        return SdkEnvironment.getInstance().getAppContext();
    }

    /**
     * landMode true pauses the VOD player when containerType is 2 and mutes the live player; false
     * resumes and unmutes them. Muting is skipped when no live view is bound.
     */
    public static void applyScreenMode(boolean landMode) {
        if (containerType == 2) {
            VideoPlayerManager instance = VideoPlayerManager.getInstance();
            if (landMode) {
                instance.pauseVodPlayer();
            } else {
                instance.resumeVodPlayer();
            }
        }
        if (liveShowView != null) {
            LiveShowView liveShowView = LiveShowUtil.liveShowView.get();
            if (liveShowView == null)
                return;
            VideoPlayerManager.getInstance().setLiveMute(landMode);
        }
    }

    /**
     * Returns half of the width left beside the player, or -1 when the player width is unknown or
     * zero. The screen width comes from the measured container, or else from the screen.
     */
    public static int getHorizontalMargin() {
        int screenWidth = -1;
        int playWidth = -1;
        if (containerView != null && containerView.getMeasuredWidth() > 0) {
            Logger.d("addVideo mContainerView.getMeasuredWidth() = " + containerView.getMeasuredWidth());
            screenWidth = containerView.getMeasuredWidth();
        } else {
            screenWidth = ScreenUtils2.getScreenWidth(SdkEnvironment.getInstance().getAppContext());
        }

        // If no view is bound, the view is rebound from the container; with no container, the
        // width is a 16:9 estimate from the config.
        if (liveShowView != null && liveShowView.get() != null) {
            playWidth = liveShowView.get().getLiveShowWebViewWidth();
        } else {
            if (containerView != null) {
                liveShowView = new WeakReference<>((LiveShowView) containerView.findViewById(ResUtils.getViewId(getContext(), "gamediyview")));
                if (liveShowView.get() != null) {
                    playWidth = liveShowView.get().getLiveShowWebViewWidth();
                }
            } else if (liveConfig != null) {
                // Largest 16:9 box that fits the screen, scaled by playerScreenPercent. On
                // 1080x1920 at 80: min(67.5, 213.3) * 16 = 1080, times 80 / 100 = 864, so the
                // margin is (1080 - 864) / 2 = 108.
                playWidth = (int) (Math.min(ScreenUtils2.getScreenWidth(SdkEnvironment.getInstance().getAppContext()) / 16f, ScreenUtils2.getScreenHeight(SdkEnvironment.getInstance().getAppContext()) / 9f) * 16 * liveConfig.playerScreenPercent / 100);
            }
        }
        if (playWidth <= 0) {
            return -1;
        }
        return (screenWidth - playWidth) / 2;
    }

    /**
     * Shows or hides the VOD player only when containerType is 2, then sets the live view to
     * VISIBLE or GONE.
     */
    private static void setLiveShowActive(boolean active) {
        if (containerType == 2) {
            VideoPlayerManager instance = VideoPlayerManager.getInstance();
            if (active) {
                instance.showVodPlayer();
            } else {
                instance.hideVodPlayer();
            }
        }
        setLiveShowVisible(active);
    }

    public static LiveShowView getLiveShowView() {
        // Returns null both when nothing was bound and when the view has been collected.
        if (liveShowView != null && liveShowView.get() != null) {
            return liveShowView.get();
        }
        return null;
    }

    public static void setLiveShowVisible(boolean visible) {
        if (liveShowView != null && liveShowView.get() != null) {
            liveShowView.get().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Vertical counterpart of getHorizontalMargin, using heights and the 9 side of the 16:9 box.
     */
    public static int getVerticalMargin() {
        int screenHeight = -1;
        int playHeight = -1;
        if (containerView != null && containerView.getMeasuredHeight() > 0) {
            Logger.d("addVideo mContainerView.getMeasuredHeight() = " + containerView.getMeasuredHeight());
            screenHeight = containerView.getMeasuredHeight();
        } else {
            screenHeight = ScreenUtils2.getScreenHeight(SdkEnvironment.getInstance().getAppContext());
        }
        if (liveShowView != null && liveShowView.get() != null) {
            playHeight = liveShowView.get().getLiveShowWebViewHeight();
        } else {
            if (containerView != null) {
                liveShowView = new WeakReference<>((LiveShowView) containerView.findViewById(ResUtils.getViewId(getContext(), "gamediyview")));
                if (liveShowView.get() != null) {
                    playHeight = liveShowView.get().getLiveShowWebViewHeight();
                }
            } else if (liveConfig != null) {
                // On 1080x1920 at 80: 67.5 * 9 = 607.5, times 80 / 100 = 486, so the margin is
                // (1920 - 486) / 2 = 717.
                playHeight = (int) (Math.min(ScreenUtils2.getScreenWidth(SdkEnvironment.getInstance().getAppContext()) / 16f, ScreenUtils2.getScreenHeight(SdkEnvironment.getInstance().getAppContext()) / 9f) * 9 * liveConfig.playerScreenPercent / 100);
            }
        }
        if (playHeight <= 0) {
            return -1;
        }
        return (screenHeight - playHeight) / 2;
    }

    /**
     * Hides the VOD player and the live view without telling the page, then calls
     * resumeLivePlayer(true). The live side is skipped when no view is bound.
     */
    public static void minimizeLiveShow() {
        if (containerType == 2) {
            VideoPlayerManager.getInstance().hideVodPlayer();
        }
        if (liveShowView != null) {
            LiveShowView liveShowView = LiveShowUtil.liveShowView.get();
            if (liveShowView != null) {
                liveShowView.setVisibility(View.GONE);
                VideoPlayerManager.getInstance().resumeLivePlayer(true);
            }
        }
    }

    /**
     * Shows the views, sends backLive with flag true to the page, then calls
     * resumeLivePlayer(false) if a view is bound.
     */
    public static void resumeLiveShow() {
        setLiveShowActive(true);
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("flag", "true");
        ActivitySDK.getInstance().nativeToJsUseJSON("backLive", paramsMap);

        if (liveShowView != null) {
            LiveShowView liveShowView = LiveShowUtil.liveShowView.get();
            if (liveShowView != null) {
                liveShowView.setVisibility(View.VISIBLE);
                VideoPlayerManager.getInstance().resumeLivePlayer(false);
            }
        }
    }
}
