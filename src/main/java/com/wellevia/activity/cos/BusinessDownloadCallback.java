/*
 * Handles the bytes of a business-type download started by DownloadUrlCallback2, and reads all
 * request state from that object: manager, client callback, bean, cache key, stats flag and latch.
 * Non-empty bytes go into the disk cache. If the bean needs a file path, the asynchronous put
 * hands completion to CacheResultCallback. Otherwise the bytes are returned at once. Empty or null
 * bytes, and transport failures, end in callbackOnFail.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.cache.DiskCacheManager;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;

/**
 * 下载字节流的回调 - 通用业务
 */
class BusinessDownloadCallback extends CosTaskCallBack<byte[]> {
    /**
     * Holds all request state; CacheResultCallback also reaches it through this field.
     */
    final DownloadUrlCallback2 urlCallback;

    BusinessDownloadCallback(DownloadUrlCallback2 call) {
        this.urlCallback = call;
    }

    @Override
    public void onSuccess(byte[] bytes) {
        Logger.d("UploadAndDownloadManager CosRequestQueue businessType onSuccess bytes = " + bytes + ", needFilePath = " + urlCallback.downloadBean.needFilePath);
        // A zero-length array counts as a broken download and is reported as -502.
        if (bytes != null && bytes.length > 0) {
            if (urlCallback.downloadBean.needFilePath) {
                DiskCacheManager.getInstance().putAsync(urlCallback.cacheKey, urlCallback.downloadBean.url, bytes, new CacheResultCallback(this));
            } else {
                // The put is synchronous, so the cache holds the bytes before the client is told;
                // the empty string passed next means no file path.
                DiskCacheManager.getInstance().put(urlCallback.cacheKey, bytes);
                UploadAndDownloadManager.callbackOnSuccess(urlCallback.manager, urlCallback.callback, urlCallback.downloadBean, "", bytes, urlCallback.reportStats, urlCallback.latch);
            }
        } else {
            UploadAndDownloadManager.callbackOnFail(urlCallback.manager, urlCallback.callback, urlCallback.downloadBean, -502, "downloadResult is wrong", urlCallback.reportStats, urlCallback.latch);
        }
    }

    @Override
    public void onFail(int i, String s) {
        Logger.e("UploadAndDownloadManager CosRequestQueue businessType onFail i = " + i + ", s = " + s);
        // The COS error code i is kept and its message is appended.
        UploadAndDownloadManager.callbackOnFail(urlCallback.manager, urlCallback.callback, urlCallback.downloadBean, i, "CosManager.downloadBytes uniFileName onFail, cos : " + s, urlCallback.reportStats, urlCallback.latch);
    }
}
