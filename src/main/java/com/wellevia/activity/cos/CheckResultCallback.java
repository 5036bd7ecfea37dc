/*
 * Finishes an image upload whose result asked for a server check (isUploadUrl is 1).
 * ImageUploadResultCallback passes itself, the access URL and the JSON info, and this class
 * forwards the check outcome to the client's ICosUploadParamCallback. A passed check reports the
 * upload's URL and JSON. A failed check is a failure only when mustUpload is 1.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.net.RequestCallback;
import com.wellevia.activity.utils.Logger;

/**
 * 结果检查回调
 * 作用：获取上传文件访问地址后的结果检查回调
 */
class CheckResultCallback implements RequestCallback {
    final ImageUploadResultCallback resultCallback;
    final String accessUrl;
    final String jsonInfo;

    CheckResultCallback(ImageUploadResultCallback call, String url, String json) {
        this.resultCallback = call;
        this.accessUrl = url;
        this.jsonInfo = json;
    }

    @Override
    public void onFail(int code, String msg) {
        Logger.d("UploadAndDownloadManager CosManager uploadImage getCheckResult onFail code = " + code + ", msg = " + msg);
        // With mustUpload 1 the check decides the result. Any other value treats the check as
        // advisory and still reports the uploaded URL as a success.
        if (resultCallback.mustUpload == 1) {
            ImageUploadUrlCallback uploadUrlCallback = resultCallback.uploadUrlCallback;
            ICosUploadParamCallback call = uploadUrlCallback.callback;
            if (call != null) {
                call.onFail(uploadUrlCallback.uuid, code, "CosManager.uploadImage getCosUploadUrl onFail, msg : " + msg);
            }
        } else {
            ImageUploadUrlCallback uploadUrlCallback = resultCallback.uploadUrlCallback;
            ICosUploadParamCallback call = uploadUrlCallback.callback;
            if (call != null) {
                call.onSuccess(uploadUrlCallback.uuid, accessUrl, jsonInfo);
            }
        }
    }

    @Override
    public void onSuccess(String uuid, String finalJsonString) {
        Logger.d("UploadAndDownloadManager CosManager uploadImage getCheckResult onSuccess uuid = " + uuid + ", finalJsonString = " + finalJsonString);
        ICosUploadParamCallback call = resultCallback.uploadUrlCallback.callback;
        if (call != null) {
            // The uuid here comes from the check response, not the upload request, while the URL
            // and JSON are the upload's own.
            call.onSuccess(uuid, accessUrl, jsonInfo);
        }
    }
}
