/*
 * Stand-in for the UniWebView Unity plugin (com.onevcat.uniwebview), which Maven Central doesn't
 * serve: the game's own web views, made by name through UniWebViewInterface as the Unity side
 * does, kept in ContainerManager.
 */
package com.onevcat.uniwebview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/** The calls the game makes on its web views. */
public class UniWebViewInterface {

    /** Makes the web view {@code name} over the activity's content, shown. */
    public static UniWebView init(Activity activity, String name) {
        UniWebView webView = new UniWebView(activity, name);
        activity.addContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ContainerManager.Companion.getInstance().setUniWebViewContainer(name, new UniWebViewContainer(webView));
        return webView;
    }

    public static void load(String name, String url) {
        UniWebViewContainer container = ContainerManager.Companion.getInstance().getUniWebViewContainer(name);
        if (container != null) {
            container.getWebView().loadUrl(url);
        }
    }

    /**
     * Ignores fade, edge, duration and identifier and hides at once; UniWebView animates the hide.
     */
    public static boolean hide(String name, boolean fade, int edge, float duration, String identifier) {
        UniWebViewContainer container = ContainerManager.Companion.getInstance().getUniWebViewContainer(name);
        if (container == null) {
            return false;
        }
        container.getWebView().setVisibility(View.GONE);
        return true;
    }
}
