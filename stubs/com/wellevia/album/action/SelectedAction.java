/*
 * Stand-in for the SDK maker's album and editor library (com.wellevia.album), which this tree
 * lacks: picking goes through the system picker and camera and returns the media chosen; crop,
 * cover and video edit do their work without an editor screen.
 */
package com.wellevia.album.action;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.wellevia.album.CropRatio;
import com.wellevia.album.OnSelectedCallback;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Picks images and/or videos with the system picker; the callback gets the media chosen. */
public class SelectedAction {
    private MediaType mediaType = MediaType.ALL;
    private int maxCount = 9;
    private boolean useCrop;
    private boolean useCompress;
    private long imageLimitSize;
    private long videoLimitDuration;
    private long videoLimitSize;
    private CropRatio[] cropRatios = {CropRatio.RATIO_0_0};
    private boolean showGif;
    private boolean showCamera;
    private boolean useSystemCamera = true;
    private boolean openCropDirectly;
    private boolean landscape;
    private OnSelectedCallback callback;

    public SelectedAction setShowGif(boolean showGif) {
        this.showGif = showGif;
        return this;
    }

    public SelectedAction setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public SelectedAction setUseSystemCamera(boolean useSystemCamera) {
        this.useSystemCamera = useSystemCamera;
        return this;
    }

    public SelectedAction setUseCrop(boolean useCrop) {
        this.useCrop = useCrop;
        return this;
    }

    public SelectedAction setOpenCropDirectly(boolean openCropDirectly) {
        this.openCropDirectly = openCropDirectly;
        return this;
    }

    public SelectedAction setUseCompress(boolean useCompress) {
        this.useCompress = useCompress;
        return this;
    }

    public SelectedAction setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public SelectedAction setMaxSelectImageCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /** Bytes; a compressed copy is made of a larger image when compressing is on. */
    public SelectedAction setImageLimitSize(long imageLimitSize) {
        this.imageLimitSize = imageLimitSize;
        return this;
    }

    /** Milliseconds; a longer video fails the pick. */
    public SelectedAction setVideoLimitDuration(long videoLimitDuration) {
        this.videoLimitDuration = videoLimitDuration;
        return this;
    }

    /** Bytes; a larger video fails the pick. */
    public SelectedAction setVideoLimitSize(long videoLimitSize) {
        this.videoLimitSize = videoLimitSize;
        return this;
    }

    public SelectedAction setCropRatio(CropRatio... cropRatios) {
        if (cropRatios != null && cropRatios.length > 0) {
            this.cropRatios = cropRatios;
        }
        return this;
    }

    public SelectedAction useScreenOrientationLandscape() {
        this.landscape = true;
        return this;
    }

    public SelectedAction setOnSelectedCallback(OnSelectedCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start(final Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (mediaType == MediaType.IMAGE) {
            intent.setType("image/*");
        } else if (mediaType == MediaType.VIDEO) {
            intent.setType("video/*");
        } else {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        MediaFiles.startForResult(activity, intent, new MediaFiles.ResultListener() {
            @Override
            public void onResult(int resultCode, Intent data) {
                deliver(activity, resultCode, data);
            }
        });
    }

    private void deliver(Activity activity, int resultCode, Intent data) {
        if (callback == null) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (uris.isEmpty()) {
            callback.onFail(MediaFiles.ERROR_CANCEL, "cancel");
            return;
        }
        List<MediaInfo> list = new ArrayList<>();
        try {
            for (Uri uri : uris.subList(0, Math.min(uris.size(), Math.max(maxCount, 1)))) {
                MediaInfo info = MediaFiles.fromUri(activity, uri);
                if (!info.isImage()) {
                    if (mediaType == MediaType.IMAGE) {
                        continue;
                    }
                    if ((videoLimitDuration > 0 && info.duration > videoLimitDuration)
                            || (videoLimitSize > 0 && new File(info.path).length() > videoLimitSize)) {
                        callback.onFail(MediaFiles.ERROR_LIMIT, "video over the limit.");
                        return;
                    }
                    MediaFiles.cover(activity, info);
                } else {
                    if (mediaType == MediaType.VIDEO) {
                        continue;
                    }
                    if (useCrop && uris.size() == 1) {
                        info = MediaFiles.crop(activity, info.path, cropRatios[0]);
                    }
                    if (useCompress) {
                        MediaFiles.compress(activity, info, imageLimitSize);
                    }
                }
                list.add(info);
            }
        } catch (Exception e) {
            callback.onFail(MediaFiles.ERROR_FILE, "read media error: " + e.getMessage());
            return;
        }
        callback.onSuccess(list);
    }
}
