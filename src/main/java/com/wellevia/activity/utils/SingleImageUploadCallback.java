/*
 * Relays the outcome of one streamed single-image upload to JS, reading identifier and pickInfo
 * from its SingleImageSelectCallback.
 */
package com.wellevia.activity.utils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.media.upload.UploadManager;
import com.wellevia.activity.moment.jsaction.bean.JsAction;
import com.wellevia.activity.moment.jsaction.bean.JsActionResult;
import com.wellevia.album.bean.MediaInfo;

class SingleImageUploadCallback implements UploadManager.ImageUploadCallback {
    final SingleImageSelectCallback selectCallback;
    final MediaInfo mediaInfo;

    SingleImageUploadCallback(SingleImageSelectCallback callback, MediaInfo _mediaInfo) {
        this.selectCallback = callback;
        mediaInfo = _mediaInfo;
    }

    @Override
    public void onFail(int i, String s) {
        // The upload's failure code and message pass through unchanged as a cancel for this
        // request's media and upload type.
        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction =
                JsActionResult.cancelAlbumStartUploading(selectCallback.identifier,
                        selectCallback.pickInfo.mediaType, selectCallback.pickInfo.uploadType,
                        i, s);
        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
    }

    @Override
    public void onSuccess(String fileUrlPath) {
        // The remote URL goes in the first text slot; the kind is 1 when the MediaInfo is an image
        // and 2 otherwise.
        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction =
                JsActionResult.createAlbumResult(selectCallback.identifier, selectCallback.pickInfo.mediaType,
                        selectCallback.pickInfo.uploadType, mediaInfo.isImage() ? 1 : 2,
                        mediaInfo, fileUrlPath, "", "");
        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
    }
}
