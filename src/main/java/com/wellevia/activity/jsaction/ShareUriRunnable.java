/*
 * Final step of the share flow, run on the UI thread. It reads the activity and share content from
 * the SharePermissionCallback at the head of the chain, then shares the saved image Uri with its
 * title, content and link.
 */
package com.wellevia.activity.jsaction;

import android.app.Activity;
import android.net.Uri;

import com.wellevia.activity.models.ShareContentInfo;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ShareUtils;

class ShareUriRunnable implements Runnable {

    final SavedPhotoUriCallback savedPhotoUriCallback;
    final Uri uri;

    ShareUriRunnable(SavedPhotoUriCallback savedPhotoUriCallback, Uri uri) {
        this.savedPhotoUriCallback = savedPhotoUriCallback;
        this.uri = uri;
    }

    @Override
    public void run() {
        Logger.d("actSDKShare onResponse uri = " + uri);
        SharePermissionCallback sharePermissionCallback = this.savedPhotoUriCallback.imageDownloadCallback.saveImageRunnable.sharePermission;
        Activity activity = sharePermissionCallback.activity;
        ShareContentInfo info = sharePermissionCallback.shareInfo;
        ShareUtils.shareImage(activity, info.title, uri, info.content, info.link);
    }
}
