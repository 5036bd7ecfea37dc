/*
 * Handles the result of a COS image upload for the request held by ImageUploadUrlCallback. A
 * non-null result with isUploadUrl 1 goes to a server check through
 * ActivityApiRequests.uploadAssetWithCallback, and CheckResultCallback finishes it. Any other
 * non-null result reaches the client at once. Failures go to the client, and also to the stats
 * reporter when reportStats is set.
 */
package com.wellevia.activity.cos;

import android.text.TextUtils;

import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadProgressParamCallback;
import com.wellevia.activity.net.ActivityApiRequests;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.result.UploadResult;

/**
 * 上传结果的回调
 * 作用：处理上传文件后的回调
 */
class ImageUploadResultCallback extends CosTaskCallBack<UploadResult> {
    final ImageUploadUrlCallback uploadUrlCallback;
    /**
     * CheckResultCallback reads this: with 1, a failed check fails the upload.
     */
    final int mustUpload;
    final boolean reportStats;

    ImageUploadResultCallback(ImageUploadUrlCallback call, int must, boolean report) {
        this.uploadUrlCallback = call;
        this.mustUpload = must;
        this.reportStats = report;
    }

    @Override
    public void onSuccess(UploadResult uploadResult) {
        Logger.e("UploadAndDownloadManager CosManager uploadImage onSuccess uploadResult = " + uploadResult);
        // Both values depend on accessUrl. For example, a result with JSON info but an empty
        // accessUrl yields "" for both, so JSON is never reported without a URL.
        String tempUrl = (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) ? uploadResult.accessUrl : "";
        String jsonString = (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) ? uploadResult.jsonInfo : "";
        Logger.e("UploadAndDownloadManager CosManager uploadImage tempUrl = " + tempUrl + ", jsonString = " + jsonString + ", mustUpload = " + mustUpload);
        if (uploadResult != null) {
            Logger.d("UploadAndDownloadManager CosManager uploadImage uploadResult.isUploadUrl = " + uploadResult.isUploadUrl);
            // The success is counted as soon as the upload returns, before any server check.
            if (reportStats) {
                uploadUrlCallback.manager.statsReporter.reportUploadSuccess(uploadUrlCallback.bean, "", 1, false);
            }
            if (uploadResult.isUploadUrl == 1) {
                ActivityApiRequests.uploadAssetWithCallback(uploadUrlCallback.uuid, tempUrl, uploadUrlCallback.bean.businessType, uploadUrlCallback.bean.appId, new CheckResultCallback(this, tempUrl, jsonString));
            } else {
                ICosUploadParamCallback call = uploadUrlCallback.callback;
                if (call != null) {
                    call.onSuccess(uploadUrlCallback.uuid, tempUrl, jsonString);
                }
            }
        } else {
            // A null result is a -502 failure and reports no stats.
            ICosUploadParamCallback call = uploadUrlCallback.callback;
            if (call != null) {
                call.onFail(uploadUrlCallback.uuid, -502, "CosManager.uploadImage onFail, uploadResult is null");
            }
        }
    }

    @Override
    public void onFail(int i, String s) {
        Logger.e("UploadAndDownloadManager CosManager uploadImage uploadResult onFail i = " + i + ", s = " + s);
        ICosUploadParamCallback call = uploadUrlCallback.callback;
        if (call != null) {
            call.onFail(uploadUrlCallback.uuid, i, "CosManager.uploadImage onFail, cos : " + s);
        }
        // The client is told first. A reportStats of true requires the manager's statsReporter to
        // be set.
        if (reportStats) {
            uploadUrlCallback.manager.statsReporter.reportUploadFail(uploadUrlCallback.bean, 1, false, i, s);
        }
    }

    @Override
    public void onProgress(long complete, long target) {
        ICosUploadParamCallback call = uploadUrlCallback.callback;
        // The instanceof test also filters out a null callback, so only progress-capable clients
        // are notified.
        if (call instanceof ICosUploadProgressParamCallback) {
            ((ICosUploadProgressParamCallback) call).onProgress(complete, target);
        }
        Logger.e("UploadAndDownloadManager CosManager uploadImage onProgress complete= " + complete + ", target = " + target + ", uuid = " + uploadUrlCallback.uuid);
    }
}
