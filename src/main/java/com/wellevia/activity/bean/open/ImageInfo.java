package com.wellevia.activity.bean.open;

/** One picture of a moment, serialised into MomentEntity.picList. */
public class ImageInfo {
    /**
     * The fields are serialised by name into MomentEntity.picList; renaming one changes that JSON.
     */
    public String url;
    public int width;
    public int height;

    public ImageInfo(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }
}
