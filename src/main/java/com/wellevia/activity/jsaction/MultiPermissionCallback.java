/*
 * Result listener for the camera-and-storage request from DialogClickListener. It opens the camera
 * with the dialog's index only when at least two permissions were granted, and otherwise sends the
 * page the error message for code -6.
 */
package com.wellevia.activity.jsaction;

import com.wellevia.activity.dialog.PermissionDialogFragment;
import com.wellevia.activity.manager.ErrorMessageManager;

import java.util.List;

class MultiPermissionCallback implements PermissionDialogFragment.PermissionResultListener {

    final DialogClickListener dialogClickListener;

    MultiPermissionCallback(DialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    @Override
    public void onPermissionResult(List<String> granted, List<String> deniedAlways, List<String> denied) {
        // If only one of the two permissions is granted, the size is 1 and the error is reported.
        if (granted == null || granted.size() < 2) {
            this.dialogClickListener.callback.onCallBack(ErrorMessageManager.getInstance().getErrorMessage(-6));
        } else {
            this.dialogClickListener.impl.openCamera(this.dialogClickListener.index);
        }
    }
}
