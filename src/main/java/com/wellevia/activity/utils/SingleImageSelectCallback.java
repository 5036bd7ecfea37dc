/*
 * Turns the album picker's result into JS bridge messages for one pick request, and identifier
 * ties each message to that request. A start message is always sent before the upload type is
 * checked, so an unsupported type produces a start followed by a cancel.
 */
package com.wellevia.activity.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.MediaPickInfo;
import com.wellevia.activity.media.upload.UploadManager;
import com.wellevia.activity.moment.jsaction.bean.JsActionResult;
import com.wellevia.album.OnSelectedCallback;
import com.wellevia.album.bean.MediaInfo;

import java.util.List;

/**
 * Handles the single-image pick (avatar-style, 1:1 crop): the first image is reported to JS by
 * pickInfo.uploadType, 1 stream upload or 2 path; other types are cancelled with -502.
 */
final class SingleImageSelectCallback implements OnSelectedCallback {
    final String identifier;
    final MediaPickInfo pickInfo;
    final Activity activity;

    SingleImageSelectCallback(String _identifier, MediaPickInfo _pickInfo, Activity _activity) {
        identifier = _identifier;
        pickInfo = _pickInfo;
        activity = _activity;
    }

    private void cancel(int code, String message) {
        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.cancelAlbumStartUploading(identifier,
                pickInfo.mediaType, pickInfo.uploadType, code, message)));
    }

    @Override
    public void onFail(int i, String s) {
        cancel(i, s);
    }

    @Override
    public void onSuccess(List<MediaInfo> list) {
        // A null or empty result is treated as a failure with -502 rather than as an empty
        // success.
        if (list == null || list.size() == 0) {
            cancel(-502, "mediaInfoList is empty.");
            return;
        }
        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.createAlbumStartUploading(identifier,
                pickInfo.mediaType, pickInfo.uploadType)));
        MediaInfo mediaInfo = list.get(0);
        // The compressed file is used when compression produced one; otherwise the displayed path
        // is used.
        String path = TextUtils.isEmpty(mediaInfo.compressPath) ? mediaInfo.getShowPath() : mediaInfo.compressPath;
        if (pickInfo.uploadType == 1) {
            // The upload callback receives this instance and the picked MediaInfo, and the result
            // reaches JS from there.
            UploadManager.uploadAlbumPicture(activity, 0, path, new SingleImageUploadCallback(this, mediaInfo));
        } else if (pickInfo.uploadType == 2) {
            // Path mode uploads nothing; JS gets the local path passed through addProtocolPrefix,
            // with status 1, right away.
            ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.createAlbumResult(identifier,
                    pickInfo.mediaType, pickInfo.uploadType, 1, mediaInfo, "", JsActionHelper.addProtocolPrefix(path), "")));
        } else {
            cancel(-502, "mediaType : not support uploadType.");
        }
    }
}
