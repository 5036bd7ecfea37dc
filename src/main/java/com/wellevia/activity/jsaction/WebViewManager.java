/*
 * Keeps a registry of WebViews keyed by string ids. It holds a map from each id to a weak
 * reference, two stacks of ids, and the id cached as each view's tag. addWebView creates or takes
 * an id, stores it in the map, pushes it onto one stack and tags the view. getWebViewId resolves a
 * view back to its id through the tag or a scan of the map, and the remove methods drop an id from
 * the map and both stacks. getCurrentWebViewId and getLastWebViewId read the stack tops. Nothing
 * in the class synchronizes access to the HashMap.
 */
package com.wellevia.activity.jsaction;

import android.text.TextUtils;
import android.webkit.WebView;

import com.wellevia.activity.ActivityHost;
import com.wellevia.activity.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public class WebViewManager {
    /**
     * Holds only weak references, so a registered WebView can still be garbage-collected. Its
     * entry then stays with get() returning null until it is removed.
     */
    private HashMap<String, WeakReference<WebView>> webViewMap = new HashMap<>();
    /**
     * Stack.add appends to the top, so peek returns the id added most recently.
     */
    private Stack<String> activeWebViewQueue = new Stack<>();
    private Stack<String> inactiveWebViewQueue = new Stack<>();
    private ActivityHost activityHost = null;

    /**
     * The holder class is loaded only on the first getInstance call, and class initialization
     * creates the shared instance once.
     */
    private static class InstanceHolder {
        private static WebViewManager instance = new WebViewManager();
    }

    public static WebViewManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The constructor is public, so an instance made with new is separate from the shared one
     * returned by getInstance.
     */
    public WebViewManager() {
        webViewMap.clear();
        activeWebViewQueue.clear();
        inactiveWebViewQueue.clear();
    }

    // 获取当前活动的webviewid
    public String getCurrentWebViewId() {
        // Returns an empty string when the active stack is empty, never null.
        String currentWebViewId = "";
        Logger.d("mWebViewHashMap.size() = " + webViewMap.size());
        if (activeWebViewQueue != null && activeWebViewQueue.size() > 0) {
            Logger.d("mActWebViewQueue.size() = " + activeWebViewQueue.size());
            currentWebViewId = activeWebViewQueue.peek();
        }
        return currentWebViewId;
    }

    public String addWebView(WebView webView, boolean isActiveWebView, String webViewId) {
        if (webView != null) {
            // With no id given, the current time in milliseconds becomes the id. Two views added
            // without ids in the same millisecond get the same key, and the second map entry
            // replaces the first.
            String finalWebViewId = TextUtils.isEmpty(webViewId) ? String.valueOf(System.currentTimeMillis()) : webViewId;
            webViewMap.put(finalWebViewId, new WeakReference<WebView>(webView));
            // A true flag pushes the id onto inactiveWebViewQueue and false pushes it onto
            // activeWebViewQueue. getCurrentWebViewId reads only activeWebViewQueue.
            if (isActiveWebView) {
                inactiveWebViewQueue.add(finalWebViewId);
            } else {
                activeWebViewQueue.add(finalWebViewId);
            }
            // Tagging lets getWebViewId return the id straight away without scanning the map.
            webView.setTag(finalWebViewId);
            Logger.d("addNewWebView finalWebViewId = " + finalWebViewId);
            return finalWebViewId;
        }
        // A null WebView registers nothing and gets an empty id back.
        return "";
    }

    public void setActivityHost(ActivityHost activityHost) {
        this.activityHost = activityHost;
    }

    public boolean removeWebView(WebView webView) {
        String webViewId = getWebViewId(webView);
        if (webViewMap != null) {
            Logger.d("mWebViewHashMap.size() = " + webViewMap.size() + ", webViewId = " + webViewId);
            // Fast path: the id from the tag or earlier scan is a current key, so all three
            // structures drop it.
            if (!TextUtils.isEmpty(webViewId) && webViewMap.containsKey(webViewId)) {
                webViewMap.remove(webViewId);
                activeWebViewQueue.remove(webViewId);
                inactiveWebViewQueue.remove(webViewId);
                return true;
            } else if (webViewMap.size() > 0) {
                for (Map.Entry<String, WeakReference<WebView>> map : webViewMap.entrySet()) {
                    Logger.d("map.getValue() = " + map.getValue() + ", webView = " + webView);
                    if (map.getValue() != null && map.getValue().get() == webView) {
                        webViewId = map.getKey();
                        break;
                    }
                }

                if (!TextUtils.isEmpty(webViewId)) {
                    webViewMap.remove(webViewId);
                    activeWebViewQueue.remove(webViewId);
                    inactiveWebViewQueue.remove(webViewId);
                    return true;
                }
            }
        }

        // Reached when the map is empty or the id could not be found. Any id still known is
        // removed from the stacks, but false is returned.
        if (!TextUtils.isEmpty(webViewId)) {
            webViewMap.remove(webViewId);
            activeWebViewQueue.remove(webViewId);
            inactiveWebViewQueue.remove(webViewId);
        }
        return false;
    }

    /**
     * Returns true for any non-empty id, even one that was never registered. Stack.remove drops
     * only the first occurrence of a repeated id.
     */
    public boolean removeWebViewById(String webViewId) {
        if (!TextUtils.isEmpty(webViewId)) {
            webViewMap.remove(webViewId);
            activeWebViewQueue.remove(webViewId);
            inactiveWebViewQueue.remove(webViewId);
            return true;
        }

        return false;
    }

    public String getWebViewId(WebView webView) {
        if (webView == null) return "";

        if (webView.getTag() != null) {
            Logger.d("getWebViewId webView.getTag() = " + webView.getTag());
            // The tag is assumed to be a String. A non-String tag set by other code would throw
            // ClassCastException here.
            return (String) webView.getTag();
        } else {
            String webViewId = "";
            Logger.d("getWebViewId mWebViewHashMap = " + webViewMap);
            if (webViewMap != null && webViewMap.size() > 0) {
                Logger.d("mWebViewHashMap.size() = " + webViewMap.size());
                Iterator<Map.Entry<String, WeakReference<WebView>>> it = webViewMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, WeakReference<WebView>> entry = it.next();
                    Logger.d("map.getValue() = " + entry.getValue() + ", webView = " + webView);
                    if (entry.getValue() != null && entry.getValue().get() == webView) {
                        webViewId = entry.getKey();
                        // Caches the id found by the scan as the tag, so later lookups take the
                        // tag path.
                        webView.setTag(webViewId);
                        break;
                    }
                }
            }
            Logger.d("webViewId = " + webViewId);

            return webViewId;
        }
    }

    public String getLastWebViewId() {
        // Prefers the top of the active stack and falls back to the top of the inactive one. For
        // example, with active empty and inactive holding [a, b], it returns b.
        if (activeWebViewQueue.size() > 0) {
            return activeWebViewQueue.peek();
        } else if (inactiveWebViewQueue.size() > 0) {
            return inactiveWebViewQueue.peek();
        } else {
            return "";
        }
    }

    public ActivityHost getActivityHost() {
        return activityHost;
    }

    /**
     * Returns the live map, so changes made by a caller affect the registry directly.
     */
    public HashMap<String, WeakReference<WebView>> getWebViewMap() {
        return webViewMap;
    }

    public void clearAll() {
        webViewMap.clear();
        activeWebViewQueue.clear();
        inactiveWebViewQueue.clear();
    }
}
