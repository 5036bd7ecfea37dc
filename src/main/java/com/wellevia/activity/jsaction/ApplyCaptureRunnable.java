/*
 * Finishes the WebView-thread retry of a capture. PostCaptureRunnable takes the snapshot and hands
 * it here through ThreadExecutor, and this saves it with saveCaptureImage, using the state carried
 * back through the runnable chain.
 */
package com.wellevia.activity.jsaction;

import android.graphics.Bitmap;

class ApplyCaptureRunnable implements Runnable {

    final PostCaptureRunnable postCapture;
    final Bitmap bitmap;

    ApplyCaptureRunnable(PostCaptureRunnable postCaptureRunnable, Bitmap bitmap) {
        this.postCapture = postCaptureRunnable;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // A null bitmap means the retry snapshot also failed, so nothing is saved and the JS
        // callback is not called from here.
        if (this.bitmap != null) {
            ActivityJsImpl activity = this.postCapture.captureRunnable.capturePermission.impl;
            activity.saveCaptureImage(activity.container, this.postCapture.captureRunnable.typeOne, this.bitmap,
                    this.postCapture.captureRunnable.capturePermission.positionInfo, this.postCapture.captureRunnable.result,
                    this.postCapture.captureRunnable.capturePermission.callback);
        }
    }
}
