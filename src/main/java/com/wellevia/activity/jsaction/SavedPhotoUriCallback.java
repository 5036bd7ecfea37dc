/*
 * Last link before sharing in the download chain. It wraps the Uri in a ShareUriRunnable so that
 * ShareUtils.shareImage runs on the UI thread, reaching ActivityJsImpl through
 * ImageDownloadCallback, SaveImageRunnable and SharePermissionCallback.
 */
package com.wellevia.activity.jsaction;

import android.net.Uri;

import com.wellevia.activity.utils.ImageUtils;

/**
 * Receives the saved image's Uri and hands the share off through ActivityJsImpl.runOnUiThread.
 */
class SavedPhotoUriCallback implements ImageUtils.ImageSaveCallback {

    final ImageDownloadCallback imageDownloadCallback;

    SavedPhotoUriCallback(ImageDownloadCallback imageDownloadCallback) {
        this.imageDownloadCallback = imageDownloadCallback;
    }

    @Override
    public void onImageSaved(Uri uri) {
        this.imageDownloadCallback.saveImageRunnable.sharePermission.impl.runOnUiThread(new ShareUriRunnable(this, uri));
    }
}
