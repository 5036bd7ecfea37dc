/*
 * Receives the images chosen in the picker that ImagePickPermissionCallback opened. It passes
 * them, with that callback's activity and client callback, to the manager's uploadMultiImage. The
 * list is forwarded unchecked, so null or empty selections are handled there.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.utils.Logger;

import java.util.List;

/**
 * 图片选取结果回调
 */
class PickerResultListener implements MediaPicker.OnSelectorListener {
    final ImagePickPermissionCallback permissionCallback;

    PickerResultListener(ImagePickPermissionCallback call) {
        this.permissionCallback = call;
    }

    @Override
    public void onResult(List<MediasInfo> medias) {
        Logger.d("UploadAndDownloadManager chooseImageUpload requestPermission medias = " + medias);
        ImagePickPermissionCallback pickPermissionCallback = permissionCallback;
        pickPermissionCallback.manager.uploadMultiImage(pickPermissionCallback.activity, medias, pickPermissionCallback.callback);
    }
}
