/*
 * Receives the picker's video selection and reports it to JS through ActivitySDK.nativeToJs. Only
 * the first selected video is handled: it is streamed through UploadManager with a
 * VideoUploadCallback that later reports the URLs, or returned at once as prefixed video and cover
 * paths. Each handled case returns right after its own report, so the shared cancel at the end
 * runs only for an empty selection or an unhandled upload type.
 */
package com.wellevia.activity.utils;

import android.app.Activity;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.media.upload.UploadManager;
import com.wellevia.activity.models.MediaPickInfo;
import com.wellevia.activity.moment.jsaction.bean.JsAction;
import com.wellevia.activity.moment.jsaction.bean.JsActionResult;
import com.wellevia.album.OnSelectedCallback;
import com.wellevia.album.bean.MediaInfo;

import java.util.List;

final class VideoSelectCallback implements OnSelectedCallback {
    final String identifier;
    final MediaPickInfo pickInfo;
    final Activity activity;

    VideoSelectCallback(String _identifier, MediaPickInfo _pickInfo, Activity _activity) {
        identifier = _identifier;
        pickInfo = _pickInfo;
        activity = _activity;
    }

    /**
     * A picker failure becomes a cancel carrying the picker's code and message.
     */
    @Override
    public void onFail(int i, String s) {
        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.cancelAlbumStartUploading(identifier,
                pickInfo.mediaType, pickInfo.uploadType, i, s)));
    }

    @Override
    public void onSuccess(List<MediaInfo> list) {
        // The start message is sent before the upload type is checked, so an unhandled type sends
        // start and then the -502 cancel.
        if (list != null && list.size() > 0) {
            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction =
                    JsActionResult.createAlbumStartUploading(identifier, pickInfo.mediaType,
                            pickInfo.uploadType);
            ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));

            // Any videos after the first are ignored.
            MediaInfo mediaInfo = list.get(0);
            if (pickInfo.uploadType == 1) {
                //流上传
                UploadManager.uploadVideoFromPath(activity, mediaInfo.path,
                        new VideoUploadCallback(this, mediaInfo));
                return;
            }
            if (pickInfo.uploadType == 2) {
                //路径
                JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction1 =
                        JsActionResult.createAlbumResult(identifier, pickInfo.mediaType,
                                pickInfo.uploadType, mediaInfo.isImage() ? 1 : 2,
                                mediaInfo,
                                "", JsActionHelper.addProtocolPrefix(mediaInfo.path), "",
                                JsActionHelper.addProtocolPrefix(mediaInfo.coverPath));
                ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction1));
                return;
            }
        }
        // any other upload type falls through to the failure result as well
        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction =
                JsActionResult.cancelAlbumStartUploading(identifier, pickInfo.mediaType,
                        pickInfo.uploadType, -502,
                        "mediaInfoList is empty.");
        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
    }
}
