/*
 * isValidUrl joins the scheme test of isHttpUrl with a host check from Uri. getParam reads from
 * parseQueryParams, which splits the text after the first '?' by hand and decodes each name and
 * value through EncodeUtil. isWebUrl, getQueryParameter, parseParams, isNetworkAvailable and
 * encode forward unchanged.
 */
package com.wellevia.global.base.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * URL checks and query parameters for the web pages.
 */
public class UrlUtils {

    /**
     * An absolute http(s) URL with a host.
     */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return isHttpUrl(url) && !TextUtils.isEmpty(uri.getHost());
    }

    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public static boolean isWebUrl(String url) {
        return isValidUrl(url);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * The decoded value of a query parameter, or null when the URL has none of that name.
     */
    public static String getParam(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return null;
        }
        // A name given without '=' maps to "" rather than null, so an empty parameter and an
        // absent one differ.
        return parseQueryParams(url).get(key);
    }

    public static String getQueryParameter(String url, String key) {
        return getParam(url, key);
    }

    /**
     * The query parameters in their order (the first of a repeated name wins), decoded.
     */
    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return params;
        }
        // The fragment is cut off: for "a?x=1#top" the query is "x=1#top", then "x=1".
        String query = url.substring(q + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            // Empty pieces from "&&" or a trailing '&' are skipped.
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            // Only the first '=' splits, so "k=a=b" gives name "k" and value "a=b".
            String name = EncodeUtil.decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : EncodeUtil.decode(pair.substring(eq + 1));
            // Keeps the first of repeated names: "?k=1&k=2" gives k = "1".
            if (!params.containsKey(name)) {
                params.put(name, value);
            }
        }
        return params;
    }

    public static Map<String, String> parseParams(String url) {
        return parseQueryParams(url);
    }

    public static String encode(String value) {
        return EncodeUtil.encode(value);
    }
}
