/*
 * Runs on the WebView's thread after a failed background capture and takes the snapshot there. It
 * then moves the bitmap, which may be null, back to a ThreadExecutor thread through
 * ApplyCaptureRunnable for saving.
 */
package com.wellevia.activity.jsaction;

import android.graphics.Bitmap;

import com.wellevia.activity.thread.ThreadExecutor;
import com.wellevia.activity.utils.ImageUtils;

class PostCaptureRunnable implements Runnable {

    final CaptureRunnable captureRunnable;

    PostCaptureRunnable(CaptureRunnable captureRunnable) {
        this.captureRunnable = captureRunnable;
    }

    @Override
    public void run() {
        Bitmap bitmap = ImageUtils.convertViewToBitmap(this.captureRunnable.capturePermission.impl.container.getBrower().getWebView());
        ThreadExecutor.execute(new ApplyCaptureRunnable(this, bitmap));
    }
}
