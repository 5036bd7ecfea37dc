package com.wellevia.activity.jsaction;

import android.graphics.Bitmap;

import com.wellevia.activity.ActivityHost;
import com.wellevia.activity.models.PositionSizeInfo;

import org.json.JSONObject;

/**
 * Last step of the capture retry: carries the bitmap taken on the WebView's thread back to the
 * executor for saving.
 */
class ApplyCaptureRunnable implements Runnable {

    final PostCaptureRunnable postCapture;
    final Bitmap bitmap;

    ApplyCaptureRunnable(PostCaptureRunnable postCaptureRunnable, Bitmap bitmap) {
        this.postCapture = postCaptureRunnable;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // A null bitmap ends the flow here, and the JS callback is never called.
        if (this.bitmap != null) {
            ActivityJsImpl activity = this.postCapture.captureRunnable.capturePermission.impl;
            ActivityHost host = activity.container;
            Boolean typeOne = this.postCapture.captureRunnable.typeOne;
            Bitmap bitmap = this.bitmap;
            PositionSizeInfo baseInfo = this.postCapture.captureRunnable.capturePermission.positionInfo;
            JSONObject mes = this.postCapture.captureRunnable.result;
            CapturePermissionCallback capturePermission = this.postCapture.captureRunnable.capturePermission;
            // Same save call as CaptureRunnable makes, with every argument read back through the
            // chain of enclosing runnables.
            activity.saveCaptureImage(host, typeOne, bitmap, baseInfo, mes, capturePermission.callback);
        }
    }
}
