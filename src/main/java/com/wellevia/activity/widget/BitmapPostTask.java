package com.wellevia.activity.widget;

import android.graphics.Bitmap;

/**
 * Hands a loaded bitmap to the browser tab on the view's thread.
 */

final class BitmapPostTask implements Runnable {

    final BitmapLoadCallback loadCallback;

    final Bitmap bitmap;

    BitmapPostTask(BitmapLoadCallback loadCallback, Bitmap bitmap) {
        this.loadCallback = loadCallback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Delivers to the tab index fixed when the load was requested.
        loadCallback.brower.setNavImage(loadCallback.index, bitmap);
    }
}
