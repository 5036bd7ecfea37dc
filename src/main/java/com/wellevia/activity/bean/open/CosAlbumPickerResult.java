/*
 * Holds one picked media item as a file path, URLs for the item, its cover and its video, a media
 * type, and an index together with a total.
 */
package com.wellevia.activity.bean.open;

public class CosAlbumPickerResult {

    private String coverUrl;

    private String filePath;

    /**
     * Index and total are plain ints that default to 0; nothing here checks that index is below
     * total.
     */
    private int index;

    private int mediaType;

    private int total;

    private String url;

    /**
     * Kept separate from url; the field, getter and setter all use the name videoUrL as written.
     */
    private String videoUrL;

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public int getIndex() {
        return this.index;
    }

    public int getMediaType() {
        return this.mediaType;
    }

    public int getTotal() {
        return this.total;
    }

    public String getUrl() {
        return this.url;
    }

    public String getVideoUrL() {
        return this.videoUrL;
    }

    /**
     * The setters store what they are given, so any field can be null or empty.
     */
    public void setCoverUrl(String coverUrl2) {
        this.coverUrl = coverUrl2;
    }

    public void setFilePath(String filePath2) {
        this.filePath = filePath2;
    }

    public void setIndex(int index2) {
        this.index = index2;
    }

    public void setMediaType(int mediaType2) {
        this.mediaType = mediaType2;
    }

    public void setTotal(int total2) {
        this.total = total2;
    }

    public void setUrl(String url2) {
        this.url = url2;
    }

    public void setVideoUrL(String videoUrL2) {
        this.videoUrL = videoUrL2;
    }
}
