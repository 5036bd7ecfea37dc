/*
 * Handles the outcome of fetching an image from bean.url. A failure falls back to
 * downloadImageFromCos with the same request context. A success fills in the bean's uuid, then
 * either reports success directly or, when the caller asked for a file at bean.filePath, copies
 * the bytes into the file cache on a background thread through WriteFileTask. WriteFileTask reads
 * manager, callback, bean, notifyCaller and latch back from this object to post its result.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.callback.FileCallBack;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.thread.ThreadExecutor;

import java.io.File;
import java.util.concurrent.CountDownLatch;

class ImageDownloadCallback implements FileCallBack {

    final UploadAndDownloadManager manager;
    final CosDownloadBean bean;
    final Context context;

    final ICosDownloadCallback callback;
    final boolean notifyCaller;
    final CountDownLatch latch;
    /**
     * prefix, suffix, index, extra1 and extra2 are used only for the fallback download in onError.
     */
    final String prefix;
    final String suffix;
    final int index;
    final String extra1;
    final String extra2;

    ImageDownloadCallback(UploadAndDownloadManager manager, CosDownloadBean bean, Context context, ICosDownloadCallback callback, boolean notifyCaller, CountDownLatch latch, String prefix, String suffix, int index, String extra1, String extra2) {
        this.manager = manager;
        this.bean = bean;
        this.context = context;
        this.callback = callback;
        this.notifyCaller = notifyCaller;
        this.latch = latch;
        this.prefix = prefix;
        this.suffix = suffix;
        this.index = index;
        this.extra1 = extra1;
        this.extra2 = extra2;
    }

    @Override
    public void onError(String error) {
        // The error text is only logged; the fallback uses bean.url and the stored request
        // context.
        Logger.d("UploadAndDownloadManager ImageCacheManager onFail. url = " + error + ", bean.url = " + this.bean.url);
        UploadAndDownloadManager.downloadImageFromCos(this.manager, this.context, this.prefix, this.bean.url, this.suffix, this.index, this.bean, this.extra1, this.extra2, this.callback, this.latch);
    }

    @Override
    public void onComplete(String filename, String filePath, byte[] bytes) {
        Logger.d("UploadAndDownloadManager downloadImageUrl ImageCacheManager onSucceed.");
        // uuid priority: an existing bean.uuid is kept, else the non-empty filename, else
        // bean.customFileName. For example, an empty bean.uuid with filename "a.png" gives uuid
        // "a.png".
        String uuid = this.bean.uuid;
        if (TextUtils.isEmpty(uuid)) {
            if (TextUtils.isEmpty(filename)) {
                uuid = this.bean.customFileName;
            } else {
                uuid = filename;
            }
        }
        this.bean.uuid = uuid;
        Logger.d("UploadAndDownloadManager downloadImageUrl filePath. bean.needFilePath = " + this.bean.needFilePath + ", bean.filePath = " + this.bean.filePath + ", path = " + filePath + ", isEnableCalculateTime = " + this.bean.isEnableCalculateTime());
        // Without needFilePath, or with no filePath, the downloaded file path and bytes go
        // straight to the caller.
        if (!this.bean.needFilePath || TextUtils.isEmpty(this.bean.filePath)) {
            UploadAndDownloadManager.callbackOnSuccess(this.manager, this.callback, this.bean, filePath, bytes, this.notifyCaller, this.latch);
            return;
        }
        // The manager's fileCache derives the cache path from the requested filePath and the URL.
        final String cachePath = this.manager.fileCache.getCachePath(this.context, this.bean.filePath, this.bean.url);
        final File namedFile = new File(cachePath);
        File targetFile = new File(filePath);
        Logger.d("UploadAndDownloadManager downloadImageUrl filePath. namedFile.length() = " + namedFile.length());
        // The copy is skipped when a file of the same length already sits at the cache path.
        // Success is then reported with the downloaded filePath, not the cache path.
        if (!namedFile.exists() || namedFile.length() != targetFile.length()) {
            Logger.d("UploadAndDownloadManager createOrExistsDir. namedFile.length() = " + namedFile.getParentFile());
            // The parent directory must exist before WriteFileTask writes into it; if it cannot be
            // created, the request fails with -502 and the cache path in the message.
            if (FileUtils2.createOrExistsDir(namedFile.getParentFile())) {
                // Writing runs off this thread, and WriteFileTask posts the outcome back via
                // runOnMainThread, so this method returns before the request completes.
                ThreadExecutor.execute(new WriteFileTask(this, cachePath, namedFile, bytes));
            } else {
                UploadAndDownloadManager.callbackOnFail(this.manager, this.callback, this.bean, -502, "Image downloadBytes : " + cachePath + " mkdir fail.", this.notifyCaller, this.latch);
            }
        } else {
            UploadAndDownloadManager.callbackOnSuccess(this.manager, this.callback, this.bean, filePath, bytes, this.notifyCaller, this.latch);
        }
    }
}
