/*
 * First callback in the download chain. It receives the URL lookup from the request queue, stores
 * a non-empty result on the bean, and asks the stats reporter for the download URL with a
 * CutRuleCallback that continues the download. Errors and empty results end the request through
 * UploadAndDownloadManager.callbackOnFail. The fields are the full request context, read later by
 * CutRuleCallback and passed to the failure report.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.net.CosRequestQueue;
import com.wellevia.activity.utils.Logger;

import java.util.concurrent.CountDownLatch;

class DownloadUrlCallback implements CosRequestQueue.DownloadCallback {

    final UploadAndDownloadManager manager;
    final CosDownloadBean bean;
    final Context context;
    final int index;
    final String tag;
    final String subTag;
    final ICosDownloadCallback callback;
    /**
     * notifyCaller and latch are passed unchanged to every callbackOnFail call from this class.
     */
    final boolean notifyCaller;
    final CountDownLatch latch;

    DownloadUrlCallback(UploadAndDownloadManager manager, CosDownloadBean bean, Context context, int index, String tag, String subTag, ICosDownloadCallback callback, boolean notifyCaller, CountDownLatch latch) {
        this.manager = manager;
        this.bean = bean;
        this.context = context;
        this.index = index;
        this.tag = tag;
        this.subTag = subTag;
        this.callback = callback;
        this.notifyCaller = notifyCaller;
        this.latch = latch;
    }

    @Override
    public void onError(Throwable error) {
        // Any throwable maps to code -503; the throwable itself is not forwarded.
        UploadAndDownloadManager.callbackOnFail(this.manager, this.callback, this.bean, -503, "network request error", this.notifyCaller, this.latch);
    }

    @Override
    public void onSuccess(String result) {
        Logger.d("UploadAndDownloadManager ImageCacheManager onSuccess. result = " + result);
        // A null or empty result goes to the -502 failure below instead of continuing.
        if (!TextUtils.isEmpty(result)) {
            this.bean.url = result;
            // The chain continues asynchronously, so this method returns before the request
            // completes.
            this.manager.statsReporter.getDownloadUrl(this.context, this.bean.businessType, this.bean.customFileName, this.bean.pathPrefix, new CutRuleCallback(this));
            return;
        }
        UploadAndDownloadManager.callbackOnFail(this.manager, this.callback, this.bean, -502, "uuid: can't get url from server", this.notifyCaller, this.latch);
    }
}
