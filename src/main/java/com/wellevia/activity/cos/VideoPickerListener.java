/*
 * Takes the video picker result and starts uploading the first picked file through the manager. If
 * nothing was picked, it reports a -502 cancel with an empty id.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.utils.Logger;

import java.util.List;

class VideoPickerListener implements MediaPicker.OnSelectorListener {

    final VideoPermissionCallback owner;

    VideoPickerListener(VideoPermissionCallback videoPermissionCallback) {
        owner = videoPermissionCallback;
    }

    @Override
    public void onResult(List<MediasInfo> list) {
        Logger.d("UploadAndDownloadManager uploadVideo MediaPicker medias = " + list);
        if ((list == null) || list.isEmpty()) {
            if (owner.callback != null) {
                owner.callback.onFail("", -502, "cancel.");
            }
            return;
        }

        Logger.d("UploadAndDownloadManager uploadVideo requestPermission uploadVideoFromPath");
        // Only the first item's path is used, and the picker allowed just one. The activity serves
        // as the context, and the caller's callback is passed on.
        owner.manager.uploadVideoFile(owner.activity, list.get(0).getPath(), owner.callback);
    }
}
