/*
 * Uploads a cover image for an uploaded file, naming it after the base name and sending it through
 * FileUploadTask with the other request settings taken from baseParam.
 */
package com.wellevia.cos.upload;

import android.content.Context;

import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.request.UploadRequestParam;

public class CoverUploader<T> {

    private CosTaskCallBack<T> callBack;
    private Context context;

    public CoverUploader(Context context, CosTaskCallBack<T> callBack){
        this.callBack = callBack;
        this.context = context;
    }

    public void uploadCover(String filePath,  UploadRequestParam baseParam, String baseUniName){
        int dot = baseUniName.lastIndexOf(".");
        String end = "_0_cover";
        // The extension after the last dot is replaced: clip.mp4 becomes clip_0_cover.jpg, and
        // clip, with no dot, also becomes clip_0_cover.jpg.
        String uniFileNameCover = baseUniName.substring(0, dot == -1 ? baseUniName.length() : dot)+end+".jpg";

        UploadRequestParam coverParam = new UploadRequestParam.Builder(baseParam)
            .setUniFileName(uniFileNameCover).build();

        FileUploadTask<T> uploadTask = new FileUploadTask<>(context, filePath, callBack);
        uploadTask.uploadFile(coverParam, true);
    }
}
