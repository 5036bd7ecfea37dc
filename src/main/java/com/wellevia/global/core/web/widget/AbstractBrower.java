/*
 * Lays out a navigation bar, a WebView with JavaScript, DOM storage and file access enabled, and a
 * network error overlay stacked over it, then lets the subclass attach its clients and puts the
 * bar at the top. Subclasses report load progress through updateProgress, where a negative value
 * swaps the WebView for the overlay, and call onPageReady to swap back. Button events from the bar
 * and the overlay arrive through the listener methods at the end, which delegate to the abstract
 * navigation methods or close the SDK.
 */
package com.wellevia.global.core.web.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.web.ActivitySDK;
import com.wellevia.global.core.web.manager.ActivityResources;
import com.wellevia.global.core.web.manager.ScreenMetrics;

/**
 * The page's container: a navigation bar (progress and buttons), the WebView and the network
 * error overlay. Subclasses set the WebView's clients and decide how loads are retried.
 */
public abstract class AbstractBrower extends RelativeLayout implements Navigation.NavListener, NetErrorLayout.ErrorListener {

    /**
     * In dp, turned into pixels in setNavPos; it is the bar's height at the top or bottom and its
     * width at the left or right.
     */
    private static final int NAV_HEIGHT = 45;

    private Navigation navigation;
    /**
     * One params object is shared by the WebView and the overlay so both fill the same area beside
     * the bar; setNavPos replaces it.
     */
    private RelativeLayout.LayoutParams contentParams;
    private NetErrorLayout netErrorLayout;

    protected WebView webView;

    public AbstractBrower(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        navigation = new Navigation(context);
        // The content rules in setNavPos (BELOW, ABOVE, RIGHT_OF, LEFT_OF) find the bar by this
        // id.
        navigation.setId(View.generateViewId());
        navigation.setNavListener(this);
        addView(navigation);

        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        contentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(webView, contentParams);

        // Added after the WebView, so the overlay draws on top of it.
        netErrorLayout = new NetErrorLayout(context);
        netErrorLayout.setErrorListener(this);
        addView(netErrorLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Runs inside the superclass constructor, before the subclass's own field initializers, so
        // an initClients override must not rely on those fields.
        initClients();
        // Must come after all three children exist, because setNavPos sets layout params on each
        // of them.
        setNavDefault();
    }

    abstract void initClients();

    public abstract void reload();

    public abstract void refresh();

    public abstract void retry();

    public abstract boolean goBackIfPossible();

    public abstract void onGoBack();

    public abstract void onGoForward();

    public abstract void notifyPageChanged();

    public WebView getWebView() {
        return webView;
    }

    /**
     * The overlay is hidden before loading so an earlier error does not cover the new page.
     */
    public void loadUrl(String url) {
        webView.setVisibility(View.VISIBLE);
        netErrorLayout.setVisibility(View.INVISIBLE);
        webView.loadUrl(url);
        notifyPageChanged();
    }

    /** Loads the last url again after an error. */
    protected void retryLoad() {
        // The overlay is left as it is here; onPageReady hides it once the page loads.
        webView.setVisibility(View.VISIBLE);
        reload();
    }

    protected void reloadCurrent() {
        webView.reload();
    }

    protected boolean handleBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /** The page loaded without error: the error overlay goes away. */
    protected void onPageReady() {
        netErrorLayout.setVisibility(View.INVISIBLE);
        webView.setVisibility(View.VISIBLE);
        updateProgress(100);
    }

    protected String getCurrentUrl() {
        WebBackForwardList list = webView.copyBackForwardList();
        // A fresh WebView has no current history item, which gives null here and makes openMenu do
        // nothing.
        WebHistoryItem item = list == null ? null : list.getCurrentItem();
        return item == null ? null : item.getUrl();
    }

    /** Progress of the page load; -1 is a failed load and shows the error overlay. */
    protected void updateProgress(int progress) {
        // Any negative value, not just -1, counts as a failed load; the second argument to
        // showError is true when this view has no layout params or fills its parent's width.
        if (progress < 0) {
            webView.setVisibility(View.INVISIBLE);
            LayoutParams params = (LayoutParams) getLayoutParams();
            netErrorLayout.showError(-1, params == null || params.width == LayoutParams.MATCH_PARENT);
            return;
        }
        // Non-negative values only move the progress bar; onPageReady sends 100.
        navigation.updateProgress(progress);
    }

    protected void setProgress(int progress) {
        updateProgress(progress);
    }

    protected void setWebBackground(String color) {
        // Null or empty leaves the colours unchanged; a string Color.parseColor rejects is logged
        // and also leaves them unchanged.
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            int parsed = Color.parseColor(color);
            setBackgroundColor(parsed);
            // The container and the WebView get the same colour so no other colour shows around
            // the page.
            webView.setBackgroundColor(parsed);
        } catch (Exception e) {
            Logger2.error(e.toString());
        }
    }

