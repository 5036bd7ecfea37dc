/*
 * Continues a video upload after the upload URL lookup. It checks that some URL is available, that
 * the business type has a path rule, and that a requested watermark has all of its rule
 * parameters, failing with -503 or -502 otherwise. It then builds the upload parameters from the
 * bean, the user info and the rule, and starts CosManager.uploadVideo from bean.filePath. A
 * VideoUploadTaskCallback carries the rule's mustUpload and logging switch, and reads this
 * object's uuid, bean, context and callback.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoParamCallback;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;

/**
 * UploadAndDownloadManager.uploadVideoFromPath 回调类
 */
class VideoUploadUrlCallback implements ICosGetUploadUrlCallback {

    final UploadAndDownloadManager manager;
    final CosUploadBean bean;
    final ICosUploadVideoParamCallback callback;
    final String uuid;
    final Context context;
    final GameUserInfo info;

    VideoUploadUrlCallback(UploadAndDownloadManager manager, CosUploadBean bean, ICosUploadVideoParamCallback callback, String uuid, Context context, GameUserInfo info) {
        this.manager = manager;
        this.bean = bean;
        this.callback = callback;
        this.uuid = uuid;
        this.context = context;
        this.info = info;
    }

    @Override
    public void onFail(int code, String msg) {
        // The lookup's code is passed through; only the message gets a prefix.
        if (callback != null) {
            callback.onFail(uuid, code, "CosManager.uploadVideoFromPath getCosUploadUrl onFail, msg : " + msg);
        }
    }

    @Override
    public void onSuccess(String url) {
        // It fails only when both are empty. A set bean.uploadUrl alone is enough to continue.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(bean.uploadUrl)) {
            if (callback != null) {
                callback.onFail(uuid, -503, "CosManager.uploadVideoFromPath getCosUploadUrl url is empty. ");
            }
            return;
        }

        Logger.d("UploadAndDownloadManager uploadVideoFromPath getCosUploadUrl onSuccess. url = " + url + ", pathPrefix = " + bean.uploadUrl);

        // The path rule is looked up by businessType. Without a rule there is no host, ACL or
        // cloud type, so -503 is reported.
        CosUploadPathRule cosUploadPathRule = manager.statsReporter.getPathRule(bean.businessType);
        if (cosUploadPathRule == null) {
            if (callback != null) {
                callback.onFail(uuid, -503, "CosManager.uploadImage getCosUploadUrl cosUploadPathRule is empty. ");
            }
            return;
        }

        // An isEnableLog value of 1 turns on stats reporting in VideoUploadTaskCallback; any other
        // value leaves it off.
        boolean uploadResultRequet = cosUploadPathRule.isEnableLog() == 1;

        // With a watermark, each of gravity, dx, dy, dissolve and blogo must be non-empty; for
        // example, an empty dissolve fails with -502. Without a watermark, these fields are not
        // checked.
        if (!TextUtils.isEmpty(bean.waterMark)
                && (TextUtils.isEmpty(cosUploadPathRule.getGravity())
                || TextUtils.isEmpty(cosUploadPathRule.getDx())
                || TextUtils.isEmpty(cosUploadPathRule.getDy())
                || TextUtils.isEmpty(cosUploadPathRule.getDissolve())
                || TextUtils.isEmpty(cosUploadPathRule.getBlogo()))) {
            if (callback != null) {
                callback.onFail(uuid, -502, "CosManager.uploadImage getCosUploadUrl waterMark. waterMark params error.");
            }
            return;
        }

        // Passed to the task callback, which only writes it to the log.
        int mustUpload = cosUploadPathRule.getIsMustUpload();

        // 以CosUploadBean传入地址为主，为空时以后台返回为准
        String url1 = url;
        if (!TextUtils.isEmpty(bean.uploadUrl)) {
            url1 = bean.uploadUrl;
        }

        Logger.d("UploadAndDownloadManager uploadVideoFromPath uploadVideo start.");
        // The video is read from bean.filePath, not from a byte array. buildHttpsUrl combines the
        // rule's host with the chosen path.
        CosManager.getInstance().uploadVideo(context,
                UploadAndDownloadManager.getInstance()
                        .generateUploadParamFull(bean, info, "",
                                manager.statsReporter.buildHttpsUrl(cosUploadPathRule.getHost(), url1),
                                UploadAndDownloadManager.buildWatermarkUrl(manager, bean.waterMark, bean.watermarkRuleExtend, cosUploadPathRule),
                                "",
                                0L,
                                cosUploadPathRule.getBucketAcl(),
                                cosUploadPathRule.getCloudType(),
                                manager.statsReporter.toRuleConfig(cosUploadPathRule)
                        ),
                bean.filePath,
                new VideoUploadTaskCallback(this, mustUpload, uploadResultRequet));
    }
}
