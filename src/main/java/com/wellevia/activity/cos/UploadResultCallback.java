/*
 * Handles the result of the CosManager.uploadImage call started by UploadUrlCallback. It forwards
 * progress to callers that accept it and records success or failure with the stats reporter when
 * the path rule enables logging. It then decides whether the upload is done or must first be
 * registered with the server. When the result carries isUploadUrl == 1, it calls
 * ActivityApiRequests.uploadAssetWithCallback and leaves the final answer to
 * UploadCheckResultCallback; otherwise it answers the caller itself.
 */
package com.wellevia.activity.cos;

import android.text.TextUtils;

import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadProgressParamCallback;
import com.wellevia.activity.net.ActivityApiRequests;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.result.UploadResult;

class UploadResultCallback extends CosTaskCallBack<UploadResult> {


    final UploadUrlCallback uploadUrlCallback;
    /**
     * The path rule's isMustUpload value; UploadCheckResultCallback reads it to choose whether a
     * failed registration fails the upload.
     */
    final int mustUpload;
    /**
     * True only when the rule's isEnableLog returned 1; gates both stats reports.
     */
    final boolean enableLog;

    UploadResultCallback(UploadUrlCallback uploadUrlCallback, int mustUpload, boolean enableLog) {
        this.uploadUrlCallback = uploadUrlCallback;
        this.mustUpload = mustUpload;
        this.enableLog = enableLog;
    }

    @Override
    public void onSuccess(UploadResult uploadResult) {
        Logger.d("UploadAndDownloadManager uploadImage CosManager uploadImage onSuccess uploadResult = " + uploadResult);
        String accessUrl = "";
        String jsonString = "";
        // accessUrl and jsonString stay empty unless the result exists and has a non-empty
        // accessUrl, so a result with an empty accessUrl continues with both empty.
        if (!(uploadResult == null || TextUtils.isEmpty(uploadResult.accessUrl))) {
            accessUrl = uploadResult.accessUrl;
            jsonString = uploadResult.jsonInfo;
            Logger.d("UploadAndDownloadManager uploadImage uploadResult.accessUrl = " + uploadResult.accessUrl + ", jsonString = " + jsonString);
        }
        String finalJsonString = jsonString;
        String finalAccessUrl = accessUrl;
        Logger.d("UploadAndDownloadManager CosManager uploadImage tempUrl" + uploadResult + ", mustUpload = " + this.mustUpload);
        // Only a null result reaches the -502 failure at the end; any non-null result is treated
        // as a successful upload, even with an empty access URL.
        if (uploadResult != null) {
            Logger.d("UploadAndDownloadManager CosManager uploadImage uploadResult.isUploadUrl = " + uploadResult.isUploadUrl);
            if (this.enableLog) {
                // Upload success is reported to stats before any registration, so a later
                // registration failure does not change this report.
                this.uploadUrlCallback.manager.statsReporter.reportUploadSuccess(this.uploadUrlCallback.bean, uploadResult.accessUrl, 1, false);
            }
            // Registration path: the caller hears nothing until UploadCheckResultCallback receives
            // the server's answer.
            if (uploadResult.isUploadUrl == 1) {
                ActivityApiRequests.uploadAssetWithCallback(this.uploadUrlCallback.uuid, finalAccessUrl, this.uploadUrlCallback.bean.businessType, this.uploadUrlCallback.bean.appId, new UploadCheckResultCallback(this, finalAccessUrl, finalJsonString));
                return;
            }
            ICosUploadParamCallback uploadImageCallback = this.uploadUrlCallback.callback;
            if (uploadImageCallback != null) {
                uploadImageCallback.onSuccess(this.uploadUrlCallback.uuid, finalAccessUrl, finalJsonString);
                return;
            }
            return;
        }
        ICosUploadParamCallback uploadImageCallback2 = this.uploadUrlCallback.callback;
        if (uploadImageCallback2 != null) {
            uploadImageCallback2.onFail(this.uploadUrlCallback.uuid, -502, "CosManager.uploadImage onFail, uploadResult is null");
        }
    }

    @Override
    public void onFail(int i, String s) {
        Logger.e("UploadAndDownloadManager CosManager uploadImage uploadResult onFail i = " + i + ", s = " + s);
        ICosUploadParamCallback uploadImageCallback = this.uploadUrlCallback.callback;
        if (uploadImageCallback != null) {
            // The COS error code i is passed on unchanged to the caller and, when logging is
            // enabled, to stats.
            uploadImageCallback.onFail(this.uploadUrlCallback.uuid, i, "CosManager.uploadImage onFail, cos : " + s);
        }
        if (this.enableLog) {
            this.uploadUrlCallback.manager.statsReporter.reportUploadFail(this.uploadUrlCallback.bean, 1, false, i, s);
        }
    }

    @Override
    public void onProgress(long complete, long target) {
        ICosUploadParamCallback uploadImageCallback = this.uploadUrlCallback.callback;
        // Progress reaches only callers that implement ICosUploadProgressParamCallback; for other
        // callers the values are just logged.
        if (uploadImageCallback instanceof ICosUploadProgressParamCallback) {
            ((ICosUploadProgressParamCallback) uploadImageCallback).onProgress(complete, target);
        }
        Logger.e("UploadAndDownloadManager CosManager uploadImage onProgress complete= " + complete + ", target = " + target + ", uuid = " + this.uploadUrlCallback.uuid);
    }
}
