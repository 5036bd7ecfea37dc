/*
 * Stand-in for the SDK maker's album and editor library (com.wellevia.album), which this tree
 * lacks: picking goes through the system picker and camera and returns the media chosen; crop,
 * cover and video edit do their work without an editor screen.
 */
package com.wellevia.album.action;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.wellevia.album.CropRatio;
import com.wellevia.album.OnCropCallback;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;

/** Takes a photo with the system camera (its picture), cropped when asked. */
public class CameraAction {
    private boolean useCrop;
    private CropRatio[] cropRatios = {CropRatio.RATIO_0_0};
    private OnCropCallback callback;

    public CameraAction setUseCrop(boolean useCrop) {
        this.useCrop = useCrop;
        return this;
    }

    public CameraAction setCropRatio(CropRatio... cropRatios) {
        if (cropRatios != null && cropRatios.length > 0) {
            this.cropRatios = cropRatios;
        }
        return this;
    }

    public CameraAction setOnCropCallback(OnCropCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start(final Activity activity) {
        MediaFiles.startForResult(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), new MediaFiles.ResultListener() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (callback == null) {
                    return;
                }
                Bitmap photo = resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null
                        ? (Bitmap) data.getExtras().get("data") : null;
                if (photo == null) {
                    callback.onFail(MediaFiles.ERROR_CANCEL, "cancel");
                    return;
                }
                try {
                    MediaInfo info = MediaFiles.describe(MediaFiles.save(activity, photo, 95), MediaType.IMAGE);
                    callback.onSuccess(useCrop ? MediaFiles.crop(activity, info.path, cropRatios[0]) : info);
                } catch (Exception e) {
                    callback.onFail(MediaFiles.ERROR_FILE, "save photo error: " + e.getMessage());
                }
            }
        });
    }
}
