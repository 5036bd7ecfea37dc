/*
 * Stand-in for the SDK maker's album and editor library (com.wellevia.album), which this tree
 * lacks: picking goes through the system picker and camera and returns the media chosen; crop,
 * cover and video edit do their work without an editor screen.
 */
package com.wellevia.album.action;

import android.app.Activity;

import com.wellevia.album.OnCoverCallback;
import com.wellevia.album.bean.MediaInfo;

/** Makes the cover of a video: its first frame. */
public class CoverAction {
    private MediaInfo mediaInfo;
    private boolean useCompress;
    private boolean landscape;
    private OnCoverCallback callback;

    public CoverAction setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
        return this;
    }

    public CoverAction setUseCompress(boolean useCompress) {
        this.useCompress = useCompress;
        return this;
    }

    public CoverAction useScreenOrientationLandscape() {
        this.landscape = true;
        return this;
    }

    public CoverAction setOnCoverCallback(OnCoverCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start(Activity activity) {
        if (callback == null) {
            return;
        }
        if (mediaInfo == null || mediaInfo.path == null) {
            callback.onFail(MediaFiles.ERROR_FILE, "no video.");
            return;
        }
        try {
            MediaFiles.cover(activity, mediaInfo);
            callback.onSuccess(mediaInfo);
        } catch (Exception e) {
            callback.onFail(MediaFiles.ERROR_FILE, "cover error: " + e.getMessage());
        }
    }
}
