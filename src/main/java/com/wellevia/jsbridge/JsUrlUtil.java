package com.wellevia.jsbridge;

import android.text.TextUtils;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** The yy:// urls of the bridge and the bridge script put into each page. */
public class JsUrlUtil {
    /**
     * Both getCallbackId and getResponseData strip this prefix before splitting at the first
     * slash.
     */
    public static final String RETURN_DATA = "yy://return/";
    public static final String JS_PREFIX = "javascript:WebViewJavascriptBridge.";
    public static final String BRIDGE_JS = "WebViewJavascriptBridge.js";

    /** "yy://return/_fetchQueue/[...]" gives "_fetchQueue". */
    public static String getCallbackId(String url) {
        // replace removes every occurrence of the prefix, not only the leading one. With no slash
        // left, the whole rest is returned.
        String rest = url.replace(RETURN_DATA, "");
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }

    /** "yy://return/_fetchQueue/[...]" (already url-decoded) gives "[...]"; null when there is none. */
    public static String getResponseData(String url) {
        String rest = url.replace(RETURN_DATA, "");
        int slash = rest.indexOf('/');
        if (slash < 0 || slash == rest.length() - 1) {
            return null;
        }
        return rest.substring(slash + 1);
    }

    /** "javascript:WebViewJavascriptBridge._fetchQueue();" gives "_fetchQueue". */
    public static String parseFunctionName(String jsUrl) {
        // With no "(" the whole remainder is taken as the name.
        String name = jsUrl.replace(JS_PREFIX, "");
        int paren = name.indexOf('(');
        return paren < 0 ? name : name.substring(0, paren);
    }

    /** Runs the bridge script (an asset; {@code path} empty for the default one) in the page. */
    public static void loadBridgeJs(WebView view, String path) {
        // If the asset cannot be read or is empty, nothing is loaded and the page stays without
        // the bridge script.
        String js = readAsset(view, TextUtils.isEmpty(path) ? BRIDGE_JS : path);
        if (!TextUtils.isEmpty(js)) {
            // A javascript: url passed to loadUrl runs the script text in the page currently
            // shown.
            view.loadUrl("javascript:" + js);
        }
    }

    private static String readAsset(WebView view, String path) {
        // Any failure (missing asset, read or decoding error) gives null instead of throwing.
        try (InputStream in = view.getContext().getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
