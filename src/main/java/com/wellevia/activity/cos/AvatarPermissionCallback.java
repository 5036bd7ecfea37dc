/*
 * Handles the result of a permission request in the avatar flow. If the request is granted, it
 * opens a picker for one image with cropping turned on and passes the selection to
 * AvatarPickerListener, which reads this object's manager, callback, uuid and activity. If it is
 * denied, it reports -504 to the caller.
 */
package com.wellevia.activity.cos;

import android.app.Activity;

import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.activity.utils.Logger;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.List;

class AvatarPermissionCallback implements PermissionUtil.PermissionCallback {
    /**
     * These fields are package-visible because AvatarPickerListener reads them directly, so they
     * must be set before the picker starts.
     */
    final UploadAndDownloadManager  manager;
    final ICosUploadParamCallback   callback;
    final String                    uuid;
    final Activity                  activity;

    AvatarPermissionCallback(UploadAndDownloadManager manager, ICosUploadParamCallback callback, String uuid, Activity activity) {
        this.manager = manager;
        this.callback = callback;
        this.uuid = uuid;
        this.activity = activity;
    }

    @Override
    public void onPermissionResult(List<String> list, List<String> list2, List<String> list3) {
        Logger.d("UploadAndDownloadManager chooseAvatarUpload requestPermission list = " + list);
        // Only the first list is checked. Any entry in it counts as granted, and a null or empty
        // list counts as denied. The other two lists are ignored.
        if (list != null && list.size() > 0) {
            MediaPicker.create()
                    .setMaxPickedNum(1)
                    .setMediaType(MediaType.IMAGE)
                    .crop(true)
                    .addSelectorListener(new AvatarPickerListener(this)) // 监听选取结果
                    .start(activity);
        } else {
            if (callback != null) {
                // -504 marks a denied permission. When the picker returns nothing, -502 is
                // reported instead.
                callback.onFail(uuid, -504, "permission denied.");
            }
        }
    }
}
