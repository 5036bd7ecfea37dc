/*
 * Result listener for the storage-only request from DialogClickListener. Any granted permission
 * opens the album with the dialog's index, while a null or empty granted list sends the page the
 * error message for code -6.
 */
package com.wellevia.activity.jsaction;

import com.wellevia.activity.dialog.PermissionDialogFragment;
import com.wellevia.activity.manager.ErrorMessageManager;

import java.util.List;

class SinglePermissionCallback implements PermissionDialogFragment.PermissionResultListener {

    final DialogClickListener dialogClickListener;

    SinglePermissionCallback(DialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    @Override
    public void onPermissionResult(List<String> granted, List<String> deniedAlways, List<String> denied) {
        if (granted == null || granted.size() <= 0) {
            this.dialogClickListener.callback.onCallBack(ErrorMessageManager.getInstance().getErrorMessage(-6));
        } else {
            this.dialogClickListener.impl.openAlbum(this.dialogClickListener.index);
        }
    }
}
