/*
 * Does the album write on the executor thread, then hops back to the main thread to notify the
 * listener through NotifySaveSuccess or NotifySaveFailure, chosen by the boolean the save returns.
 */
package com.wellevia.activity;

import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.utils.ImageUtils;

import java.io.File;

class SavePhotoRunnable implements Runnable {
    final SavePhotoPermissionCallback callback;

    SavePhotoRunnable(SavePhotoPermissionCallback permissionCallback) {
        this.callback = permissionCallback;
    }

    @Override
    public void run() {
        SavePhotoPermissionCallback callback = this.callback;
        boolean result = callback.useBytes ? ImageUtils.saveBytesToAlbum(callback.activity, callback.bytes) : ImageUtils.saveFileToAlbum(callback.activity, new File(callback.filePath));
        if (result) {
            SdkEnvironment.getInstance().runOnMainThread(new NotifySaveSuccess(this));
        } else {
            SdkEnvironment.getInstance().runOnMainThread(new NotifySaveFailure(this));
        }
    }
}
