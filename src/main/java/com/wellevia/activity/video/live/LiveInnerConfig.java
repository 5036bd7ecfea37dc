/*
 * Holds settings for an inner live player: a URL, an ActivityConfig, a screen percentage and a
 * half-screen flag, copied once from a Builder whose setters chain.
 */
package com.wellevia.activity.video.live;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.utils.Logger;

public class LiveInnerConfig {
    ActivityConfig activityConfig;
    String liveUrl;

    /**
     * Kept as given, with no check against the 0 to 100 range the setter describes.
     */
    protected int playerScreenPercent;
    /**
     * False unless setPlayerHalfScreen was called on the builder.
     */
    boolean halfScreen;
    public String getLiveUrl(){
        return liveUrl;
    }

    /**
     * Copies the builder's values at this moment, so later builder changes don't reach this
     * object.
     */
    public LiveInnerConfig(Builder builder) {
        liveUrl = builder.liveUrl;
        playerScreenPercent = builder.playerScreenPercent;
        activityConfig = builder.activityConfig;
        halfScreen = builder.halfScreen;
        Logger.d("LiveInnerConfig this.halfScreen =" + halfScreen);
    }

    public static class Builder {

        ActivityConfig activityConfig;
        String liveUrl; // 直播链接地址
        boolean halfScreen = false;

        int playerScreenPercent; // 视频窗口为全屏的百分比

        public LiveInnerConfig build() {
            return new LiveInnerConfig(this);
        }

        public LiveInnerConfig.Builder setActivityConfig(ActivityConfig activityConfig){
            this.activityConfig = activityConfig;
            return this;
        }

        public LiveInnerConfig.Builder setLiveUrl(String liveUrl) {
            this.liveUrl = liveUrl;
            return this;
        }

        public LiveInnerConfig.Builder setPlayerHalfScreen(boolean halfScreen) {
            this.halfScreen = halfScreen;
            return this;
        }

        /**
         * 设置视频窗口为全屏的百分比
         * @param percent 0 ~ 100
         */
        public LiveInnerConfig.Builder setPlayerScreenPercent(int percent) {
            this.playerScreenPercent = percent;
            return this;
        }
    }
}
