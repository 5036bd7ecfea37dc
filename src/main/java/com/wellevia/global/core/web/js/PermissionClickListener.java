/*
 * Dialog click listener that asks PermissionManager for camera and storage permission, or for
 * storage only, depending on the item chosen. It then lets the matching permission listener
 * continue the work on the handler.
 */
package com.wellevia.global.core.web.js;

import android.content.DialogInterface;

import com.wellevia.global.core.web.innerbridge.JsCallback;
import com.wellevia.global.core.web.manager.PermissionManager;

/**
 * 申请图片选择权限的监听器
 */
class PermissionClickListener implements DialogInterface.OnClickListener {

    final ChooseImageHandler handler;

    /**
     * type is not read here; the permission listeners pass it on to chooseCamera or chooseAlbum.
     */
    final int type;

    final JsCallback callback;

    PermissionClickListener(ChooseImageHandler imageHandler, int type, JsCallback jsCallback) {
        this.handler = imageHandler;
        this.type = type;
        this.callback = jsCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 0: 需要相机和存储权限，其他: 只需要存储权限
        if (which == 0) {
            // Both permission listeners get this object and read handler, type and callback from
            // it when the permission result comes in.
            PermissionManager.getInstance().requestCameraAndStoragePermission(handler.activityDialog, new StorageAndCameraPermissionListener(this));
        } else {
            PermissionManager.getInstance().requestStoragePermission(handler.activityDialog, new StoragePermissionListener(this));
        }
    }

}
