package com.wellevia.activity.media.bean;

import android.text.TextUtils;

import com.wellevia.activity.media.upload.UploadResult;

import java.io.Serializable;

/**
 * One picked image or video: its file, its cropped copy (if cropped), its duration (ms) and, after
 * an upload, the upload's result. Two are the same media when their paths are.
 */
public class MediasInfo implements Serializable {
    private final String path;
    private final boolean video;
    private final long duration;
    private String cropPath;
    private UploadResult mediaResult;

    public MediasInfo(String path, boolean video, long duration) {
        this.path = path;
        this.video = video;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public boolean isVideo() {
        return video;
    }

    public long getDuration() {
        return duration;
    }

    public String getCropPath() {
        return cropPath;
    }

    public void setCropPath(String cropPath) {
        this.cropPath = cropPath;
    }

    /** The file to show: the cropped copy when there is one. */
    public String getShowPath() {
        // An empty crop path counts as none, so a failed crop (null) falls back to the original
        // file.
        return TextUtils.isEmpty(cropPath) ? path : cropPath;
    }

    public UploadResult getMediaResult() {
        return mediaResult;
    }

    public void setMediaResult(UploadResult mediaResult) {
        this.mediaResult = mediaResult;
    }

    @Override
    public boolean equals(Object o) {
        // Only the path is compared: crop path, duration and upload result are ignored, so copies
        // read back from an Intent still match the originals.
        return o instanceof MediasInfo && TextUtils.equals(path, ((MediasInfo) o).path);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null path hashes to 0, and two items with null paths are equal.
        return path == null ? 0 : path.hashCode();
    }
}
