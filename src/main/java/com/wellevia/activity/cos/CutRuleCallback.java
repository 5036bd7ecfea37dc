/*
 * Second step of a download, after DownloadUrlCallback has stored the resolved URL on the bean. It
 * receives the outcome of the stats reporter's getDownloadUrl call. On failure and on success
 * alike, it copies the business type's path-rule settings onto the bean and then starts the signed
 * download. All state comes from the wrapping DownloadUrlCallback, whose manager, context, bean,
 * index, tags and caller callback are passed through unchanged.
 */
package com.wellevia.activity.cos;

import android.text.TextUtils;

class CutRuleCallback implements CosUploadManager.DownloadUrlCallback {

    /**
     * Owner of all request state; the bean it holds is changed here before the download starts.
     */
    final DownloadUrlCallback downloadUrlCallback;

    CutRuleCallback(DownloadUrlCallback downloadUrlCallback) {
        this.downloadUrlCallback = downloadUrlCallback;
    }

    @Override
    public void onFail(int code, String msg) {
        // The rule is looked up again on each access. When no rule exists for the business type,
        // the bean keeps its current cutRule and timing flag, and the download still proceeds.
        if (this.downloadUrlCallback.manager.statsReporter.getPathRule(this.downloadUrlCallback.bean.businessType) != null) {
            // An empty cut rule never overwrites a cutRule already on the bean.
            if (!TextUtils.isEmpty(this.downloadUrlCallback.manager.statsReporter.getPathRule(this.downloadUrlCallback.bean.businessType).getCutRule())) {
                this.downloadUrlCallback.bean.cutRule = this.downloadUrlCallback.manager.statsReporter.getPathRule(this.downloadUrlCallback.bean.businessType).getCutRule();
            }
            this.downloadUrlCallback.bean.setEnableCalculateTime(this.downloadUrlCallback.manager.statsReporter.getPathRule(this.downloadUrlCallback.bean.businessType).isEnableLog());
        }
        // The failure's code and message are dropped, and the download is attempted anyway with
        // the URL already set on the bean.
        UploadAndDownloadManager.downloadWithSignature(this.downloadUrlCallback.manager, this.downloadUrlCallback.context, this.downloadUrlCallback.bean, this.downloadUrlCallback.index, this.downloadUrlCallback.tag, this.downloadUrlCallback.subTag, this.downloadUrlCallback.callback);
    }

    @Override
    public void onResult(String result) {

        // Same steps as onFail. The result string is not read, so the download uses the bean.url
        // set by DownloadUrlCallback.onSuccess.
        if (this.downloadUrlCallback.manager.statsReporter.getPathRule(this.downloadUrlCallback.bean.businessType) != null) {
            if (!TextUtils.isEmpty(this.downloadUrlCallback.manager.statsReporter.getPathRule(this.downloadUrlCallback.bean.businessType).getCutRule())) {
                this.downloadUrlCallback.bean.cutRule = this.downloadUrlCallback.manager.statsReporter.getPathRule(this.downloadUrlCallback.bean.businessType).getCutRule();
            }
            this.downloadUrlCallback.bean.setEnableCalculateTime(this.downloadUrlCallback.manager.statsReporter.getPathRule(this.downloadUrlCallback.bean.businessType).isEnableLog());
        }
        UploadAndDownloadManager.downloadWithSignature(this.downloadUrlCallback.manager, this.downloadUrlCallback.context, this.downloadUrlCallback.bean, this.downloadUrlCallback.index, this.downloadUrlCallback.tag, this.downloadUrlCallback.subTag, this.downloadUrlCallback.callback);
    }
}
