/*
 * Receives the bitmap downloaded for a share and writes it to a file under "savePhoto" in the
 * activity's image files, also saving it to the album. SavedPhotoUriCallback carries the resulting
 * Uri on to the share step. A null bitmap or an error ends the flow without any reply to the page.
 */
package com.wellevia.activity.jsaction;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.wellevia.activity.net.ResultCallback;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.ImageUtils;
import com.wellevia.activity.utils.Logger;

import java.io.File;

class ImageDownloadCallback implements ResultCallback<Bitmap> {

    final SaveImageRunnable saveImageRunnable;

    ImageDownloadCallback(SaveImageRunnable saveImageRunnable) {
        this.saveImageRunnable = saveImageRunnable;
    }

    //根据文件名后缀选择压缩格式：.png 用 PNG，其余用 JPEG。
    @Override
    public void onSuccess(Bitmap bitmap) {
        if (bitmap != null) {
            String imageUrl = this.saveImageRunnable.sharePermission.shareInfo.imageUrl;
            // Drops the query string before taking the name. For example, "img/b.PNG?v=2" becomes
            // "img/b.PNG" and then "b.PNG", which ends in ".png" once lowercased and so selects
            // PNG.
            if (imageUrl.contains("?")) {
                imageUrl = imageUrl.substring(0, imageUrl.lastIndexOf("?"));
            }
            String name = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            if (!TextUtils.isEmpty(name) && name.toLowerCase().endsWith(".png")) {
                format = Bitmap.CompressFormat.PNG;
            }
            Logger.d("actSDKShare onResponse name = " + name);
            // 图片的存储
            String imageName = System.currentTimeMillis() + "_" + name;
            File downloadFile = ImageUtils.getFilesImageFile(this.saveImageRunnable.sharePermission.activity, "savePhoto", imageName);
            // 存储前先删除已有文件
            FileUtils2.deleteFile(downloadFile);
            Logger.d("actSDKShare onResponse downloadFile = " + downloadFile);
            ImageUtils.saveBitmapToAlbum(this.saveImageRunnable.sharePermission.activity, bitmap, format, downloadFile, true, new SavedPhotoUriCallback(this));
        }
    }

    @Override
    public void onError(Throwable e) {
        Logger.e("actSDKShare savePhoto onError.");
    }
}
