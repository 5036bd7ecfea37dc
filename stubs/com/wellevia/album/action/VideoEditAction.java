/*
 * Stand-in for the SDK maker's album and editor library (com.wellevia.album), which this tree
 * lacks: picking goes through the system picker and camera and returns the media chosen; crop,
 * cover and video edit do their work without an editor screen.
 */
package com.wellevia.album.action;

import android.app.Activity;

import com.wellevia.album.AlbumManager;
import com.wellevia.album.OnCropCallback;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;

/**
 * Video editing, which needs the licence AlbumManager was given: without one it fails; with one
 * the video comes back as it is, with its cover.
 */
public class VideoEditAction {
    private String videoPath;
    private boolean useCompress;
    private long imageLimitSize;
    private boolean landscape;
    private OnCropCallback callback;

    public VideoEditAction setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        return this;
    }

    public VideoEditAction setUseCompress(boolean useCompress) {
        this.useCompress = useCompress;
        return this;
    }

    public VideoEditAction setImageLimitSize(long imageLimitSize) {
        this.imageLimitSize = imageLimitSize;
        return this;
    }

    public VideoEditAction useScreenOrientationLandscape() {
        this.landscape = true;
        return this;
    }

    public VideoEditAction setOnCropCallback(OnCropCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start(Activity activity) {
        if (callback == null) {
            return;
        }
        if (!AlbumManager.hasVideoLicence()) {
            callback.onFail(MediaFiles.ERROR_LICENCE, "no video edit licence.");
            return;
        }
        try {
            MediaInfo info = MediaFiles.describe(videoPath, MediaType.VIDEO);
            MediaFiles.cover(activity, info);
            callback.onSuccess(info);
        } catch (Exception e) {
            callback.onFail(MediaFiles.ERROR_FILE, "video edit error: " + e.getMessage());
        }
    }
}
