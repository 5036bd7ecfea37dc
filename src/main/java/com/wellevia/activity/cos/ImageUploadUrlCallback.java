/*
 * Continues an image upload after the upload URL lookup returns. It checks that a URL is
 * available, that the business type has a path rule, and that any watermark has all of its rule
 * parameters. Each failed check reports a negative code to the caller and stops. It then starts
 * CosManager.uploadImage on the held byte array, using parameters built from the bean, the user
 * info and the rule. The rule also supplies the logging switch and mustUpload for
 * ImageUploadResultCallback, which receives this object.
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

/**
 * UploadAndDownloadManager.uploadImage 回调类
 */
class ImageUploadUrlCallback implements ICosGetUploadUrlCallback {

    final  UploadAndDownloadManager    manager;
    final  CosUploadBean               bean;
    final  ICosUploadParamCallback     callback;
    final  String                      uuid;
    final  Context                     context;
    final  GameUserInfo                info;
    final  byte[]                      bytes;

    ImageUploadUrlCallback(UploadAndDownloadManager manager, CosUploadBean bean, ICosUploadParamCallback callback, String uuid, Context context, GameUserInfo info, byte[] bytes) {
        this.manager = manager;
        this.bean = bean;
        this.callback = callback;
        this.uuid = uuid;
        this.context = context;
        this.info = info;
        this.bytes = bytes;
    }

    @Override
    public void onFail(int code, String msg) {
        // The lookup's own code is passed through. The message gets a prefix that names the stage.
        if (callback != null) {
            callback.onFail(uuid, code, "CosManager.uploadImage getCosUploadUrl onFail, msg : " + msg);
        }
    }

    @Override
    public void onSuccess(String url) {
        // Either source is enough. Only when both are empty does it fail with -503; for example,
        // an empty url with bean.uploadUrl set still continues.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(bean.uploadUrl)) {
            if (callback != null) {
                callback.onFail(uuid, -503, "CosManager.uploadImage getCosUploadUrl url is empty. ");
            }
            return;
        }

        Logger.d("UploadAndDownloadManager uploadImage getCosUploadUrl onSuccess. url = " + url + ", pathPrefix = " + bean.uploadUrl);

        // The path rule is looked up by businessType. Without a rule there is no host, ACL or
        // cloud type, so it fails with -503.
        CosUploadPathRule cosUploadPathRule = manager.statsReporter.getPathRule(bean.businessType);
        if (cosUploadPathRule == null) {
            if (callback != null) {
                callback.onFail(uuid, -503, "CosManager.uploadImage getCosUploadUrl cosUploadPathRule is empty. ");
            }
            return;
        }

        // Only an isEnableLog value of 1 turns stats reporting on in the result callback.
        boolean uploadResultRequet = cosUploadPathRule.isEnableLog() == 1;

        // A watermark is allowed only when the rule provides all five of gravity, dx, dy, dissolve
        // and blogo. If any one is empty, it fails with -502. Without a watermark, these fields
        // are not checked.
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

        // Read from the rule and handed to the result callback along with the logging switch.
        int mustUpload = cosUploadPathRule.getIsMustUpload();

        // bean.uploadUrl wins when it is set; otherwise the looked-up url is used. For example,
        // url u1 with uploadUrl u2 gives u2.
        String url1 = url;
        if (!TextUtils.isEmpty(bean.uploadUrl)) {
            url1 = bean.uploadUrl;
        }

        Logger.d("UploadAndDownloadManager CosManager uploadImage data start.");
        // buildHttpsUrl joins the rule's host with the chosen path, and the watermark URL is built
        // from the bean's watermark fields and the rule. The upload sends the in-memory bytes, not
        // a file path.
        CosManager.getInstance().uploadImage(context,
                UploadAndDownloadManager.getInstance()
                        .generateUploadParamFull(bean, info, "",
                                manager.statsReporter.buildHttpsUrl(cosUploadPathRule.getHost(), url1),
                                UploadAndDownloadManager.buildWatermarkUrl(manager, bean.waterMark, bean.watermarkRuleExtend, cosUploadPathRule),
                                "", 0L,
                                cosUploadPathRule.getBucketAcl(), cosUploadPathRule.getCloudType(), manager.statsReporter.toRuleConfig(cosUploadPathRule)),
                bytes, new ImageUploadResultCallback(this, mustUpload, uploadResultRequet));
    }
}
