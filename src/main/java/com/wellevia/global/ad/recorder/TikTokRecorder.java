/*
 * Sends events and purchases to the TikTok Business SDK. init reads two app ids from config, opens
 * debug mode when debug logging is on, then initializes the SDK and starts tracking. Both log
 * methods put the whole params map, converted by JsonUtil.objectToJson, into a single
 * "description" property. A local collectionEnabled flag, flipped by setCollectionEnabled,
 * silences both of them.
 */
package com.wellevia.global.ad.recorder;

import android.app.Application;

import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.base.TTBaseEvent;
import com.tiktok.appevents.contents.TTContentsEvent;
import com.tiktok.appevents.contents.TTPurchaseEvent;
import com.wellevia.global.base.update.config.ConfigResolver;
import com.wellevia.global.base.utils.JsonUtil;
import com.wellevia.global.base.utils.Logger2;

import java.util.Map;

public class TikTokRecorder {
    /**
     * Defaults to true. Turning it off only stops this class from building events; it makes no
     * call into the SDK.
     */
    private static boolean collectionEnabled = true;

    public static void init(Application application) {
        String applicationId = ConfigResolver.getConfigString(application.getApplicationContext(), "tiktok_app_id");
        String appId = ConfigResolver.getConfigString(application.getApplicationContext(), "tiktok_id");

        TikTokBusinessSdk.TTConfig ttConfig = new TikTokBusinessSdk.TTConfig(application.getApplicationContext())
                .setAppId(applicationId)
                .setTTAppId(appId);
        if (Logger2.isDebugEnabled()) {
            // Debug mode and the log level are applied to the config before initializeSdk receives
            // it.
            ttConfig.openDebugMode().setLogLevel(TikTokBusinessSdk.LogLevel.DEBUG);
        }

        TikTokBusinessSdk.initializeSdk(ttConfig);
        TikTokBusinessSdk.startTrack();
    }

    public static void logEvent(String eventName, Map<String, Object> params) {
        if (!collectionEnabled) {
            return;
        }
        TTBaseEvent.Builder eventBuilder = TTBaseEvent.newBuilder(eventName);
        // The map goes in as one converted string rather than as one property per key.
        eventBuilder.addProperty("description", JsonUtil.objectToJson(params));
        TikTokBusinessSdk.trackTTEvent(eventBuilder.build());
        Logger2.logInfo("tiktok ad event name: " + eventName + ", params : " + params);
    }

    public static void logPurchase(String contentId, String currency, Map<String, Object> params) {
        if (!collectionEnabled) {
            return;
        }
        TTContentsEvent.Builder contentsBuilder = TTPurchaseEvent.newBuilder();
        contentsBuilder.addProperty("description", JsonUtil.objectToJson(params));
        contentsBuilder.addProperty("value", contentId); // 购买商品价格
        contentsBuilder.addProperty("currency", currency);
        // Purchases are sent as the SDK's own purchase event type rather than through a named
        // TTBaseEvent as in logEvent.
        TikTokBusinessSdk.trackTTEvent(contentsBuilder.build());
        Logger2.logInfo("tiktok ad event name: " + "Purchase" + ", params : " + params);
    }

    public static void setCollectionEnabled(boolean enable) {
        Logger2.logInfo("tiktok ad setCollectionEnable: " + enable);
        TikTokRecorder.collectionEnabled = enable;
    }
}
