/*
 * Reacts to the choice made in a dialog. Item 0 requests camera and storage permissions and leads
 * to openCamera, and any other item requests storage only and leads to openAlbum. The stored index
 * and JS callback are read later by the permission callbacks.
 */
package com.wellevia.activity.jsaction;

import android.content.DialogInterface;

import com.wellevia.activity.manager.PermissionManager;
import com.wellevia.jsbridge.JsCallback;

class DialogClickListener implements DialogInterface.OnClickListener {

    final int index;
    final JsCallback callback;
    final ActivityJsImpl impl;

    DialogClickListener(ActivityJsImpl actJs, int i, JsCallback jsCallback) {
        this.impl = actJs;
        this.index = i;
        this.callback = jsCallback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        PermissionManager permissionManager = PermissionManager.getInstance();
        if (i == 0) {
            permissionManager.requestCameraAndStoragePermissions(this.impl.container.getCurrentActivity(), new MultiPermissionCallback(this));
        } else {
            permissionManager.requestStoragePermissions(this.impl.container.getCurrentActivity(), new SinglePermissionCallback(this));
        }
    }
}
