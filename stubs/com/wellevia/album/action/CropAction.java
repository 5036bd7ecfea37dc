/*
 * Stand-in for the SDK maker's album and editor library (com.wellevia.album), which this tree
 * lacks: picking goes through the system picker and camera and returns the media chosen; crop,
 * cover and video edit do their work without an editor screen (the crop's result comes after
 * start() returns, as the editor screen's would).
 */
package com.wellevia.album.action;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.wellevia.album.CropRatio;
import com.wellevia.album.OnCropCallback;

/** Crops the image at the crop path to the first ratio given, centred. */
public class CropAction {
    private String cropPath;
    private CropRatio[] cropRatios = {CropRatio.RATIO_0_0};
    private boolean useCompress;
    private long imageLimitSize;
    private boolean landscape;
    private OnCropCallback callback;

    public CropAction setCropPath(String cropPath) {
        this.cropPath = cropPath;
        return this;
    }

    public CropAction setCropRatio(CropRatio... cropRatios) {
        if (cropRatios != null && cropRatios.length > 0) {
            this.cropRatios = cropRatios;
        }
        return this;
    }

    public CropAction setUseCompress(boolean useCompress) {
        this.useCompress = useCompress;
        return this;
    }

    public CropAction setImageLimitSize(long imageLimitSize) {
        this.imageLimitSize = imageLimitSize;
        return this;
    }

    public CropAction useScreenOrientationLandscape() {
        this.landscape = true;
        return this;
    }

    public CropAction setOnCropCallback(OnCropCallback callback) {
        this.callback = callback;
        return this;
    }

    /** The crop comes back on the main thread after start() returns, as the editor screen's result would. */
    public void start(final Activity activity) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    com.wellevia.album.bean.MediaInfo info = MediaFiles.crop(activity, cropPath, cropRatios[0]);
                    if (useCompress) {
                        MediaFiles.compress(activity, info, imageLimitSize);
                    }
                    callback.onSuccess(info);
                } catch (Exception e) {
                    callback.onFail(MediaFiles.ERROR_FILE, "crop error: " + e.getMessage());
                }
            }
        });
    }
}
