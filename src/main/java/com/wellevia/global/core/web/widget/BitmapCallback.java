/*
 * Handles the result of an HTTP bitmap download for one navigation-bar button. A failure is only
 * logged with its URL. A success is posted back to the browser, which then sets the icon for the
 * stored tag.
 */
package com.wellevia.global.core.web.widget;

import android.graphics.Bitmap;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.web.net.HttpCallback;

class BitmapCallback implements HttpCallback<Bitmap> {

    final Brower brower;
    final int tag;
    final String url;

    BitmapCallback(Brower brower, int tag, String url) {
        this.brower = brower;
        this.tag = tag;
        this.url = url;
    }

    @Override
    public void onError(Throwable throwable) {
        Logger2.error("onError: url = " + url + ", throwable = " + throwable.toString());
    }

    @Override
    public void onSuccess(final Bitmap bitmap) {
        brower.post(new Runnable() {
            @Override
            public void run() {
                brower.setButtonIcon(tag, bitmap);
            }
        });
    }
}
