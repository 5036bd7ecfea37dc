/*
 * Gets the result of one bitmap load for a tab slot. On success it posts a BitmapPostTask through
 * the Brower, which then calls setNavImage. On error it only logs the url and throwable, so no
 * image is set.
 */
package com.wellevia.activity.widget;

import android.graphics.Bitmap;

import com.wellevia.activity.net.ResultCallback;
import com.wellevia.activity.utils.Logger;

/**
 * Receives the bitmap loaded for a browser tab.
 */
class BitmapLoadCallback implements ResultCallback<Bitmap> {

    final Brower brower;

    /**
     * Passed unchanged to setNavImage to pick which slot gets the image.
     */
    final int index;

    final String url;

    BitmapLoadCallback(Brower brower, int index, String url) {
        this.brower = brower;
        this.index = index;
        this.url = url;
    }

    @Override
    public void onSuccess(Bitmap data) {

        brower.post(new BitmapPostTask(this, data));
    }


    @Override
    public void onError(Throwable throwable) {

        // Only the url reaches the log, not the index.
        Logger.e("onError: url = " + url + ", throwable = " + throwable.toString());
    }
}
