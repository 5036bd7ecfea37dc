/*
 * Holds immutable recording settings made through Builder and resolves unset values in the
 * getters, so the defaults follow the Context passed at read time. Only values above zero count as
 * set, so negative sizes or rates also fall back to the defaults.
 */
package com.wellevia.activity.record;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * What a screen recording is made of. Zero (the default) for a size takes the screen's, for the
 * frame rate 30, for the bit rate width x height x frame rate / 5. An empty file path keeps the
 * video in the recorder's cache folder.
 */
public class RecordScreenConfig {
    private static final int DEFAULT_FRAME_RATE = 30;

    private final String filePath;
    private final int width;
    private final int height;
    private final int frameRate;
    private final int videoBitRate;
    private final boolean saveAlbum;

    /**
     * Copies each Builder field, so changing the Builder later leaves a built config as it was.
     */
    private RecordScreenConfig(Builder builder) {
        this.filePath = builder.filePath;
        this.width = builder.width;
        this.height = builder.height;
        this.frameRate = builder.frameRate;
        this.videoBitRate = builder.videoBitRate;
        this.saveAlbum = builder.saveAlbum;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isSaveAlbum() {
        return saveAlbum;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public int getWidth(Context context) {
        // Display metrics follow the current orientation, so a default width read in landscape is
        // the longer side.
        return width > 0 ? width : metrics(context).widthPixels;
    }

    public int getHeight(Context context) {
        return height > 0 ? height : metrics(context).heightPixels;
    }

    public int getFrameRate() {
        return frameRate > 0 ? frameRate : DEFAULT_FRAME_RATE;
    }

    public int getBitRate(Context context) {
        // With every default on a 1080 x 2400 screen: 1080 * 2400 * 30 / 5 = 15,552,000, computed
        // in int arithmetic.
        return videoBitRate > 0 ? videoBitRate : getWidth(context) * getHeight(context) * getFrameRate() / 5;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so unset values show as 0 rather than as their resolved defaults.
        return "RecordScreenConfig{filePath='" + filePath + "', width=" + width + ", height=" + height
                + ", frameRate=" + frameRate + ", videoBitRate=" + videoBitRate + ", saveAlbum=" + saveAlbum + '}';
    }

    public static class Builder {
        /**
         * Starts empty, and setFilePath maps null to empty, so the built path is never null.
         */
        private String filePath = "";
        private int width;
        private int height;
        private int frameRate;
        private int videoBitRate;
        private boolean saveAlbum;

        public Builder setFilePath(String filePath) {
            this.filePath = filePath == null ? "" : filePath;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Builder setVideoBitRate(int videoBitRate) {
            this.videoBitRate = videoBitRate;
            return this;
        }

        public Builder saveAlbum(boolean saveAlbum) {
            this.saveAlbum = saveAlbum;
            return this;
        }

        /**
         * No checks are made; any int, negatives included, is accepted and left to the getters.
         */
        public RecordScreenConfig build() {
            return new RecordScreenConfig(this);
        }
    }
}
