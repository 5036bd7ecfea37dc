/*
 * Continues the choose-and-upload flow after a permission request. If the first result list is
 * non-empty, a MediaPicker opens for up to three images, and PickerResultListener hands the
 * selection to manager.uploadMultiImage. Otherwise the client gets -504 "permission denied.". The
 * three fields are kept so the listener can read them back.
 */
package com.wellevia.activity.cos;

import android.app.Activity;

import com.wellevia.activity.cos.callback.ICosSelectImgUploadParamCallback;
import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.List;

/**
 * 权限检查回调
 * 作用：处理权限检查后的回调
 */
class ImagePickPermissionCallback implements PermissionUtil.PermissionCallback {
    final UploadAndDownloadManager manager;
    final Activity activity;
    final ICosSelectImgUploadParamCallback callback;

    ImagePickPermissionCallback(UploadAndDownloadManager manager, Activity activity, ICosSelectImgUploadParamCallback call) {
        this.manager = manager;
        this.activity = activity;
        this.callback = call;
    }

    @Override
    public void onPermissionResult(List<String> list, List<String> list1, List<String> list2) {
        // Only the first list is checked; null or empty means failure.
        if (list != null && list.size() > 0) {
            MediaPicker.create().setMaxPickedNum(3)
                    .setMediaType(MediaType.IMAGE)
                    .addSelectorListener(new PickerResultListener(this))
                    .start(activity);
        } else {
            if (callback != null) {
                callback.onFail(-504, "permission denied.");
            }
        }
    }
}
