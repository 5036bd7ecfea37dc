/*
 * newInstance keeps the url in the arguments; setConfig and setOffScreenLoad must run before show,
 * since onCreateView and onViewCreated read them. onCreateView builds the Brower and binds its
 * WebView to the bridge with this dialog as load listener. onViewCreated loads the page and arms
 * the timeout, which the bridge's render callbacks cancel. close is the one exit path: guarded by
 * showing, it notifies listeners, releases the bridge, unpacks the offline file when offline
 * loading was used, and dismisses.
 */
package com.wellevia.global.core.web.fragment;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.web.ActivityConfig;
import com.wellevia.global.core.web.js.JsDispatcher;
import com.wellevia.global.core.web.jsbridge.WebViewBridgeManager;
import com.wellevia.global.core.web.jsbridge.listener.WebLoadListener;
import com.wellevia.global.core.web.manager.ScreenMetrics;
import com.wellevia.global.core.web.offline.OfflineManager;
import com.wellevia.global.core.web.widget.Brower;

/**
 * The page dialog: a Brower over the game, its WebView bound to the JS bridge. With the url's
 * offlinecache=1 the page may come from its offline package, and it must report
 * renderPageComplete within the url's timeout (seconds) or the dialog closes.
 */
public class ActivityDialog extends DialogFragment implements WebLoadListener {

    private ActivityConfig config;
    private Brower browser;
    private String url;
    private boolean offScreenLoad;
    /**
     * In seconds; 0 or less posts no timer.
     */
    private long timeout;
    /**
     * Set in show and cleared by close or onDismiss; it is close's guard against running twice.
     */
    private boolean showing;
    /**
     * Null before onCreate, which is why close checks it.
     */
    private Handler handler;

    private final Runnable timeoutClose = new Runnable() {
        @Override
        public void run() {
            Logger2.error("ActivityDialog load timeout, timeout = " + timeout);
            close();
        }
    };

    public static ActivityDialog newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        ActivityDialog dialog = new ActivityDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setConfig(ActivityConfig config) {
        this.config = config;
    }

    public ActivityConfig getConfig() {
        return config;
    }

    public void setOffScreenLoad(boolean offScreenLoad, long timeout) {
        this.offScreenLoad = offScreenLoad;
        this.timeout = timeout;
    }

    /** From show until the dialog is closed or dismissed. */
    public boolean isShowing() {
        return showing;
    }

    /**
     * Reports the dialog window's own state, which can differ from isShowing, for example between
     * show and the window appearing.
     */
    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        showing = true;
        super.show(manager, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.getMainLooper());
        url = getArguments().getString("url");
        // Only config is restored, and a config set again by setConfig before onCreate wins.
        // offScreenLoad and timeout are not saved, so after recreation they are false and 0.
        if (savedInstanceState != null && config == null) {
            config = savedInstanceState.getParcelable("config");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        browser = new Brower(getActivity());
        if (config != null) {
            browser.getWebView().getSettings().setSupportZoom(config.mIsSupportZoom);
            browser.getWebView().getSettings().setDomStorageEnabled(config.mIsSupportDomStorage);
            // Done before the bridge init below, which is handed this same config object.
            config.mUrl = url;
        }
        // config may still be null here; the bridge gets it as is.
        WebViewBridgeManager.getInstance().init(browser.getWebView(), config, this);
        return browser;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Either setOffScreenLoad(true, ...) or config's offlineEnable turns on offline loading;
        // the timer below depends on offScreenLoad alone.
        boolean offline = offScreenLoad || (config != null && config.offlineEnable);
        if (config != null) {
            browser.setBarStyle(config.barStyle);
            browser.setSurvey(config.isSurvey);
        }
        browser.setOfflineEnable(offline);
        if (offline) {
            String offlineUrl = OfflineManager.getInstance().getUrlByOffline(getActivity().getApplicationContext(), url);
            Logger2.debug("ActivityDialog offlineUrl = " + offlineUrl);
            browser.loadUrl(offlineUrl);
            // the bar style stays the one the page's own url names
            if (!TextUtils.isEmpty(url) && !url.equals(offlineUrl)) {
                browser.parseBarStyle(url);
            }
        } else {
            browser.loadUrl(url);
        }
        if (offScreenLoad && timeout > 0) {
            // Converted to milliseconds: a timeout of 10 closes the dialog after 10000 ms unless
            // renderPageComplete or renderPageTimeout arrives first.
            handler.postDelayed(timeoutClose, timeout * 1000);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) {
            return;
        }
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.MATCH_PARENT;
        // Both sizes must be positive to apply, so 300 by 0 dp keeps the window at MATCH_PARENT
        // both ways; the sizes are in dp and converted with ScreenMetrics.
        if (config != null && config.mWidth > 0 && config.mHeight > 0) {
            width = ScreenMetrics.getInstance().dpToPx(getActivity(), config.mWidth);
            height = ScreenMetrics.getInstance().dpToPx(getActivity(), config.mHeight);
        }
        window.setLayout(width, height);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // config is written as a Parcelable and read back in onCreate when no config was set.
        outState.putParcelable("config", config);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reaching this fragment are handed to JsDispatcher as well.
        JsDispatcher.getInstance().forwardActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRenderPageComplete(String url) {
        Logger2.debug("ActivityDialog renderPageComplete " + url);
        // The page stays open; only the close timer is cancelled.
        handler.removeCallbacks(timeoutClose);
    }

    @Override
    public void onRenderPageTimeout(String url) {
        Logger2.debug("ActivityDialog renderPageTimeout " + url);
        handler.removeCallbacks(timeoutClose);
        close();
    }

    /** Closes the page: the game's close listeners hear of it, then the dialog goes. */
    public void close() {
        if (!showing) {
            return;
        }
        // Cleared before dismissAllowingStateLoss, whose onDismiss calls close again and then
        // returns at the guard.
        showing = false;
        if (handler != null) {
            handler.removeCallbacks(timeoutClose);
        }
        if (config != null) {
            if (config.mOnWebCloseListener != null) {
                config.mOnWebCloseListener.onWebClose();
            }
            if (config.mOnSurveyCloseListener != null) {
                config.mOnSurveyCloseListener.onWebClose();
            }
        }
        // The bridge lets go of the WebView and loading stops before the reference is dropped.
        if (browser != null) {
            WebViewBridgeManager.getInstance().release(browser.getWebView());
            browser.getWebView().stopLoading();
            browser = null;
        }
        if (getActivity() != null && (offScreenLoad || (config != null && config.offlineEnable))) {
            // Runs only when this dialog used offline loading, by the same test as in
            // onViewCreated.
            OfflineManager.getInstance().unzipCurrentFile(getActivity().getApplicationContext());
        }
        // Allows state loss so closing still works after the activity has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // the user's dismiss (back key, outside tap) closes the page; not the one after it is gone
        if (isAdded() && !getActivity().isChangingConfigurations()) {
            close();
        }
        // Cleared even when close was skipped, for example during a configuration change.
        showing = false;
        super.onDismiss(dialog);
    }
}
