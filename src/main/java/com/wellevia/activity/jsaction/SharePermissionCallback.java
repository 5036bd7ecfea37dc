/*
 * Permission result handler that starts the image share flow. It needs a container, share info, a
 * non-empty image URL and at least one granted permission, and then it queues a SaveImageRunnable.
 * The chain that follows downloads, saves and shares the image.
 */
package com.wellevia.activity.jsaction;

import android.app.Activity;
import android.text.TextUtils;

import com.wellevia.activity.models.ShareContentInfo;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.thread.ThreadExecutor;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.List;

class SharePermissionCallback implements PermissionUtil.PermissionCallback {

    final ActivityJsImpl impl;
    final ShareContentInfo shareInfo;
    final Activity activity;

    SharePermissionCallback(ActivityJsImpl activity, ShareContentInfo bean, Activity data) {
        this.impl = activity;
        this.shareInfo = bean;
        this.activity = data;
    }

    @Override
    public void onPermissionResult(List<String> granted, List<String> deniedAlways, List<String> denied) {
        // If any check fails nothing is reported back, unlike the capture flow, which answers with
        // code -7.
        if (impl.container != null && shareInfo != null && granted != null && granted.size() > 0 && !TextUtils.isEmpty(this.shareInfo.imageUrl)) {
            Logger.d("actSDKShare baseInfo.imageUrl = " + this.shareInfo.imageUrl);
            ThreadExecutor.execute(new SaveImageRunnable(this));
        }
    }
}
