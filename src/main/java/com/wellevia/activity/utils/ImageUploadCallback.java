/*
 * Relays the outcome of one streamed image upload to JS on behalf of the ImageSelectCallback that
 * started it.
 */
package com.wellevia.activity.utils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.media.upload.UploadManager;
import com.wellevia.activity.moment.jsaction.bean.JsAction;
import com.wellevia.activity.moment.jsaction.bean.JsActionResult;
import com.wellevia.album.bean.MediaInfo;

class ImageUploadCallback implements UploadManager.ImageUploadCallback {
    final ImageSelectCallback selectCallback;
    final MediaInfo mediaInfo;

    ImageUploadCallback(ImageSelectCallback callback, MediaInfo _mediaInfo) {
        this.selectCallback = callback;
        mediaInfo = _mediaInfo;
    }

    @Override
    public void onFail(int i, String s) {
        // Each failed item sends its own cancel, so one failing upload in a batch does not stop
        // results for the others.
        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.cancelAlbumStartUploading(selectCallback.identifier,
                selectCallback.pickInfo.mediaType, selectCallback.pickInfo.uploadType, i, s)));
    }

    @Override
    public void onSuccess(String fileUrlPath) {
        // The uploaded URL fills the first text slot and the path and base64 slots stay empty.
        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction =
                JsActionResult.createAlbumResult(selectCallback.identifier, selectCallback.pickInfo.mediaType,
                        selectCallback.pickInfo.uploadType, mediaInfo.isImage() ? 1 : 2,
                        mediaInfo, fileUrlPath, "", "");
        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
    }
}
