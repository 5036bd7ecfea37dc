/*
 * Receives the storage result of a file upload owned by a FileUploadCallback and passes it on in
 * several directions. The caller's callback gets the access URL or the error. When logging is
 * enabled, the manager's stats reporter records success or failure. A successful result flagged
 * isUploadUrl == 1 is also registered with the server through putAsset. Progress goes only to
 * callers that implement ICosUploadProgressCallback.
 */
package com.wellevia.activity.cos;

import android.text.TextUtils;

import com.wellevia.activity.cos.callback.ICosUploadProgressCallback;
import com.wellevia.activity.net.ActivityApiRequests;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.result.UploadResult;

class FileUploadTaskCallback extends CosTaskCallBack<UploadResult> {

    final FileUploadCallback owner;
    final int mustUpload;
    /**
     * Controls both the success and the failure stats reports.
     */
    final boolean enableLog;

    FileUploadTaskCallback(FileUploadCallback fileUploadCallback, int i, boolean z) {
        owner = fileUploadCallback;
        mustUpload = i;
        enableLog = z;
    }

    @Override
    public void onSuccess(UploadResult result) {
        Logger.d("UploadAndDownloadManager CosManager uploadFile onSuccess uploadResult = " + result);
        // Defaults to an empty string, so the caller still gets onSuccess, with an empty URL, when
        // the result is null or has no access URL.
        String tempUrl = "";
        if (result != null && !TextUtils.isEmpty(result.accessUrl)) {
            Logger.d("UploadAndDownloadManager uploadFile uploadResult.accessUrl = " + result.accessUrl);
            tempUrl = result.accessUrl;
        }

        Logger.d("UploadAndDownloadManager CosManager uploadFile tempUrl = " + tempUrl + ", mustUpload = " + mustUpload);
        if (owner.uploadCallback != null) {
            // The caller is notified before stats reporting and server registration run, so the
            // caller does not wait on putAsset.
            owner.uploadCallback.onSuccess(owner.uuid, tempUrl);
        }

        if (enableLog) {
            // This image path passes 3 as the type argument; the video path passes 2.
            owner.manager.statsReporter.reportUploadSuccess(owner.bean, tempUrl, 3, false);
        }

        if (result != null) {
            Logger.d("UploadAndDownloadManager CosManager uploadResult.isUploadUrl = " + result.isUploadUrl);
            // 资源存储到服务端
            if (!TextUtils.isEmpty(owner.uuid)) {
                if (result.isUploadUrl == 1) {
                    ActivityApiRequests.putAsset(
                                    owner.context,
                                    owner.uuid,
                                    tempUrl,
                                    owner.bean.businessType,
                                    owner.bean.appId)
                            .enqueue(new FileAccessUrlCallback(this));
                }
            }
        }
    }

    @Override
    public void onFail(int i, String s) {
        Logger.e("UploadAndDownloadManager CosManager uploadFile uploadResult onFail i = " + i + ", s = " + s);
        if (owner.uploadCallback != null) {
            // The storage error code i is forwarded unchanged; only the message gets a prefix.
            owner.uploadCallback.onFail(owner.uuid, i, "CosManager.uploadFile onFail, cos : " + s);
        }

        if (enableLog) {
            owner.manager.statsReporter.reportUploadFail(owner.bean, 3, false, i, s);
        }
    }

    @Override
    public void onProgress(long l, long l2) {
        // The instanceof check lets plain callbacks ignore progress. instanceof is false for null,
        // so a missing callback is skipped as well.
        if (owner.uploadCallback instanceof ICosUploadProgressCallback) {
            ((ICosUploadProgressCallback) owner.uploadCallback).onProgress(l, l2);
        }

        Logger.d("UploadAndDownloadManager CosManager uploadFile onProgress complete = " + l + ", target = " + l2 + ", uuid = " + owner.uuid);
    }
}
