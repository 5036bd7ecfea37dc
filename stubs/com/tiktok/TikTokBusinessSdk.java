/*
 * Stand-in for the TikTok Business SDK (not on Maven Central), an ad-attribution service: keeps
 * the app ids it was started with and the events the app tracks, and prints each event.
 */
package com.tiktok;

import android.content.Context;

import com.tiktok.appevents.base.TTBaseEvent;

import java.util.ArrayList;
import java.util.List;

public class TikTokBusinessSdk {

    public enum LogLevel {DEBUG}

    private static TTConfig config;
    private static boolean tracking;
    private static final List<TTBaseEvent> tracked = new ArrayList<>();

    public static class TTConfig {
        final Context context;
        String appId;
        String ttAppId;
        boolean debug;
        LogLevel logLevel;

        public TTConfig(Context context) {
            this.context = context;
        }

        public TTConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TTConfig setTTAppId(String ttAppId) {
            this.ttAppId = ttAppId;
            return this;
        }

        public TTConfig openDebugMode() {
            debug = true;
            return this;
        }

        public TTConfig setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }

    public static synchronized void initializeSdk(TTConfig ttConfig) {
        config = ttConfig;
    }

    public static synchronized void startTrack() {
        tracking = config != null;
    }

    /** Events are kept only once the SDK is initialized and tracking. */
    public static synchronized void trackTTEvent(TTBaseEvent event) {
        if (!tracking) {
            return;
        }
        tracked.add(event);
        System.out.println("TikTok event " + event.getEventName() + " " + event.getProperties());
    }

    public static synchronized List<TTBaseEvent> trackedEvents() {
        return new ArrayList<>(tracked);
    }
}
