/*
 * Hosts a web view that shows a live stream page, sizes and positions it, optionally lets the user
 * drag it around the screen, and covers it with a network error panel when loading fails.
 * OnUpdateInfo is the main entry: it reads the screen size into maxWidth/maxHeight, computes
 * either a 750:1240 bottom-anchored panel or a centred 16:9 box scaled by a percentage, and
 * applies it as layout params. When given a URL, it also configures the child web view and loads
 * the page. Dragging goes through OnTouch or onTouchEvent and clamps the view to the screen bounds
 * stored by OnUpdateInfo or setOrientation. The error panel's close and reload callbacks come back
 * here, and close notifies the page through the JS bridge.
 */
package com.wellevia.activity.video.live;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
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
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResUtils;
import com.wellevia.activity.widget.NetErrorLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveShowView extends RelativeLayout implements NetErrorLayout.NetErrorListener {

    /**
     * Created by the first showErrorLayout call and null until then, so hideErrorLayout does
     * nothing before any error has been shown.
     */
    private NetErrorLayout mNetErrorLayout;
    private LiveShowWebView mLiveShowWebView;
    /**
     * Touch-down position in view coordinates; each move measures its offset from this point.
     */
    private float downX;
    private float downY;
    /**
     * Drag size. OnUpdateInfo sets it, then every onMeasure overwrites it with the measured size.
     */
    private int width;
    private int height;
    /**
     * Screen pixel bounds for drag clamping; they stay 0 until OnUpdateInfo or setOrientation
     * fills them.
     */
    private int maxWidth;
    private int maxHeight;
    private boolean isDrag = false;
    /**
     * Gates onTouchEvent; while false, no touch moves the view.
     */
    private boolean isCanDrag = false;
    private Context mContext;
    /**
     * The constructor replaces this starting value with ViewConfiguration.getTouchSlop().
     */
    int mTouchSlop = 3;

    /**
     * Last size computed by OnUpdateInfo; unlike width/height, onMeasure never overwrites it.
     */
    private int mLiveShowWebViewWidth = 0;
    private int mLiveShowWebViewHeight = 0;

    /**
     * Sentinel that equals none of VISIBLE, INVISIBLE or GONE, so the first setVisibility call
     * always passes the duplicate check.
     */
    private int mLastVisible = -222;

    public LiveShowView(Context context) {
        this(context, null);
    }

    public LiveShowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        mTouchSlop = ViewConfiguration.getTouchSlop();
        Logger.d("LiveShowView mContext = " + mContext);
    }

    /**
     * 获取屏幕高度
     */
    public static int getMaxHeight(Context context) {
        // If the WindowManager is null, the new DisplayMetrics keeps its default fields, so 0 is
        // returned.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.heightPixels;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getMaxWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.widthPixels;
    }

    private void setViewScreenOrientation() {
        // Any configuration orientation other than portrait, including undefined, is reported as
        // landscape.
        LiveShowUtil.setScreenOrientation(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void OnTouch(MotionEvent event) {
        // Stores the down position even when dragging is off, then forwards the event so
        // onTouchEvent can apply its own checks.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        onTouchEvent(event);
    }

    public void OnUpdateInfo(String url, int percent, boolean halfScreen) {
        // Keeps the current drag flag.
        OnUpdateInfo(url, percent, halfScreen, isCanDrag);
    }

    public void OnUpdateInfo(String url, int percent, boolean halfScreen, boolean isCanDrag) {
        // Loads the URL by default.
        OnUpdateInfo(url, percent, halfScreen, isCanDrag, true);
    }


    public void OnUpdateInfo(String url, int percent, boolean halfScreen, boolean isCanDragent, boolean isLoadUrl) {
        isCanDrag = isCanDragent;
        maxWidth = getMaxWidth(mContext);
        maxHeight = getMaxHeight(mContext);
        // The bottom panel is used only when the device is in portrait, halfScreen is set and
        // dragging is off; every other case gets the centred 16:9 box.
        boolean verticalMode = getContext() != null && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && halfScreen && !isCanDrag;
        Logger.d("OnUpdateInfo halfScreen=" + halfScreen + ", canDrag=" + isCanDrag);
        if (getContext() != null) {
            Logger.d("OnUpdateInfo getContext().getResources().getConfiguration().orientation=" + getContext().getResources().getConfiguration().orientation);
        }

        if (verticalMode) {
            int _w = maxWidth;
            // Integer math truncates. A 1080 px wide screen gives 1080*1240/750 = 1785. If the
            // screen is only 1600 tall, the height becomes 1600 and the width becomes
            // 1600*750/1240 = 967.
            int _h = _w * 1240 / 750;
            if (maxHeight > _h) {
                width = _w;
                height = _h;
            } else {
                height = maxHeight;
                width = height * 750 / 1240;
            }
        } else {
            // The factor picks the largest 16:9 box that fits the screen, and percent then scales
            // it. On a 1080x2340 screen the factor is min(67.5, 260) = 67.5, so percent 50 gives
            // 540x303 and percent 100 gives 1080x607.
            float _factor = Math.min(maxWidth / 16f, maxHeight / 9f);
            width = (int) (_factor * 16 * percent / 100);
            height = (int) (_factor * 9 * percent / 100);
        }

        Logger.d("OnUpdateInfo width=" + width + ", height=" + height + ", portraitNormal = " + verticalMode);
        this.setBackgroundColor(Color.TRANSPARENT);

        mLiveShowWebViewWidth = width;
        mLiveShowWebViewHeight = height;

        // These rules take effect only when the parent is a RelativeLayout.
        LayoutParams params = new LayoutParams(width, height);
        if (verticalMode) {
            params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
            params.addRule(CENTER_HORIZONTAL, TRUE);
        } else {
            params.addRule(CENTER_IN_PARENT, TRUE);
        }

        // The web view is looked up once by its resource name and cached; closeWeb, reloadWeb and
        // getLiveWebView look it up again each time instead of using this field.
        if (mLiveShowWebView == null) {
            mLiveShowWebView = findViewById(ResUtils.getViewId(getContext(), "gamewebviewdiy"));
        }

        if (mLiveShowWebView != null) {
            // With an empty URL or isLoadUrl false, only the size changes and the current page and
            // clients stay as they are.
            if (!TextUtils.isEmpty(url) && isLoadUrl) {
                WebSettings _set = mLiveShowWebView.getSettings();
                mLiveShowWebView.getSettings().setJavaScriptEnabled(true);
                mLiveShowWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                mLiveShowWebView.getSettings().setUseWideViewPort(true);
                mLiveShowWebView.getSettings().setGeolocationEnabled(true);
                mLiveShowWebView.getSettings().setDatabaseEnabled(true);
                mLiveShowWebView.getSettings().setDomStorageEnabled(true);

                _set.setSupportZoom(true);
                _set.setBuiltInZoomControls(true);
                _set.setDisplayZoomControls(false);
                _set.setTextZoom(100);
                _set.setPluginState(WebSettings.PluginState.ON);
                _set.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                _set.setPluginState(WebSettings.PluginState.ON);
                _set.setCacheMode(WebSettings.LOAD_NO_CACHE);
                _set.setAllowFileAccess(true);
                _set.setLoadsImagesAutomatically(true);
                _set.setDefaultTextEncodingName("utf-8");
                _set.setMediaPlaybackRequiresUserGesture(false);

                mLiveShowWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url1) {
                        // Returning false lets this web view load every navigation itself.
                        return false;
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        // Only this legacy error callback shows the error panel; HTTP errors and
                        // the request-based overload just forward to LiveShowUtil.
                        showErrorLayout();
                        LiveShowUtil.onReceivedError(view, errorCode, description, failingUrl);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        view.getSettings().setJavaScriptEnabled(true);
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                    }

                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                        super.onReceivedHttpError(view, request, errorResponse);
                        LiveShowUtil.onReceivedHttpError(view, request, errorResponse);
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        LiveShowUtil.onReceivedError(view, request, error);
                    }

                    @Override
                    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                        Logger.d("LiveShowView onRenderProcessGone detail = " + detail + ", view = " + view);

                        if (detail != null) {
                            Logger.d("LiveShowView onRenderProcessGone didCrash = " + detail.didCrash() + ", detail.rendererPriorityAtExit = " + detail.rendererPriorityAtExit());

                        }

                        // Returning true tells WebView the loss of the renderer was handled, so
                        // the app process is not killed; the live show is closed instead.
                        LiveShowUtil.closeLiveShow();

                        return true;
                    }

                });

                mLiveShowWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView webView, int newProgress) {

                    }

                    @Override
                    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                        // Sends page console output to Logger, tagged with its level, source and
                        // line.
                        Logger.d("[" + consoleMessage.messageLevel().name() + ":" + consoleMessage.sourceId() + "(" + consoleMessage.lineNumber() + ")]" + consoleMessage.message());
                        return super.onConsoleMessage(consoleMessage);
                    }
                });

                mLiveShowWebView.setBackgroundColor(Color.TRANSPARENT);
                mLiveShowWebView.setInitialScale(2);
                ActivitySDK.getInstance().setUniWebView(mLiveShowWebView,null);
                mLiveShowWebView.setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
                mLiveShowWebView.loadUrl(url);
                Logger.d("loadurl=" + url);
            }
        }
        // Params are applied and the error panel hidden even when no web view was found or nothing
        // was loaded.
        this.setLayoutParams(params);
        hideErrorLayout();
        Logger.d("OnUpdateInfo down");
    }


    public void closeWeb() {
        // The cached mLiveShowWebView field is not cleared after destroy.
        LiveShowWebView liveShowWebView = findViewById(ResUtils.getViewId(getContext(), "gamewebviewdiy"));
        if (liveShowWebView != null) {
            liveShowWebView.destroy();
        }
    }

    public boolean getCanDrag() {
        return isCanDrag;
    }

    public int getLiveShowWebViewHeight() {
        return mLiveShowWebViewHeight;
    }

    public int getLiveShowWebViewWidth() {
        return mLiveShowWebViewWidth;
    }

    public WebView getLiveWebView() {
        return findViewById(ResUtils.getViewId(getContext(), "gamewebviewdiy"));
    }

    public void hideErrorLayout() {
        if (mNetErrorLayout != null) {
            // Posting puts the hide on the view's message queue after any show posted earlier, so
            // the two keep the order in which they were called.
            post(new Runnable() {
                @Override
                public void run() {
                    mNetErrorLayout.setVisibility(GONE);
                }
            });
        }
    }

    public boolean isDrag() {
        return isDrag;
    }

    @Override
    public void onErrorClose() {
        hideErrorLayout();
        // If put fails, the empty object is still sent to the page.
        JSONObject _obj = new JSONObject();
        try {
            _obj.put("type", "liveErrorClose");
        } catch (JSONException e1) {
            Logger.e("onErrorClose e = " + e1.getMessage());
        }
        // Tells the page through the JS bridge that the user closed the error panel.
        WebViewBridgeManager.getInstance().nativeToJsWithWebView(_obj.toString(), mLiveShowWebView);
        Logger.d("LiveShowView onErrorClose");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The drag clamp uses the size the view was actually laid out at, not the size requested
        // in OnUpdateInfo.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    public void onReload() {
        hideErrorLayout();
        reloadWeb();
        Logger.d("LiveShowView onReload");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false in every case, so the event is never consumed. Under normal dispatch, a
        // view that returns false on ACTION_DOWN gets no more events from that gesture, so moves
        // only arrive here when passed in through OnTouch.
        if (!isCanDrag) {
            return false;
        }
        Logger.d("OnUpdateInfo onTouchEvent event =" + event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                float dx = moveX - downX;
                float dy = moveY - downY;
                // The view moves only when either axis passes the slop. Otherwise isDrag resets,
                // so a small jitter after a real drag clears the flag.
                if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
                    int _l = (int) (getLeft() + dx);
                    int _r = _l + width;

                    int _t = (int) (getTop() + dy);
                    int _b = _t + height;
                    // Clamp example: with maxWidth 1080, width 540, getLeft 600 and dx 100, _l is
                    // 700 and _r is 1240, so _r becomes 1080 and _l becomes 540. Top and bottom
                    // are clamped the same way against maxHeight.
                    if (_l < 0) {
                        _l = 0;
                        _r = width;
                    } else if (_r > maxWidth) {
                        _r = maxWidth;
                        _l = _r - width;
                    }

                    if (_t < 0) {
                        _t = 0;
                        _b = height;
                    } else if (_b > maxHeight) {
                        _b = maxHeight;
                        _t = _b - height;
                    }
                    // layout() moves the view without touching its LayoutParams, so the parent's
                    // next layout pass puts it back where the params say.
                    layout(_l, _t, _r, _b);
                    isDrag = true;
                } else {
                    isDrag = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
            default:
                break;
        }
        return false;
    }

    public void onUpdateLayoutFullScreen() {
        // Fills the parent and paints a black background. Unlike OnUpdateInfo, the stored web view
        // size stays unchanged.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);
        this.setBackgroundColor(Color.BLACK);
    }

    public void reloadWeb() {
        LiveShowWebView liveShowWebView = findViewById(ResUtils.getViewId(getContext(), "gamewebviewdiy"));
        if (liveShowWebView != null) {
            liveShowWebView.reload();
        }
    }

    public void setCanDrag(boolean canDrag) {
        isCanDrag = canDrag;
    }

    public void setOrientation() {
        // Refreshes the drag bounds, for example after a rotation, without resizing the view.
        maxWidth = getMaxWidth(mContext);
        maxHeight = getMaxHeight(mContext);
        Logger.d("setOrientation -> maxWidth = " + maxWidth + ", maxHeight = " + maxHeight);
    }

    @Override
    public void setVisibility(int visibility) {
        // The check compares against the last value passed here, not the view's current
        // visibility.
        if (mLastVisible == visibility) {
            return;
        }

        mLastVisible = visibility;

        int _visible = getVisibility();
        super.setVisibility(visibility);

        // Only a change from not visible to visible reports the orientation, and it is posted so
        // it runs after the visibility change is handled.
        if (_visible != View.VISIBLE && visibility == View.VISIBLE) {
            LiveShowView.this.post(new Runnable() {
                @Override
                public void run() {
                    setViewScreenOrientation();
                }
            });
        }

    }

    public void showErrorLayout() {
        if (mNetErrorLayout != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    Logger.d("LiveShowView showErrorLayout");
                    mNetErrorLayout.setVisibility(VISIBLE);
                    mNetErrorLayout.showErrorImage(Color.WHITE, true);
                }
            });
        } else {
            // The first call builds the panel, adds it over the web view and shows it at once on
            // the calling thread; later calls post the show instead.
            mNetErrorLayout = new NetErrorLayout(getContext());
            mNetErrorLayout.setNetErrorListener(this);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(mNetErrorLayout, params);
            mNetErrorLayout.setVisibility(VISIBLE);
            mNetErrorLayout.setBackgroundColor(Color.WHITE);
            mNetErrorLayout.showErrorImage(Color.WHITE, true);
        }
    }
}
