/*
 * Second stage of an upload from a file path: it takes the answer to an upload-url request,
 * chooses the storage path and starts the upload. On success it looks up the path rule for the
 * bean's business type, uses the bean's own uploadUrl when set and the fetched url otherwise, and
 * rewrites that path with the rule's host. CosManager then uploads the file, and
 * FileUploadTaskCallback receives the result along with the rule's mustUpload and enableLog
 * values. Failures before the upload go to the caller's ICosUploadCallback with the uuid.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;

/**
 * Keeps the request state across the asynchronous url request; the steps match DataUploadCallback,
 * except that a path is uploaded instead of bytes.
 */
class FileUploadCallback implements ICosGetUploadUrlCallback {
    /*package*/ final UploadAndDownloadManager manager;
    final /*package*/ CosUploadBean bean;
    final /*package*/ ICosUploadCallback uploadCallback;
    final /*package*/ String uuid;
    final /*package*/ Context context;
    final /*package*/ GameUserInfo userInfo;
    final /*package*/ String filePath;

    /*package*/ FileUploadCallback(UploadAndDownloadManager manager, CosUploadBean bean, ICosUploadCallback uploadCallback, String uuid, Context context, GameUserInfo userInfo, String filePath) {
        this.manager = manager;
        this.bean = bean;
        this.uploadCallback = uploadCallback;
        this.uuid = uuid;
        this.context = context;
        this.userInfo = userInfo;
        this.filePath = filePath;
    }

    @Override
    public void onFail(int i, String s) {
        // With a null caller callback the failure is dropped; the url request's code passes
        // through unchanged and only the message is prefixed.
        if (this.uploadCallback != null) {
            this.uploadCallback.onFail(this.uuid, i, "CosManager.uploadFile getCosUploadUrl onFail, msg : " + s);
        }
    }

    @Override
    public void onSuccess(String url) {
        // Ends with -503 only when neither the fetched url nor bean.uploadUrl has text; either one
        // alone is enough to go on.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(this.bean.uploadUrl)) {
            if (this.uploadCallback != null) {
                this.uploadCallback.onFail(this.uuid, -503, "CosManager.uploadFile getCosUploadUrl url is empty. ");
            }
        } else {
            String tempUrl = url;
            Logger.d("UploadAndDownloadManager uploadFile getCosUploadUrl onSuccess. url = " + tempUrl + ", pathPrefix = " + this.bean.uploadUrl);

            // A missing rule for this business type stops the upload with -503, because the host,
            // ACL and cloud type all come from it.
            CosUploadPathRule cosUploadPathRule = this.manager.statsReporter.getPathRule(this.bean.businessType);
            if (cosUploadPathRule == null) {
                if (this.uploadCallback != null) {
                    this.uploadCallback.onFail(this.uuid, -503, "CosManager.uploadImage getCosUploadUrl cosUploadPathRule is empty. ");
                }

                return;
            }
            // enableLog is true only when the rule returns 1; both values go on to the task
            // callback.
            int mustUpload = cosUploadPathRule.getIsMustUpload();
            boolean enableLog = cosUploadPathRule.isEnableLog() == 1;
            // The bean's own upload url takes precedence over the fetched one
            String url2 = this.bean.uploadUrl;
            // Example: an empty bean.uploadUrl and a fetched "x/y.mp4" give url2 "x/y.mp4"; a set
            // bean.uploadUrl wins over the fetched url.
            if (TextUtils.isEmpty(url2)) {
                url2 = tempUrl;
            }

            // The host from the rule is applied before the path goes into the upload parameters.
            url2 = this.manager.statsReporter.buildHttpsUrl(cosUploadPathRule.getHost(), url2);

            Logger.d("UploadAndDownloadManager uploadFile filePath start.");
            // Parameters come from the manager singleton with empty strings and 0L in the unused
            // slots; the file at filePath is then uploaded.
            CosManager.getInstance().uploadFile(this.context, UploadAndDownloadManager.getInstance().generateUploadParamFull(this.bean, this.userInfo, "", url2, "", "", 0L, cosUploadPathRule.getBucketAcl(), cosUploadPathRule.getCloudType(), this.manager.statsReporter.toRuleConfig(cosUploadPathRule)), this.filePath, new FileUploadTaskCallback(this, mustUpload, enableLog));
        }
    }
}
