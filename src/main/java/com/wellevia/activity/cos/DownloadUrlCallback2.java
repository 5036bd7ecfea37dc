/*
 * Receives the download URL resolved through CosUploadManager for a business-type download and
 * starts the byte download with it. An empty URL, or a failure to resolve one, goes straight to
 * the client callback. Otherwise a DownloadRequestParam is built, from the stats reporter's path
 * rule for the business type when there is one. CosManager.downloadBytes then runs with a
 * BusinessDownloadCallback that reads all later state from these fields.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;
import com.wellevia.cos.api.request.DownloadRequestParam;

import java.util.concurrent.CountDownLatch;

/**
 * 下载地址的回调
 * 作用：处理获取下载路径后的回调
 */

class DownloadUrlCallback2 implements CosUploadManager.DownloadUrlCallback {
    final UploadAndDownloadManager manager;
    final ICosDownloadCallback callback;
    final String uuid;
    final CosDownloadBean downloadBean;
    final Context context;
    final int type;
    final String appId;
    final String userId;
    final String fileName;
    final String cacheKey;
    final boolean reportStats;
    final CountDownLatch latch;

    DownloadUrlCallback2(UploadAndDownloadManager manager, ICosDownloadCallback call, String uuid,
                         CosDownloadBean bean, Context context, int type, String appId, String userId, String fileName,
                         String cacheKey, boolean report, CountDownLatch l) {
        this.manager = manager;
        this.callback = call;
        this.uuid = uuid;
        this.downloadBean = bean;
        this.context = context;
        this.type = type;
        this.appId = appId;
        this.userId = userId;
        this.fileName = fileName;
        this.cacheKey = cacheKey;
        this.reportStats = report;
        this.latch = l;
    }

    @Override
    public void onFail(int i, String s) {
        // The client is called directly rather than through callbackOnFail, using the bean's uuid;
        // reportStats and latch are not used on this path.
        if (callback != null) {
            callback.onFail(downloadBean.uuid, i, s);
        }
    }

    @Override
    public void onResult(String url) {
        // A null or empty URL is a -501 failure for the uuid given at construction, and nothing is
        // downloaded.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFail(uuid, -501, "getDownloadUrl error.");
            }
            return;
        }
        Logger.d("UploadAndDownloadManager downloadImageFromCos businessType downloadBytes start. ");
        DownloadRequestParam downloadRequestParam;
        // With a rule present, the full builder gets the rule's getSpamPicture and
        // getDefaultPicture values and the literal "photo".
        if (manager.statsReporter != null && manager.statsReporter.getPathRule(downloadBean.businessType) != null) {
            Logger.d("UploadAndDownloadManager mUploadBySignature getPath bean.businessType = " + downloadBean.businessType);
            downloadRequestParam =
                manager.buildDownloadParamFull(context, type, downloadBean.businessType, appId, userId, downloadBean.uniqueIdentifier,
                    manager.statsReporter.getPathRule(downloadBean.businessType).getSpamPicture(),
                    manager.statsReporter.getPathRule(downloadBean.businessType).getDefaultPicture(), "photo");
        } else {
            // Without a reporter or rule, the static builder gets the same type, business type,
            // app, user and unique identifier.
            downloadRequestParam = UploadAndDownloadManager.buildDownloadParam(manager, context, type, downloadBean.businessType, appId, userId, downloadBean.uniqueIdentifier);
        }
        CosManager.getInstance().downloadBytes(context, downloadRequestParam, url, fileName, new BusinessDownloadCallback(this));
    }
}
