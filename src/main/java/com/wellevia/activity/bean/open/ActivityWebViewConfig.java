/*
 * Builds an immutable web-view configuration made of a URL, an id, size, position, background
 * colour, bar style, flags and a completion listener. Callers set values on the Builder and call
 * build, which copies every builder field into public fields through the private constructor. Size
 * and position default to -1, and any lower value is raised to -1.
 */
package com.wellevia.activity.bean.open;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.utils.Logger;

public class ActivityWebViewConfig {

    public int barStyle = 0;

    public String bgColorHex;

    public boolean canTouchOutside;

    public int height;

    public boolean serviceEnable;

    public int width;

    public ActivitySDK.OnWebCompleteListener webCompleteListener;

    public String url;

    public String webViewId;

    public int x;

    public int y;

    /**
     * Fields set on the Builder are not checked here beyond the -1 floor on size and position; the
     * URL and id default to empty strings, and the colour and listener default to null.
     */
    public static class Builder {

        private String bgColorHex;

        private boolean canTouchOutside;

        private ActivitySDK.OnWebCompleteListener completeListener;

        private int height = -1;

        private int width = -1;

        private int barStyle = 0;

        private String url = "";

        private String webViewId = "";

        private int x = -1;

        private int y = -1;

        private boolean serviceEnable = false;

        /**
         * Each call creates a new config from the builder's current values, so one builder can
         * produce several configs.
         */
        public ActivityWebViewConfig build() {
            return new ActivityWebViewConfig(this);
        }

        public Builder setBackgroundColorHex(String bgColorHex2) {
            Logger.d("setBackgroundColorHex bgColorHex=" + bgColorHex2);
            this.bgColorHex = bgColorHex2;
            return this;
        }

        public Builder setBarStyle(int barStyle2) {
            this.barStyle = barStyle2;
            return this;
        }

        public Builder setCanTouchOutside(boolean canTouchOutside2) {
            this.canTouchOutside = canTouchOutside2;
            return this;
        }

        /**
         * Values below -1 are raised to -1, so setPosition(-20, 5) stores x = -1 and y = 5.
         */
        public Builder setPosition(int x, int y) {
            this.x = Math.max(x, -1);
            this.y = Math.max(y, -1);
            return this;
        }

        public Builder setServiceEnable(boolean serviceEnable2) {
            this.serviceEnable = serviceEnable2;
            return this;
        }

        /**
         * Has the same floor as position: setSize(0, -7) stores width 0 and height -1.
         */
        public Builder setSize(int width2, int height2) {
            this.width = Math.max(width2, -1);
            this.height = Math.max(height2, -1);
            return this;
        }

        public Builder setUrl(String url2) {
            this.url = url2;
            return this;
        }

        public Builder setWebCompleteListener(ActivitySDK.OnWebCompleteListener webCompleteListener) {
            this.completeListener = webCompleteListener;
            return this;
        }

        public Builder setWebViewId(String webViewId2) {
            this.webViewId = webViewId2;
            return this;
        }
    }

    /**
     * Private, so the Builder is the only way to create an instance; the listener reference is
     * shared with the builder, not copied.
     */
    private ActivityWebViewConfig(Builder builder) {
        this.url = builder.url;
        this.width = builder.width;
        this.height = builder.height;
        this.x = builder.x;
        this.y = builder.y;
        this.bgColorHex = builder.bgColorHex;
        this.canTouchOutside = builder.canTouchOutside;
        this.barStyle = builder.barStyle;
        this.serviceEnable = builder.serviceEnable;
        this.webViewId = builder.webViewId;
        this.webCompleteListener = builder.completeListener;
    }
}
