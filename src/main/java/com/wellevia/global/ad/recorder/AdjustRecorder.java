/*
 * Sends events to Adjust by translating logical event names into Adjust event tokens kept in a
 * static map, which addEventNames must fill before any tracking works. initAdjust reads the app
 * token from config, picks the sandbox or production environment from the debug-log flag and
 * remembers that choice for isSandbox. trackEvent and trackPurchase turn params into string
 * partner parameters, and setCollectionEnabled switches the whole SDK on or off.
 */
package com.wellevia.global.ad.recorder;

import android.app.Application;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.wellevia.global.base.update.config.ConfigResolver;
import com.wellevia.global.base.utils.Logger2;

import java.util.HashMap;
import java.util.Map;

public class AdjustRecorder {
    /**
     * Keys are unprefixed event names (plus "purchase") and values are Adjust tokens;
     * addEventNames overwrites existing keys.
     */
    private static Map<String, String> eventNames = new HashMap<>();
    private static boolean sandbox = false;

    public static void addEventNames(Map<String, String> names) {
        eventNames.putAll(names);
    }

    public static void trackEvent(String eventName, Map<String, Object> params) {
        String eventCode = eventNames.get(eventName);
        // An unregistered name, or one mapped to an empty token, is dropped with a warning instead
        // of being sent.
        if (TextUtils.isEmpty(eventCode)) {
            Logger2.logWarning("adjust ad event:cant find event name:" + eventName);
            return;
        }

        AdjustEvent adjustEvent = new AdjustEvent(eventCode);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String partnerKey = entry.getKey();
                Object partnerValue = entry.getValue();
                // A null value becomes the literal text "null"; any other value uses toString.
                adjustEvent.addPartnerParameter(partnerKey, partnerValue == null ? "null" : partnerValue.toString());
            }
        }
        Logger2.logInfo("adjust ad event name: " + eventName + ", params : " + params);
        Adjust.trackEvent(adjustEvent);
    }

    public static void trackPurchase(String revenue, String currency, Map<String, Object> params) {
        String eventCode = eventNames.get("purchase");
        if (TextUtils.isEmpty(eventCode)) {
            Logger2.logWarning("adjustEventCommon:cant find event name: purchase");
            return;
        }

        AdjustEvent adjustEvent = new AdjustEvent(eventCode);
        // Revenue is attached only when both values are given. A non-numeric revenue makes
        // parseDouble throw NumberFormatException out of this method.
        if (revenue != null && currency != null) {
            adjustEvent.setRevenue(Double.parseDouble(revenue), currency);
        }
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String partnerKey = entry.getKey();
                Object partnerValue = entry.getValue();
                adjustEvent.addPartnerParameter(partnerKey, partnerValue == null ? "null" : partnerValue.toString());
            }
        }

        Logger2.logInfo("adjust ad event name: purchase, eventCode : " + eventCode + ", params : " + params);
        Adjust.trackEvent(adjustEvent);
    }

    public static void initAdjust(Application application) {
        String adjustAppToken = ConfigResolver.getConfigString(application.getApplicationContext(), "adjust_app_token");

        // Sandbox follows the debug-log flag, e.g. debug on gives the environment "sandbox".
        sandbox = Logger2.isDebugEnabled();
        String enviroment = sandbox ? "sandbox" : "production";

        AdjustConfig adjustConfig
                = new AdjustConfig(application.getApplicationContext(), adjustAppToken, enviroment, Logger2.isDebugEnabled());
        Adjust.initSdk(adjustConfig);
    }

    public static void setCollectionEnabled(boolean enable) {
        Logger2.logInfo("adjust ad setCollectionEnable: " + enable);
        if (enable) {
            Adjust.enable();
        } else {
            Adjust.disable();
        }
    }

    public static boolean isSandbox() {
        return sandbox;
    }
}
