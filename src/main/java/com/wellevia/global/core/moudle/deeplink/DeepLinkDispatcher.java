/*
 * Turns an incoming intent into a deep link event and records it with the SDK recorders. It
 * records at once when the session is kept logged in, and otherwise later through
 * dispatchPendingEvent. parseEvent accepts only URIs that begin with "wp", then the configured
 * facebook_app_id, then "://event", and that carry an eventName query parameter. canResolveEvent
 * checks whether any activity answers that same prefix.
 */
package com.wellevia.global.core.moudle.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.update.config.ConfigResolver;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordProvider;

import java.util.HashMap;
import java.util.Map;

public class DeepLinkDispatcher {

    /**
     * 处理深度跳转
     */
    public static void handleIntent(Intent intent) {
        DeepLinkEvent deepLinkData = parseEvent(intent);
        if (deepLinkData == null) {
            return;
        }

        // When not kept logged in, the event is parked in SdkSessionManager, and
        // dispatchPendingEvent must be called later to record it.
        if (SdkSessionManager.getInstance().isKeepLoggedIn()) {
            logEvent(deepLinkData.getEventName(),deepLinkData.getParams());
        } else {
            SdkSessionManager.getInstance().setDeepLinkHandler(deepLinkData);
        }
    }

    /**
     * 解析 deeplinkData
     */
    private static DeepLinkEvent parseEvent(Intent intent) {

        if (intent == null ||intent.getData() == null) {
            return null;
        }
        Uri data = intent.getData();

        String scheme = "wp" + ConfigResolver.getConfigValue(AppContextHolder.getContext(), "facebook_app_id", false)+"://event";

        String uri_str = data.toString();
        DeepLinkEvent deepLinkData = null;
        if (!TextUtils.isEmpty(uri_str) && uri_str.startsWith(scheme)) {
            String eventName = data.getQueryParameter("eventName");
            if (!TextUtils.isEmpty(eventName)) {
                deepLinkData = new DeepLinkEvent();
                deepLinkData.setEventName(eventName);
                Map<String,String> params = null;
                int paramIndex = uri_str.indexOf("?");
                if (paramIndex != -1) {
                    String paramsStr = uri_str.substring(paramIndex + 1);
                    String[] keyValues = paramsStr.split("&");
                    // With fewer than two pairs, params stays null, so a link that carries only
                    // eventName is recorded without params.
                    if (keyValues.length >= 2) {
                        params = new HashMap<>(16);
                        for (int i = 0; i < keyValues.length; i++) {
                            String[] keyValue = keyValues[i].split("=");
                            // Pieces without '=' are dropped, and for a=b=c only a→b is kept.
                            if (keyValue.length >= 2) {
                                params.put(keyValue[0],keyValue[1]);
                            }
                        }
                        deepLinkData.setParams(params);
                    }
                }
                Logger2.debug("--DeepLink--deepLink data : " + deepLinkData.toString());
            }
        }
        return deepLinkData;
    }

    /**
     * Records the deep link event held back earlier, then clears it.
     */
    public static void dispatchPendingEvent() {
        DeepLinkEvent deepLinkData = SdkSessionManager.getInstance().getDeepLinkHandler();
        if(deepLinkData != null) {
            logEvent(deepLinkData.getEventName(),deepLinkData.getParams());
            // Clearing after logging stops a later call from recording the same event again.
            SdkSessionManager.getInstance().setDeepLinkHandler((DeepLinkEvent) null);
        }
    }

    /**
     * Both recorders receive the same name and the same map, which may be null.
     */
    private static void logEvent(String eventName, Map<String, String> params) {
        RecordProvider.getSdkRecorder().trackEventWithUser(eventName,params);
        RecordProvider.getSdkRecordWriter().recordEventWithParams(eventName,params);
    }

    public static boolean canResolveEvent(Context context) {
        String scheme = "wp" + ConfigResolver.getConfigValue(context, "facebook_app_id", false)+"://event";
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(scheme);
            intent.setData(uri);
            // Only a failed resolution returns false; an exception is logged and the method still
            // returns true.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return false;
            }
        } catch (Exception e) {
            Logger2.error("--DeepLink--" +e.getMessage());
        }
        return true;
    }


}
