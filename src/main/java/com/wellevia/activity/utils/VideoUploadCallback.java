/*
 * Relays the outcome of one streamed video upload, started by VideoSelectCallback, to JS through
 * ActivitySDK.nativeToJs.
 */
package com.wellevia.activity.utils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.media.upload.UploadManager;
import com.wellevia.activity.moment.jsaction.bean.JsAction;
import com.wellevia.activity.moment.jsaction.bean.JsActionResult;
import com.wellevia.album.bean.MediaInfo;

class VideoUploadCallback implements UploadManager.VideoUploadCallback {
    final VideoSelectCallback selectCallback;
    final MediaInfo mediaInfo;

    VideoUploadCallback(VideoSelectCallback _callback, MediaInfo _mediaInfo) {
        this.selectCallback = _callback;
        mediaInfo = _mediaInfo;
    }

    @Override
    public void onFail(int i, String s) {
        // The upload's failure code and message are passed through unchanged as a cancel for this
        // request.
        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction =
                JsActionResult.cancelAlbumStartUploading(selectCallback.identifier,
                        selectCallback.pickInfo.mediaType, selectCallback.pickInfo.uploadType,
                        i, s);
        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
    }

    @Override
    public void onSuccess(String fileUrlPath, String coverUrlPath) {
        // The video URL fills the first text slot, and the cover URL goes in the extra argument
        // that image results omit.
        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction =
                JsActionResult.createAlbumResult(selectCallback.identifier, selectCallback.pickInfo.mediaType,
                        selectCallback.pickInfo.uploadType, mediaInfo.isImage() ? 1 : 2,
                        mediaInfo, fileUrlPath, "", "", coverUrlPath);
        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
    }
}
