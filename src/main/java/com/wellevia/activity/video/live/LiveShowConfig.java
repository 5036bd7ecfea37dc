/*
 * Carries a live stream URL and a normal screen percentage, copied from a Builder at construction
 * and read through getters.
 */
package com.wellevia.activity.video.live;

public class LiveShowConfig {

    String liveUrl;
    int normalScreenPercent;


    public String getLiveUrl(){
        return liveUrl;
    }

    /**
     * Returns 0 when setPlayerScreenPercent was never called, as the int field starts at 0.
     */
    public int getNormalScreenPercent(){
        return normalScreenPercent;
    }

    public LiveShowConfig(Builder builder) {
        liveUrl = builder.liveUrl;
        normalScreenPercent = builder.normalScreenPercent;
    }

    public static class Builder {
        String liveUrl; // 直播链接地址

        int normalScreenPercent; // 视频窗口为全屏的百分比

        public LiveShowConfig build() {
            return new LiveShowConfig(this);
        }

        public LiveShowConfig.Builder setLiveUrl(String liveUrl) {
            this.liveUrl = liveUrl;
            return this;
        }

        /**
         * 设置视频窗口为全屏的百分比
         * @param percent 0 ~ 100
         */
        public LiveShowConfig.Builder setPlayerScreenPercent(int percent) {
            // The setter name differs from the field, but this is what fills normalScreenPercent.
            this.normalScreenPercent = percent;
            return this;
        }


    }
}
