/*
 * Completes the file-path branch of BusinessDownloadCallback once DiskCacheManager finishes its
 * asynchronous write. If the reported path exists on disk, the result is a success carrying that
 * path. A cache error or a missing file becomes a -502 failure. All request state comes from the
 * DownloadUrlCallback2 behind the business callback.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.callback.DataCallBack;
import com.wellevia.activity.utils.Logger;

import java.io.File;

/**
 * 通用下载缓存结果回调
 */
class CacheResultCallback implements DataCallBack {
    final BusinessDownloadCallback businessCallback;

    CacheResultCallback(BusinessDownloadCallback call) {
        this.businessCallback = call;
    }

    @Override
    public void onError(String ext, String result) {
        DownloadUrlCallback2 urlCallback = businessCallback.urlCallback;
        UploadAndDownloadManager.callbackOnFail(urlCallback.manager, urlCallback.callback, urlCallback.downloadBean, -502, "ImageCacheManager cache fail, ImageCacheManager : " + result, urlCallback.reportStats, urlCallback.latch);
    }

    @Override
    public void onSuccess(String ext, String filePath, byte[] bytes) {
        // A success report from the cache is not enough; the file is checked on disk before the
        // path is handed out.
        if (new File(filePath).exists()) {
            DownloadUrlCallback2 urlCallback = businessCallback.urlCallback;
            UploadAndDownloadManager.callbackOnSuccess(urlCallback.manager, urlCallback.callback, urlCallback.downloadBean, filePath, urlCallback.manager.lock, urlCallback.reportStats, urlCallback.latch);
        } else {
            Logger.d("UploadAndDownloadManager ImageCacheManager cache fail");
            DownloadUrlCallback2 urlCallback = businessCallback.urlCallback;
            UploadAndDownloadManager.callbackOnFail(urlCallback.manager, urlCallback.callback, urlCallback.downloadBean, -502, "ImageCacheManager cache fail", urlCallback.reportStats, urlCallback.latch);
        }
    }
}
