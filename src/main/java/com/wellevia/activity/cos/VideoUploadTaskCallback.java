/*
 * Receives the storage result of a video upload started by VideoUploadUrlCallback and passes it on
 * in several directions. A missing result or empty access URL becomes a -502 failure. Otherwise
 * stats are reported when logging is on, the caller receives the cover, access URL and JSON info,
 * and results flagged isUploadUrl == 1 are registered with the server through putAsset. Failures
 * and progress are forwarded to the caller, and uuid, bean, context and callback are read from the
 * owner.
 */
package com.wellevia.activity.cos;

import android.text.TextUtils;

import com.wellevia.activity.cos.callback.ICosUploadVideoProgressParamCallback;
import com.wellevia.activity.net.ActivityApiRequests;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.result.UploadVideoResult;

class VideoUploadTaskCallback extends CosTaskCallBack<UploadVideoResult> {

    final VideoUploadUrlCallback owner;
    final int mustUpload;
    final boolean enableLog;

    VideoUploadTaskCallback(VideoUploadUrlCallback videoUploadUrlCallback, int i, boolean z) {
        owner = videoUploadUrlCallback;
        mustUpload = i;
        enableLog = z;
    }

    @Override
    public void onSuccess(UploadVideoResult uploadVideoResult) {
        Logger.d("UploadAndDownloadManager uploadVideoFromPath uploadVideo onSuccess.");
        // On this path an empty access URL counts as a failure, and no stats are reported for it.
        if (uploadVideoResult == null || TextUtils.isEmpty(uploadVideoResult.accessUrl)) {
            Logger.d("UploadAndDownloadManager uploadVideoFromPath uploadVideo uploadVideoResult = " + uploadVideoResult);

            if (owner.callback != null) {
                owner.callback.onFail(owner.uuid, -502, "upload video accessUrl error.");
            }
            return;
        }

        Logger.d("UploadAndDownloadManager uploadVideoFromPath uploadVideo onSuccess. mustUpload = " + mustUpload);
        // Stats are reported before the caller is notified. This video path passes 2 as the type
        // value.
        if (enableLog) {
            owner.manager.statsReporter.reportUploadSuccess(owner.bean, uploadVideoResult.accessUrl, 2, false);
        }

        if (owner.callback != null) {
            // 视频封面
            String videoCover = "";
            if (!TextUtils.isEmpty(uploadVideoResult.videoCover)) {
                videoCover = uploadVideoResult.videoCover;
            }
            Logger.d("UploadAndDownloadManager onSuccess uploadVideoResult.accessUrl = " + uploadVideoResult.accessUrl + ", uploadVideoResult.jsonInfo = " + uploadVideoResult.jsonInfo);
            owner.callback.onSuccess(owner.uuid, videoCover, uploadVideoResult.accessUrl, null == uploadVideoResult.jsonInfo ? "" : uploadVideoResult.jsonInfo);
        }

        // 资源存储到服务端
        Logger.d("UploadAndDownloadManager uploadVideoFromPath uploadVideo uploadVideoResult.isUploadUrl = " + uploadVideoResult.isUploadUrl);
        // Registration depends only on isUploadUrl, and the owner's uuid is sent as it is.
        if (uploadVideoResult.isUploadUrl == 1) {
            ActivityApiRequests.putAsset(
                            owner.context,
                            owner.uuid,
                            uploadVideoResult.accessUrl,
                            owner.bean.businessType,
                            owner.bean.appId)
                    .enqueue(new VideoAccessUrlCallback(this));
        }
    }

    @Override
    public void onFail(int i, String s) {
        Logger.e("UploadAndDownloadManager CosManager uploadVideo onFail i = " + i + ", s = " + s + ", uuid = " + owner.uuid);
        if (owner.callback != null) {
            // The storage error code i is forwarded unchanged; only the message gets a prefix.
            owner.callback.onFail(owner.uuid, i, "upload video error, cos : " + s);
        }

        if (enableLog) {
            // Failure stats use the same type 2 and false flag as success stats.
            owner.manager.statsReporter.reportUploadFail(owner.bean, 2, false, i, s);
        }
    }

    @Override
    public void onProgress(long l, long l2) {
        // Only callbacks that implement ICosUploadVideoProgressParamCallback receive updates.
        // instanceof is false for null, so a missing callback is skipped.
        if (owner.callback instanceof ICosUploadVideoProgressParamCallback) {
            ((ICosUploadVideoProgressParamCallback) owner.callback).onProgress(l, l2);
        }

        Logger.d("UploadAndDownloadManager CosManager uploadVideo onProgress complete = " + l + ", target = " + l2 + ", uuid = " + owner.uuid);
    }
}
