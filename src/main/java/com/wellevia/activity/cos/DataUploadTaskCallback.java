/*
 * Final stage of a byte-array upload: it receives CosManager's result for the request set up by
 * DataUploadCallback. The caller callback, uuid, bean and context are read through the parent, so
 * this class adds only the two path-rule flags. On success the caller gets the access url first,
 * then stats are reported if logging is on, and a putAsset request registers the url with the
 * server when the result asks for it. Failures are forwarded to the caller and, with logging on,
 * reported.
 */
package com.wellevia.activity.cos;

import android.text.TextUtils;

import com.wellevia.activity.cos.callback.ICosUploadProgressCallback;
import com.wellevia.activity.net.ActivityApiRequests;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.result.UploadResult;

class DataUploadTaskCallback extends CosTaskCallBack<UploadResult> {
    final /*package*/ DataUploadCallback parent;
    /*package*/ final int mustUpload;
    /*package*/ final boolean enableLog;

    /*package*/ DataUploadTaskCallback(DataUploadCallback parent, int mustUpload, boolean enableLog) {
        this.parent = parent;
        this.mustUpload = mustUpload;
        this.enableLog = enableLog;
    }

    /**
     * The caller hears of success even when the result is null or has no access url; in that case
     * the url passed on is the empty string.
     */
    @Override
    public void onSuccess(UploadResult uploadResult) {
        Logger.d("UploadAndDownloadManager CosManager uploadFile onSuccess uploadResult = " + uploadResult);
        String accessUrl = "";
        if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
            accessUrl = uploadResult.accessUrl;
        }

        // mustUpload is only logged here and does not change the flow.
        Logger.d("UploadAndDownloadManager CosManager uploadFile tempUrl = " + accessUrl + ", mustUpload = " + this.mustUpload);

        if (this.parent.uploadCallback != null) {
            this.parent.uploadCallback.onSuccess(this.parent.uuid, accessUrl);
        }

        if (this.enableLog) {
            this.parent.manager.statsReporter.reportUploadSuccess(this.parent.bean, accessUrl, 3, false);
        }

        if (uploadResult != null) {
            Logger.d("UploadAndDownloadManager uploadFile uploadResult.isUploadUrl = " + uploadResult.isUploadUrl);

            // Registration needs a non-empty uuid and isUploadUrl equal to 1; its response is only
            // logged, so a failed registration never reaches the caller.
            if (!TextUtils.isEmpty(this.parent.uuid) && uploadResult.isUploadUrl == 1) {
                ActivityApiRequests.putAsset(this.parent.context, this.parent.uuid, accessUrl, this.parent.bean.businessType, this.parent.bean.appId).enqueue(new UploadReportCallback(this));
            }
        }

    }

    @Override
    public void onProgress(long progress, long target) {
        // Progress reaches only callers that also implement the progress interface; plain upload
        // callbacks get nothing.
        if (this.parent.uploadCallback instanceof ICosUploadProgressCallback) {
            ((ICosUploadProgressCallback) this.parent.uploadCallback).onProgress(progress, target);
        }

        // Logged at error level on every progress tick.
        Logger.e("UploadAndDownloadManager CosManager uploadFile onProgress complete = " + progress + ", target = " + target + ", uuid = " + this.parent.uuid);
    }

    @Override
    public void onFail(int i, String s) {
        Logger.e("UploadAndDownloadManager CosManager uploadFile uploadResult onFail i = " + i + ", s = " + s);
        // The caller is told before stats reporting; the storage error code is kept and the
        // message is prefixed.
        if (this.parent.uploadCallback != null) {
            this.parent.uploadCallback.onFail(this.parent.uuid, i, "CosManager.uploadFile onFail, cos : " + s);
        }

        if (this.enableLog) {
            this.parent.manager.statsReporter.reportUploadFail(this.parent.bean, 3, false, i, s);
        }

    }
}
