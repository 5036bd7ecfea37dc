/*
 * Runs on a ThreadExecutor thread and starts the bitmap download for the share's image URL, with
 * ImageDownloadCallback receiving the result.
 */
package com.wellevia.activity.jsaction;

import com.wellevia.activity.net.FairyHttpEngine;

class SaveImageRunnable implements Runnable {

    final SharePermissionCallback sharePermission;

    SaveImageRunnable(SharePermissionCallback sharePermissionCallback) {
        this.sharePermission = sharePermissionCallback;
    }

    @Override
    public void run() {
        FairyHttpEngine.loadBitmap(sharePermission.shareInfo.imageUrl, new ImageDownloadCallback(this));
    }
}
