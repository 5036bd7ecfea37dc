/*
 * Builds album picker settings with an image count and two business-type names. The constructor
 * enforces the rules: the count must lie in 0..9 or it is replaced by 9, and an empty or null type
 * name is replaced by a fixed default.
 */
package com.wellevia.activity.bean.open;

import android.text.TextUtils;

public class CosAlbumPickerConfig {
    public String imageBusinessType;

    public int maxImageCount;

    public String videoBusinessType;

    public static class Builder {
        private String imageBusinessType;

        private int maxImageCount = 9;

        private String videoBusinessType;

        public CosAlbumPickerConfig build() {
            return new CosAlbumPickerConfig(this);
        }

        public Builder setImageBusinessType(String imageBusinessType2) {
            this.imageBusinessType = imageBusinessType2;
            return this;
        }

        public Builder setMaxImageCount(int maxImageCount2) {
            this.maxImageCount = maxImageCount2;
            return this;
        }

        public Builder setVideoBusinessType(String videoBusinessType2) {
            this.videoBusinessType = videoBusinessType2;
            return this;
        }
    }

    public CosAlbumPickerConfig(Builder builder) {
        // Out-of-range counts become 9, not the nearest bound, so 12 gives 9, -1 gives 9, and 0
        // and 5 are kept.
        if (builder.maxImageCount > 9 || builder.maxImageCount < 0) {
            this.maxImageCount = 9;
        } else {
            this.maxImageCount = builder.maxImageCount;
        }
        // TextUtils.isEmpty is true for both null and "", so either one falls back to "albumImage"
        // or "albumVideo".
        this.imageBusinessType = TextUtils.isEmpty(builder.imageBusinessType) ? "albumImage" : builder.imageBusinessType;
        this.videoBusinessType = TextUtils.isEmpty(builder.videoBusinessType) ? "albumVideo" : builder.videoBusinessType;
    }
}
