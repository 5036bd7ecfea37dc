/*
 * Logs events to Firebase Analytics through one static instance created on the first init call,
 * and switches its collection on or off. logEvent turns params into a string Bundle and drops the
 * event with an info log if init has not run. setCollectionEnabled has no such check and relies on
 * AdvertiseManager calling it only after Firebase is marked ready.
 */
package com.wellevia.global.ad.recorder;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.wellevia.global.base.utils.Logger2;

import java.util.Map;

public class FirebaseRecorder {
    private static FirebaseAnalytics mFirebaseAnalytics;


    public static void init(Application application) {
        // Later init calls keep the first instance.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(application.getApplicationContext());
        }
    }

    public static void logEvent(String eventName, Map<String, Object> pairs) {
        Bundle bundle = new Bundle();
        if (pairs != null) {
            for (Map.Entry<String, Object> entry : pairs.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // A null value is stored as the text "null".
                bundle.putString(key, value == null ? "null" : value.toString());
            }
        }

        if (mFirebaseAnalytics != null) {
            Logger2.logInfo("firebase ad event name: " + eventName + ", params : " + pairs);
            mFirebaseAnalytics.logEvent(eventName, bundle);
        } else {
            Logger2.logInfo("firebaseEvent error : mFirebaseAnalytics is null ; " + eventName);
        }
    }

    public static void setCollectionEnabled(boolean enable) {
        Logger2.logInfo("firebase ad setCollectionEnable: " + enable);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(enable);
    }
}
