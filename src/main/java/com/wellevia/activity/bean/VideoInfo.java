/*
 * Holds a video's address, cover address, pixel size and duration in public fields, all set
 * together by the constructor.
 */
package com.wellevia.activity.bean;

/** The video of a moment, serialised into MomentEntity.video. */
public class VideoInfo {
    public String url;
    public String coverUrl;
    public int width;
    public int height;
    public long duration;

    public VideoInfo(String url, String coverUrl, int width, int height, long duration) {
        this.url = url;
        this.coverUrl = coverUrl;
        this.width = width;
        this.height = height;
        this.duration = duration;
    }
}
