/*
 * Receives the picker's image selection and reports each item to JS through
 * ActivitySDK.nativeToJs. After a start-uploading message, each item is uploaded as a stream,
 * returned as a prefixed path, or read as base64, by pickInfo.uploadType. Stream and base64
 * results come back later through ImageUploadCallback and Base64ImageCallback, which read
 * identifier, pickInfo and activity from this object, so these fields must stay set for those
 * callbacks.
 */
package com.wellevia.activity.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.MediaPickInfo;
import com.wellevia.activity.media.upload.UploadManager;
import com.wellevia.activity.moment.jsaction.bean.JsAction;
import com.wellevia.activity.moment.jsaction.bean.JsActionResult;
import com.wellevia.album.OnSelectedCallback;
import com.wellevia.album.bean.MediaInfo;

import java.util.List;

final class ImageSelectCallback implements OnSelectedCallback {
    final String identifier;
    final MediaPickInfo pickInfo;
    final Activity activity;

    ImageSelectCallback(String _identifier, MediaPickInfo _pickInfo, Activity _activity) {
        identifier = _identifier;
        pickInfo = _pickInfo;
        activity = _activity;
    }

    /**
     * A picker failure becomes a cancel carrying the picker's code and message.
     */
    @Override
    public void onFail(int i, String s) {
        Logger.d("showAlbumPicker. onFail cancelAlbumStartUp.");
        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.cancelAlbumStartUploading(identifier,
                pickInfo.mediaType, pickInfo.uploadType, i, s)));
    }

    @Override
    public void onSuccess(List<MediaInfo> list) {
        Logger.d("showAlbumPicker. onSuccess mediaInfoList = " + list);
        // A null or empty list is treated as a failure and sends a -502 cancel without a start
        // message.
        if (list != null && list.size() > 0) {
            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction =
                    JsActionResult.createAlbumStartUploading(identifier, pickInfo.mediaType,
                            pickInfo.uploadType);
            // The start message always goes out before any per-item result, so JS sees it first
            // even when uploads finish quickly.
            ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
            for (int index = 0; index < list.size(); index++) {
                MediaInfo mediaInfo = list.get(index);
                int type = pickInfo.uploadType;
                // The compressed file is preferred when the picker produced one; otherwise the
                // show path is used.
                String path = TextUtils.isEmpty(mediaInfo.compressPath) ? mediaInfo.getShowPath() : mediaInfo.compressPath;
                // Items are handled in list order, and stream uploads pass the item's index to
                // UploadManager.
                if (type == 1) {
                    //流上传
                    UploadManager.uploadAlbumPicture(activity, index, path, new ImageUploadCallback(this, mediaInfo));
                } else if (type == 2) {
                    //路径
                    JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction1 =
                            JsActionResult.createAlbumResult(identifier, pickInfo.mediaType,
                                    pickInfo.uploadType, mediaInfo.isImage() ? 1 : 2,
                                    mediaInfo,
                                    "", JsActionHelper.addProtocolPrefix(path), "");
                    ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction1));
                } else if (type == 3) {
                    //base64上传
                    JsActionHelper.readFileAsBase64(path, new Base64ImageCallback(this, mediaInfo));
                } else {
                    // An unknown upload type ends the loop at the first item, so uploadType 4 with
                    // three images sends one start message and one -502 cancel.
                    JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction1 =
                            JsActionResult.cancelAlbumStartUploading(identifier, pickInfo.mediaType,
                                    pickInfo.uploadType, -502,
                                    "mediaType : not support base64 uploadType.");
                    ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction1));
                    break;
                }
            }
        } else {
            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction =
                    JsActionResult.cancelAlbumStartUploading(identifier, pickInfo.mediaType,
                            pickInfo.uploadType, -502,
                            "mediaInfoList is empty.");
            ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
        }
    }

}
