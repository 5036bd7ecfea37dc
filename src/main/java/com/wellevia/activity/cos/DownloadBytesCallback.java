/*
 * Handles the bytes of a COS download and keeps everything needed to answer the request. Without
 * needFilePath, the bytes are cached synchronously and returned at once. With needFilePath, they
 * are always put into the disk cache asynchronously. If the bean also names a filePath,
 * SaveImageTask writes them there on a worker thread and answers the client, and
 * CacheWriteCallback stays silent; otherwise CacheWriteCallback answers. Missing bytes and
 * transport failures become failures.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.cache.DiskCacheManager;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.thread.ThreadExecutor;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * 下载字节流的回调
 * 作用：处理下载字节流后的回调
 */

class DownloadBytesCallback extends CosTaskCallBack<byte[]> {
    final UploadAndDownloadManager manager;
    final CosDownloadBean downloadBean;
    final String uuid;
    final Context context;
    final ICosDownloadCallback callback;
    final boolean reportStats;
    /**
     * Handed to every callbackOnSuccess and callbackOnFail call, together with the manager and
     * reportStats.
     */
    final CountDownLatch latch;
    final String cacheKey;

    DownloadBytesCallback(UploadAndDownloadManager manager, CosDownloadBean bean, String uuid,
                          Context context, ICosDownloadCallback call, boolean report, CountDownLatch l, String key) {
        this.manager = manager;
        this.downloadBean = bean;
        this.uuid = uuid;
        this.context = context;
        this.callback = call;
        this.reportStats = report;
        this.latch = l;
        this.cacheKey = key;
    }

    @Override
    public void onSuccess(byte[] bytes) {
        Logger.d("UploadAndDownloadManager CosRequestQueue resultUrl onSuccess bytes = " + bytes + ", needFilePath = " + downloadBean.needFilePath + ", bean.filePath = " + downloadBean.filePath + ", finalUUID = " + uuid);
        // Null or empty bytes give -502 "downloadResult is wrong".
        if (bytes != null && bytes.length > 0) {
            if (downloadBean.needFilePath) {
                // Decides which side reports the result: true means SaveImageTask's tasks, false
                // means CacheWriteCallback.
                boolean hasFilePathMark = !TextUtils.isEmpty(downloadBean.filePath);
                if (hasFilePathMark) {
                    // The manager's fileCache builds the target path from the bean's filePath and
                    // URL.
                    String filePath = manager.fileCache.buildNamedPath(context, downloadBean.filePath, downloadBean.url);
                    File targetFile = new File(filePath);
                    Logger.d("UploadAndDownloadManager downloadImageFromCos filePath. namedFilePath = " + filePath);
                    // The parent directory must exist before the worker thread writes. If it can't
                    // be created, the request fails here with -502. The cache write below still
                    // runs with the path flag set, so the cache sends no second result.
                    if (FileUtils2.ensureDir(targetFile.getParentFile())) {
                        ThreadExecutor.execute(new SaveImageTask(this, filePath, targetFile, bytes));
                    } else {
                        UploadAndDownloadManager.callbackOnFail(manager, callback, downloadBean, -502, "Image downloadBytes : " + filePath + " mkdir fail.", reportStats, latch);
                    }
                }
                // 磁盘缓存
                DiskCacheManager.getInstance().putAsync(cacheKey, downloadBean.url, bytes, new CacheWriteCallback(this, hasFilePathMark));
            } else {
                DiskCacheManager.getInstance().put(cacheKey, bytes);
                UploadAndDownloadManager.callbackOnSuccess(manager, callback, downloadBean, "", bytes, reportStats, latch);
            }
        } else {
            UploadAndDownloadManager.callbackOnFail(manager, callback, downloadBean, -502, "downloadResult is wrong", reportStats, latch);
        }
    }

    @Override
    public void onFail(int i, String s) {
        Logger.e("UploadAndDownloadManager CosRequestQueue resultUrl onFail i = " + i + ", s = " + s);
        // The COS code i is passed through as the failure code.
        UploadAndDownloadManager.callbackOnFail(manager, callback, downloadBean, i, "CosManager.downloadBytes resultUrl onFail, cos : " + s, reportStats, latch);
    }

    @Override
    public void onProgress(long complete, long target) {
        // Progress is only logged; the client callback gets no progress from this path.
        Logger.e("UploadAndDownloadManager CosManager downloadImageFromCos onProgress complete = " + complete + ", target = " + target + ", uuid = " + uuid);
    }
}
