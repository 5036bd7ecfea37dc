/*
 * Handles a permission result in the video upload flow. If the request is granted, it opens a
 * picker for one video within the size limit and passes the selection to VideoPickerListener,
 * which uses this object's manager, callback and activity. If it is denied, it reports -504 to the
 * caller.
 */
package com.wellevia.activity.cos;

import android.app.Activity;

import com.wellevia.activity.cos.callback.ICosUploadVideoParamCallback;
import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.activity.utils.Logger;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.List;

class VideoPermissionCallback implements PermissionUtil.PermissionCallback {
    final UploadAndDownloadManager          manager;
    final ICosUploadVideoParamCallback      callback;
    final Activity                          activity;

    VideoPermissionCallback(UploadAndDownloadManager manager, ICosUploadVideoParamCallback callback, Activity activity) {
        this.manager = manager;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onPermissionResult(List<String> list, List<String> list2, List<String> list3) {
        Logger.d("UploadAndDownloadManager uploadVideo onPermissionResult list = " + list);
        // Only the first list is checked. Any entry in it counts as granted, and a null or empty
        // list counts as denied.
        if (list != null && list.size() > 0) { // 权限允许
            MediaPicker.create()
                    .setMaxPickedNum(1)
                    .setMediaType(MediaType.VIDEO)
                    .setVideoLimitSize(1073741824L) // 视频最大只能选择1G
                    .addSelectorListener(new VideoPickerListener(this))
                    .start(activity);
        } else { // 权限拒绝
            Logger.d("UploadAndDownloadManager uploadVideo requestPermission list = " + list);
            if (callback != null) {
                // This flow holds no uuid, so an empty string is reported as the id.
                callback.onFail("", -504, "permission denied.");
            }
        }
    }
}
