/*
 * Receives base64 text read for one selected image and posts a Base64ImageResultTask with it to
 * the selecting activity's UI thread.
 */
package com.wellevia.activity.utils;

import com.wellevia.album.bean.MediaInfo;

class Base64ImageCallback implements JsActionHelper.ResultCallback {
    final ImageSelectCallback selectCallback;
    final MediaInfo mediaInfo;

    Base64ImageCallback(ImageSelectCallback callback, MediaInfo _mediaInfo) {
        this.selectCallback = callback;
        mediaInfo = _mediaInfo;
    }

    @Override
    public void onResult(String base64) {
        selectCallback.activity.runOnUiThread(new Base64ImageResultTask(this, base64));
    }
}