    protected void setNavDefault() {
        setNavPos("top");
    }

    /**
     * Example: "bottom" gives a bar of full width and 45 dp height aligned to the bottom, with the
     * content placed ABOVE it; null or any unrecognised value falls to the top layout, though the
     * raw string is still passed to the bar.
     */
    protected void setNavPos(String pos) {
        int navSize = ScreenMetrics.getInstance().dpToPx(getContext(), NAV_HEIGHT);
        RelativeLayout.LayoutParams navParams;
        // A new params object each time, because reusing one would keep the previous position's
        // rule next to the new one.
        contentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if ("bottom".equalsIgnoreCase(pos)) {
            navParams = new LayoutParams(LayoutParams.MATCH_PARENT, navSize);
            navParams.addRule(ALIGN_PARENT_BOTTOM);
            contentParams.addRule(ABOVE, navigation.getId());
        } else if ("left".equalsIgnoreCase(pos)) {
            navParams = new LayoutParams(navSize, LayoutParams.MATCH_PARENT);
            navParams.addRule(ALIGN_PARENT_LEFT);
            contentParams.addRule(RIGHT_OF, navigation.getId());
        } else if ("right".equalsIgnoreCase(pos)) {
            navParams = new LayoutParams(navSize, LayoutParams.MATCH_PARENT);
            navParams.addRule(ALIGN_PARENT_RIGHT);
            contentParams.addRule(LEFT_OF, navigation.getId());
        } else {
            navParams = new LayoutParams(LayoutParams.MATCH_PARENT, navSize);
            navParams.addRule(ALIGN_PARENT_TOP);
            contentParams.addRule(BELOW, navigation.getId());
        }
        navigation.setLayoutParams(navParams);
        navigation.setPosition(pos);
        webView.setLayoutParams(contentParams);
        netErrorLayout.setLayoutParams(contentParams);
    }

    protected void setNavBackground(String color) {
        // A null or malformed colour throws inside parseColor and is only logged.
        try {
            navigation.setBackgroundColor(Color.parseColor(color));
        } catch (Exception e) {
            Logger2.error(e.toString());
        }
    }

    protected void setNavProgressColor(String color) {
        navigation.setProgressColor(color);
    }

    /** Tag -1 is the whole bar, 0..4 its back, forward, refresh, menu and close buttons. */
    protected void setButtonVisible(boolean visible, int tag) {
        // Hiding the whole bar uses GONE, so it takes no space; single buttons are handled by the
        // bar.
        if (tag == -1) {
            navigation.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            navigation.setButtonVisible(tag, visible);
        }
    }

    /** Tag -1 is the bar's background image, 0..4 the buttons' icons. */
    protected void setButtonIcon(int tag, Bitmap bitmap) {
        if (tag == -1) {
            // A null bitmap leaves the bar's background unchanged, while for the buttons null is
            // passed on to the bar.
            if (bitmap != null) {
                navigation.setBackground(new BitmapDrawable(getResources(), bitmap));
            }
        } else {
            navigation.setButtonIcon(tag, bitmap);
        }
    }

    @Override
    public boolean goBack() {
        // onGoBack runs only when the subclass actually went back.
        boolean back = goBackIfPossible();
        if (back) {
            onGoBack();
        }
        return back;
    }

    @Override
    public void goForward() {
        if (webView.canGoForward()) {
            webView.goForward();
            onGoForward();
        } else {
            // With no forward history the user gets a localized toast instead.
            Toast.makeText(getContext(), ActivityResources.getLocalizedString(getContext(), "global_lib_wp_act_web_last_page"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void openMenu() {
        String url = getCurrentUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // Opens the current page in an outside app; an exception such as having no app for the
            // url is caught and only logged.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Logger2.error("openMenu " + e.getMessage());
        }
    }

    @Override
    public void close() {
        // Closing the bar closes the whole SDK, as does onErrorClose.
        ActivitySDK.getInstance().close();
    }

    @Override
    public void onRetry() {
        retry();
    }

    @Override
    public void onErrorClose() {
        ActivitySDK.getInstance().close();
    }
}
