/*
 * Receives the outcome of DownloadBytesCallback's asynchronous disk-cache write. It gives the
 * client its final result only when the bean had no named file path. With a named path,
 * SaveImageTask and its reporters answer instead, so both methods here do nothing.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.callback.DataCallBack;
import com.wellevia.activity.utils.Logger;

import java.io.File;

/**
 * 磁盘缓存写入回调
 */
class CacheWriteCallback implements DataCallBack {
    final DownloadBytesCallback downloadCallback;
    /**
     * True when the bean carried a non-empty filePath; DownloadBytesCallback sets it from
     * hasFilePathMark.
     */
    final boolean hasFilePath;

    CacheWriteCallback(DownloadBytesCallback call, boolean hasPath) {
        this.downloadCallback = call;
        this.hasFilePath = hasPath;
    }

    @Override
    public void onError(String ext, String result) {
        // Skipping this case keeps the client from getting a second result on top of
        // SaveImageTask's.
        if (!hasFilePath) {
            DownloadBytesCallback urlCallback = downloadCallback;
            UploadAndDownloadManager.callbackOnFail(urlCallback.manager, urlCallback.callback, urlCallback.downloadBean, -502, "ImageCacheManager cache fail, ImageCacheManager : " + result, urlCallback.reportStats, urlCallback.latch);
        }
    }

    @Override
    public void onSuccess(String ext, String filePath, byte[] bytes) {
        if (!hasFilePath) {
            // A cache success is confirmed by checking that the file really exists; a missing file
            // becomes -502.
            if (new File(filePath).exists()) {
                DownloadBytesCallback urlCallback = downloadCallback;
                UploadAndDownloadManager.callbackOnSuccess(urlCallback.manager, urlCallback.callback, urlCallback.downloadBean, filePath, urlCallback.manager.lock, urlCallback.reportStats, urlCallback.latch);
            } else {
                Logger.d("UploadAndDownloadManager ImageCacheManager cache fail");
                DownloadBytesCallback urlCallback = downloadCallback;
                UploadAndDownloadManager.callbackOnFail(urlCallback.manager, urlCallback.callback, urlCallback.downloadBean, -502, "ImageCacheManager cache fail", urlCallback.reportStats, urlCallback.latch);
            }
        }
    }
}
