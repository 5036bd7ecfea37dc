/*
 * Reports one base64-read image to JS on the UI thread, using the owning ImageSelectCallback's
 * identifier, media type and upload type.
 */
package com.wellevia.activity.utils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.moment.jsaction.bean.JsAction;
import com.wellevia.activity.moment.jsaction.bean.JsActionResult;

class Base64ImageResultTask implements Runnable {
    final Base64ImageCallback base64Callback;
    final String base64;

    Base64ImageResultTask(Base64ImageCallback callback, String _base64) {
        base64Callback = callback;
        base64 = _base64;
    }

    @Override
    public void run() {
        // Only the last text slot carries data here, and the kind is 1 for an image, 2 otherwise.
        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction =
                JsActionResult.createAlbumResult(base64Callback.selectCallback.identifier,
                        base64Callback.selectCallback.pickInfo.mediaType,
                        base64Callback.selectCallback.pickInfo.uploadType,
                        base64Callback.mediaInfo.isImage() ? 1 : 2,
                        base64Callback.mediaInfo,
                        "", "", base64);
        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
    }
}
