/*
 * Permission callback for the album path, which PermissionClickListener starts for any item other
 * than 0. Storage write permission alone decides between opening the album and sending the -6
 * error.
 */
package com.wellevia.global.core.web.js;

import android.Manifest;

import com.wellevia.global.core.web.fragment.PermissionDialog;
import com.wellevia.global.core.web.manager.ErrorMessageManager;

import java.util.List;

class StoragePermissionListener implements PermissionDialog.PermissionCallback {

    final PermissionClickListener outer;

    StoragePermissionListener(PermissionClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onPermissionResult(List<String> grantedPermissions, List<String> unGrantedPermissionsResult, List<String> permissionsNeedRationale) {
        //有存储权限，加载相册选择
        if (grantedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // type comes from the PermissionClickListener that created this callback.
            outer.handler.chooseAlbum(outer.type);
        } else {
            //请求权限返回result:-6，提示权限不足, 权限被拒绝
            outer.callback.sendResult(ErrorMessageManager.getInstance().getErrorJson(-6));
        }
    }

}
