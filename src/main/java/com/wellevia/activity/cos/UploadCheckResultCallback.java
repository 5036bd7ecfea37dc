/*
 * Receives the server's answer to the asset registration that UploadResultCallback sends after a
 * COS upload flagged with isUploadUrl == 1, and turns it into the final caller callback. It keeps
 * the access URL and JSON info from the upload so the caller gets them on success. It reads
 * mustUpload and the caller's callback through the UploadResultCallback it wraps.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.net.RequestCallback;
import com.wellevia.activity.utils.Logger;

class UploadCheckResultCallback implements RequestCallback {


    final String accessUrl;
    final String jsonInfo;
    final UploadResultCallback uploadResultCallback;

    UploadCheckResultCallback(UploadResultCallback uploadResultCallback, String finalAccessUrl, String finalJsonString) {
        this.uploadResultCallback = uploadResultCallback;
        this.accessUrl = finalAccessUrl;
        this.jsonInfo = finalJsonString;
    }

    @Override
    public void onFail(int code, String message) {
        Logger.d("UploadAndDownloadManager CosManager uploadImage getCheckResult onFail code = " + code + ", msg = " + message);
        // With mustUpload == 1, a failed registration fails the whole upload. With any other value
        // the upload still counts as a success, and the caller gets the access URL and JSON info.
        if (this.uploadResultCallback.mustUpload == 1) {
            ICosUploadParamCallback uploadImageCallback = this.uploadResultCallback.uploadUrlCallback.callback;
            if (uploadImageCallback != null) {
                uploadImageCallback.onFail(this.uploadResultCallback.uploadUrlCallback.uuid, code, "CosManager.uploadImage getCosUploadUrl onFail, msg : " + message);
            }
        } else {
            ICosUploadParamCallback uploadImageCallback2 = this.uploadResultCallback.uploadUrlCallback.callback;
            if (uploadImageCallback2 != null) {
                uploadImageCallback2.onSuccess(this.uploadResultCallback.uploadUrlCallback.uuid, this.accessUrl, this.jsonInfo);
            }
        }
    }

    @Override
    public void onSuccess(String uuid, String finalJsonString) {
        // The uuid passed on here is the one the server returned, while onFail uses the uuid from
        // UploadUrlCallback.
        Logger.d("UploadAndDownloadManager CosManager uploadImage getCheckResult onSuccess uuid = " + uuid + ", finalJsonString = " + finalJsonString);
        ICosUploadParamCallback uploadImageCallback = this.uploadResultCallback.uploadUrlCallback.callback;
        if (uploadImageCallback != null) {
            uploadImageCallback.onSuccess(uuid, this.accessUrl, this.jsonInfo);
        }
    }
}
