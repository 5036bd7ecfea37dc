/*
 * Permission callback for the camera path: it opens the camera through the handler only when both
 * storage write and camera permission were granted. Otherwise it sends the -6 error JSON through
 * the callback.
 */
package com.wellevia.global.core.web.js;

import android.Manifest;

import com.wellevia.global.core.web.fragment.PermissionDialog;
import com.wellevia.global.core.web.manager.ErrorMessageManager;

import java.util.List;

class StorageAndCameraPermissionListener implements PermissionDialog.PermissionCallback {

    final PermissionClickListener outer;

    StorageAndCameraPermissionListener(PermissionClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onPermissionResult(List<String> grantedPermissions, List<String> unGrantedPermissionsResult, List<String> permissionsNeedRationale) {
        // Only grantedPermissions is checked, and one missing permission is enough to take the
        // error branch.
        if (grantedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && grantedPermissions.contains(Manifest.permission.CAMERA)) {
            // 有相机权限和存储权限, 调用系统相机
            outer.handler.chooseCamera(outer.type);
        } else {
            // 没有权限，请求权限返回result:-6，提示权限不足, 权限被拒绝
            outer.callback.sendResult(ErrorMessageManager.getInstance().getErrorJson(-6));
        }
    }
}
