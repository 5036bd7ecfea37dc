/*
 * Takes a bitmap of the WebView on a ThreadExecutor thread and saves it with saveCaptureImage. If
 * the snapshot throws, it posts a PostCaptureRunnable to the WebView so the snapshot is retried
 * there, and that path does the saving instead.
 */
package com.wellevia.activity.jsaction;

import android.graphics.Bitmap;

import com.wellevia.activity.utils.ImageUtils;

import org.json.JSONObject;

class CaptureRunnable implements Runnable {

    /**
     * Source of the activity, container, position info and JS callback used by this runnable and
     * its follow-up runnables.
     */
    final CapturePermissionCallback capturePermission;
    final boolean typeOne;
    final JSONObject result;

    CaptureRunnable(CapturePermissionCallback capturePermissionCallback, boolean typeOne, JSONObject result) {
        this.capturePermission = capturePermissionCallback;
        this.typeOne = typeOne;
        this.result = result;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            bitmap = ImageUtils.convertViewToBitmap(this.capturePermission.impl.container.getBrower().getWebView());
        } catch (Exception e) {
            // Capture failed off the UI thread: retry on the WebView's own thread
            if (!(this.capturePermission.impl.container.getBrower() == null || this.capturePermission.impl.container.getBrower().getWebView() == null)) {
                this.capturePermission.impl.container.getBrower().getWebView().post(new PostCaptureRunnable(this));
            }
        }
        // After the exception path bitmap is still null, so this save is skipped and only the
        // posted retry can save the image.
        if (bitmap != null) {
            ActivityJsImpl activity = this.capturePermission.impl;
            activity.saveCaptureImage(activity.container, this.typeOne, bitmap, this.capturePermission.positionInfo, this.result,
                    this.capturePermission.callback);
        }
    }
}
