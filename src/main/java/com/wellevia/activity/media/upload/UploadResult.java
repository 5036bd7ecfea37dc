/*
 * Holds the outcome of one upload as a plain serializable value. Either constructor fills every
 * field at once, and the getters and setters let callers read or patch single fields afterwards.
 * The video cover has no setter, so it is set only by the six-argument constructor and stays null
 * when the five-argument one is used.
 */
package com.wellevia.activity.media.upload;

import java.io.Serializable;

/**
 * Outcome of one media upload, stored on a MediasInfo by UploadManager. On failure sourceUrl is
 * "", width and height are 0 and exception carries the code and message.
 */
public class UploadResult implements Serializable {
    /**
     * Success flag. setSuccess changes only this field, so exception, sourceUrl and the sizes keep
     * whatever was stored before.
     */
    private boolean isSuccess;
    private String sourceUrl;
    private int width;
    private int height;
    private UploadError exception;

    /**
     * Cover address for a video upload. It is null unless the six-argument constructor supplied
     * it, and toString leaves it out.
     */
    private String videoCover;

    public UploadResult(boolean isSuccess, String sourceUrl, int width, int height, UploadError exception) {
        this.isSuccess = isSuccess;
        this.sourceUrl = sourceUrl;
        this.width = width;
        this.height = height;
        this.exception = exception;
    }

    /**
     * In this constructor videoCover comes third, between sourceUrl and width. A call adapted from
     * the five-argument form must insert it there rather than append it.
     */
    public UploadResult(boolean isSuccess, String sourceUrl, String videoCover, int width, int height, UploadError exception) {
        this.isSuccess = isSuccess;
        this.sourceUrl = sourceUrl;
        this.width = width;
        this.height = height;
        this.videoCover = videoCover;
        this.exception = exception;
    }

    public UploadError getException() {
        return exception;
    }

    public int getHeight() {
        return height;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public int getWidth() {
        return width;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setException(UploadError exception) {
        this.exception = exception;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "UploadResult{" +
                "isSuccess=" + isSuccess +
                ", sourceUrl='" + sourceUrl + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", exception=" + exception +
                '}';
    }
}
