/*
 * Listens for AppsFlyer deep links and caches each link's query parameters as a JSON string, keyed
 * by host plus path, for later retrieval through takeParams. subscribe must run before links
 * arrive, or the cache stays empty. replaceIntent only sets the given intent on the activity.
 */
package com.wellevia.global.core.moudle.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.util.Set;

import org.json.JSONObject;

public class DeepLinkManager {

    /**
     * Keys are host and path joined with no separator, and a later link with the same key
     * overwrites the earlier entry.
     */
    private static final ArrayMap<String, String> deepLinkParams = new ArrayMap<>();

    public static void subscribe(){
        AppsFlyerLib.getInstance().subscribeForDeepLink(new DeepLinkListener() {
            @Override
            public void onDeepLinking(DeepLinkResult deepLinkResult) {

                if (deepLinkResult.getStatus() == DeepLinkResult.Status.FOUND && deepLinkResult.getDeepLink() != null) {
                    String deepLinkPath = deepLinkResult.getDeepLink().getDeepLinkValue();

                    if(!TextUtils.isEmpty(deepLinkPath)) {

                        Uri uri = Uri.parse(deepLinkResult.getDeepLink().getDeepLinkValue());
                        String host = uri.getHost();
                        host = host == null ? "" : host;
                        String path = uri.getPath();
                        path = path == null ? "" : path;

                        JSONObject jsonObject = new JSONObject();
                        Set<String> params = uri.getQueryParameterNames();
                        if(params != null && params.size() > 0) {
                            for (String param : params) {
                                String value = uri.getQueryParameter(param);
                                value = value == null ? "" :value;
                                // Each put is guarded on its own, so one failing pair does not
                                // drop the rest.
                                try {
                                    jsonObject.put(param, value);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        deepLinkParams.put(host + path, jsonObject.toString());

                    }
                }
            }
        });
    }

    public static void replaceIntent(Activity activity, Intent intent) {
        activity.setIntent(intent);
    }

    /**
     * The host argument must be the full host-plus-path key. isClean makes the read one-shot, and
     * a missing key yields an empty string.
     */
    public static String takeParams(String host, boolean isClean) {
        String params = deepLinkParams.get(host);
        if(isClean) {
            deepLinkParams.remove(host);
        }
        params = params == null ? "" : params;
        return params;
    }

}
