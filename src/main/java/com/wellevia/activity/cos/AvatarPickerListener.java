/*
 * Turns the avatar picker result into uploads. Each picked item that has a crop path becomes a
 * CosUploadBean with business type headPicture and is uploaded through the owner's manager, using
 * the owner's uuid and callback. A null or empty result is reported as a -502 cancel.
 */
package com.wellevia.activity.cos;

import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.utils.Logger;

import java.util.List;

class AvatarPickerListener implements MediaPicker.OnSelectorListener {
    final AvatarPermissionCallback owner;

    AvatarPickerListener(AvatarPermissionCallback avatarPermissionCallback) {
        owner = avatarPermissionCallback;
    }

    @Override
    public void onResult(List<MediasInfo> list) {
        Logger.d("UploadAndDownloadManager chooseAvatarUpload requestPermission medias = " + list);
        if (list != null && !list.isEmpty()) {
            for (MediasInfo mediasInfo : list) {
                // Only items with a crop path are uploaded. Items without one are skipped and
                // trigger no callback.
                if (!TextUtils.isEmpty(mediasInfo.getCropPath())) {
                    CosUploadBean cosUploadBean = new CosUploadBean.Builder()
                            .setUuid(owner.uuid)
                            .setBusinessType("headPicture")
                            .setFilePath(mediasInfo.getCropPath())
                            .setCustomFileName(owner.uuid + ".png")
                            .build();
                    // Each qualifying item starts its own upload with the same uuid and callback.
                    // The activity's base context is used as the context.
                    owner.manager.uploadImageBean(owner.activity.getBaseContext(), "", cosUploadBean, owner.callback);
                }
            }
        } else {
            if (owner.callback != null) {
                owner.callback.onFail(owner.uuid, -502, "cancel.");
            }
        }
    }
}
