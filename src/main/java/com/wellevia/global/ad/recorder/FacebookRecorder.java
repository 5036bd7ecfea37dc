/*
 * Logs events and purchases to Facebook through one static AppEventsLogger created by init. Both
 * log methods turn params into a string Bundle and are silenced by a local collectionEnabled flag
 * rather than an SDK-level switch. init must run before any logging because the logger is used
 * without a null check. AdvertiseManager ensures this by calling these methods only after the
 * Facebook ready bit is set.
 */
package com.wellevia.global.ad.recorder;

import android.app.Application;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.wellevia.global.base.utils.Logger2;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

public class FacebookRecorder {
    private static AppEventsLogger logger;
    /**
     * Defaults to true, so events flow until setCollectionEnabled(false) is called.
     */
    private static boolean collectionEnabled = true;

    public static void init(Application application) {
        // The guard turns repeat init calls into no-ops and keeps the first logger and debug
        // settings.
        if (logger == null) {
            logger = AppEventsLogger.newLogger(application.getApplicationContext());
            FacebookSdk.setIsDebugEnabled(Logger2.isDebugEnabled());
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
    }

    public static void logEvent(String eventName, Map<String, Object> params) {
        if (!collectionEnabled) {
            return;
        }
        Bundle values = new Bundle();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // A null value is stored as the text "null".
                values.putString(key, value == null ? "null" : value.toString());
            }
        }
        Logger2.logInfo("facebook ad event name: " + eventName + ", params : " + params);
        logger.logEvent(eventName, values);
    }

    public static void logPurchase(String purchaseAmount, String currencyCode, Map<String, Object> params) {
        if (!collectionEnabled) {
            return;
        }

        Bundle values = new Bundle();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Each value is stored as its text form; params must be non-null.
            Object value = entry.getValue();
            values.putString(entry.getKey(), value == null ? null : value.toString());
        }
        try {
            Logger2.logInfo("facebook ad event name: " + "fb_mobile_purchase" + ", params : " + params);
            // Example: amount "9.99" with code "USD" gives BigDecimal 9.99 and the USD currency. A
            // non-numeric amount or an unknown currency code throws, the catch below logs it, and
            // the purchase is dropped.
            logger.logPurchase(BigDecimal.valueOf(Double.parseDouble(purchaseAmount))
                    , Currency.getInstance(currencyCode), values);
        } catch (Exception e) {
            Logger2.logException("recordFBPurchase error", e);
        }
    }

    public static void setCollectionEnabled(boolean enable) {
        Logger2.logInfo("faceebook ad setCollectionEnable: " + enable);
        FacebookRecorder.collectionEnabled = enable;
    }
}
