/*
 * Starts a COS image upload once an upload path has been obtained. It checks the path, the
 * business type's path rule and any watermark settings, then builds the full upload parameters and
 * hands the file to CosManager with an UploadResultCallback that carries on from there. Each
 * failed check reports to the caller's callback, if any, and stops: -503 for a missing path or
 * rule, -502 for incomplete watermark settings. The fields hold the request context that
 * UploadResultCallback and UploadCheckResultCallback read later.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;

class UploadUrlCallback implements ICosGetUploadUrlCallback {


    final UploadAndDownloadManager manager;

    final CosUploadBean bean;

    final ICosUploadParamCallback callback;

    /**
     * Identifier sent with every caller callback from this class and from UploadResultCallback.
     */
    final String uuid;

    final Context context;

    final GameUserInfo info;

    final String filePath;

    UploadUrlCallback(UploadAndDownloadManager manager, CosUploadBean bean, ICosUploadParamCallback callback, String uuid, Context context, GameUserInfo info, String filePath) {
        this.manager = manager;
        this.bean = bean;
        this.callback = callback;
        this.uuid = uuid;
        this.context = context;
        this.info = info;
        this.filePath = filePath;
    }

    @Override
    public void onFail(int code, String msg) {
        if (callback != null) {
            callback.onFail(uuid, code, "CosManager.uploadImage getCosUploadUrl onFail, msg : " + msg);
        }
    }

    @Override
    public void onSuccess(String uploadPath) {
        String uploadPath2 = uploadPath;
        // The request goes on if either the received path or bean.uploadUrl is non-empty.
        if (TextUtils.isEmpty(uploadPath2) && TextUtils.isEmpty(this.bean.uploadUrl)) {
            if (this.callback != null) {
                this.callback.onFail(this.uuid, -503, "CosManager.uploadImage getCosUploadUrl url is empty. ");
            }
            return;
        }
        Logger.d("UploadAndDownloadManager uploadImage getCosUploadUrl onSuccess. url = " + uploadPath2 + ", pathPrefix = " + this.bean.uploadUrl);
        CosUploadPathRule cosUploadPathRule = this.manager.statsReporter.getPathRule(this.bean.businessType);
        if (cosUploadPathRule == null) {
            if (this.callback != null) {
                this.callback.onFail(this.uuid, -503, "CosManager.uploadImage getCosUploadUrl cosUploadPathRule is empty. ");
            }
            return;
        }
        // isEnableLog is compared with 1, so any other value turns off stats reporting for this
        // upload.
        boolean enableLog = 1 == cosUploadPathRule.isEnableLog();
        // A watermark requires all five rule values (gravity, dx, dy, dissolve and blogo) to be
        // non-empty; without a watermark they are not checked.
        if (!TextUtils.isEmpty(this.bean.waterMark) && (TextUtils.isEmpty(cosUploadPathRule.getGravity()) || TextUtils.isEmpty(cosUploadPathRule.getDx()) || TextUtils.isEmpty(cosUploadPathRule.getDy()) || TextUtils.isEmpty(cosUploadPathRule.getDissolve()) || TextUtils.isEmpty(cosUploadPathRule.getBlogo()))) {
            if (this.callback != null) {
                this.callback.onFail(this.uuid, -502, "CosManager.uploadImage getCosUploadUrl waterMark. waterMark params error.");
            }
            return;
        }
        int mustUpload = cosUploadPathRule.getIsMustUpload();
        // A non-empty bean.uploadUrl overrides the received path, so the upload then targets
        // uploadUrl on the rule's host.
        if (!TextUtils.isEmpty(this.bean.uploadUrl)) {
            uploadPath2 = this.bean.uploadUrl;
        }
        Logger.d("UploadAndDownloadManager CosManager uploadImage filePath start.");
        // The upload URL joins the rule's host with the chosen path via buildHttpsUrl. The
        // watermark URL is built from the bean's watermark, its extended rule and the path rule,
        // and the rule also supplies bucket ACL, cloud type and config.
        CosManager.getInstance().uploadImage(this.context, UploadAndDownloadManager.getInstance().generateUploadParamFull(this.bean, this.info, "", this.manager.statsReporter.buildHttpsUrl(cosUploadPathRule.getHost(), uploadPath2), UploadAndDownloadManager.buildWatermarkUrl(this.manager, this.bean.waterMark, this.bean.watermarkRuleExtend, cosUploadPathRule), "", 0L, cosUploadPathRule.getBucketAcl(), cosUploadPathRule.getCloudType(), this.manager.statsReporter.toRuleConfig(cosUploadPathRule)), this.filePath, new UploadResultCallback(this, mustUpload, enableLog));
    }
}
