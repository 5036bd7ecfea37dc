/*
 * Carries one save-to-album request through the permission step. It holds either raw bytes or a
 * file path plus the listener, and when the permission result arrives it either queues a
 * SavePhotoRunnable on the background executor or fails with -504.
 */
package com.wellevia.activity;

import android.app.Activity;

import com.wellevia.activity.thread.ThreadExecutor;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.List;

class SavePhotoPermissionCallback implements PermissionUtil.PermissionCallback {
    /**
     * Picks the source for SavePhotoRunnable: true saves bytes, false saves the file at filePath,
     * and the other field is then not read.
     */
    final boolean useBytes;
    final Activity activity;
    final byte[] bytes;
    final String filePath;
    final ActivitySDK.ISaveAlbumPhotoListener listener;

    SavePhotoPermissionCallback(ActivitySDKImpl sdk, boolean saveBytes, Activity act, byte[] data, String path, ActivitySDK.ISaveAlbumPhotoListener saveListener) {
        useBytes = saveBytes;
        activity = act;
        bytes = data;
        filePath = path;
        listener = saveListener;
    }

    @Override
    public void onPermissionResult(List<String> permissionsGranted, List<String> permissionsDenied, List<String> permissionsDeniedForever) {
        // Any one granted permission is enough to go ahead; a null or empty granted list is
        // treated as denial, whatever the denied lists hold.
        if (permissionsGranted != null && permissionsGranted.size() > 0) {
            ThreadExecutor.execute(new SavePhotoRunnable(this));
        } else {
            ActivitySDK.ISaveAlbumPhotoListener listener = this.listener;
            if (listener != null) {
                listener.onFail(-504, "permission denied.");
            }
        }
    }
}
