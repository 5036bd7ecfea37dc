/*
 * Records one SDK network request. The Builder fills a single SdkEvent, and build derives the
 * event url from host and path and picks the upload type from the error info.
 */
package com.wellevia.dfga.sdk.core.event.typed;

import android.content.Context;

import com.wellevia.dfga.sdk.core.event.base.Event;
import com.wellevia.dfga.sdk.upload.UploadManager2;

import java.util.Map;

/**
 * A request the SDK made: stored as a monitor log when it went well, uploaded at once as a
 * network error when it carries error info.
 */
public class SdkEvent extends Event {
    private String retcode;
    private int channel;
    private String errorInfo;
    private String host;
    private String urlPath;

    /**
     * Private, so instances come only from Builder; the major type 8 and key "sdkRequest" are the
     * same for every request event.
     */
    private SdkEvent() {
        majorType = 8;
        key = "sdkRequest";
    }

    @Override
    protected Map<String, String> buildInfo() {
        Map<String, String> map = super.buildInfo();
        map.put("rc", retcode);
        map.put("chn", String.valueOf(channel));
        map.put("url", host + urlPath);
        // The same non-empty test as in build, so a network-error event always carries "lv" and a
        // monitor-log event never does.
        if (errorInfo != null && !errorInfo.isEmpty()) {
            map.put("lv", errorInfo);
        }
        return map;
    }

    public static class Builder {
        /**
         * Each Builder wraps one SdkEvent, and build returns that same instance rather than a
         * copy.
         */
        private final SdkEvent event = new SdkEvent();

        public Builder setContext(Context context) {
            event.context = context;
            return this;
        }

        public Builder setRetcode(String retcode) {
            event.retcode = retcode;
            return this;
        }

        public Builder setChannel(int channel) {
            event.channel = channel;
            return this;
        }

        public Builder setErrorInfo(String errorInfo) {
            event.errorInfo = errorInfo;
            return this;
        }

        public Builder setHost(String host) {
            event.host = host;
            return this;
        }

        public Builder setUrlPath(String urlPath) {
            event.urlPath = urlPath;
            return this;
        }

        public Builder setLevel(int level) {
            event.level = level;
            return this;
        }

        public Event build() {
            // For example error info "timeout" gives REALTIME_NET_ERROR, while null or "" gives
            // DB_NET_CORRECT_LOG; toBean types both as "2".
            boolean failed = event.errorInfo != null && !event.errorInfo.isEmpty();
            return event.setEventUrl(event.host + event.urlPath)
                    .setUploadType(failed ? UploadManager2.UploadEventType.REALTIME_NET_ERROR
                            : UploadManager2.UploadEventType.DB_NET_CORRECT_LOG);
        }
    }
}
