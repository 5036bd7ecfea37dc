/*
 * Declares the SDK's transfer contract, implemented by CosCosImp and called by CosManager. It
 * covers byte and file downloads by request param or URL, signed downloads, encode-info lookups,
 * and uploads of files, images, outer-config files and videos. Results and validation failures
 * come back through the callback arguments rather than return values; initAppConfig instead
 * returns a boolean.
 */
package com.wellevia.cos.api;

import android.content.Context;

import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.config.AppConfig;
import com.wellevia.cos.config.CosConfig;

public interface ICosCos {

    /**
     * Resolves the download from param alone; the overloads taking a URL download from that URL.
     */
    void downloadBytes(Context context, DownloadRequestParam param, CosTaskCallBack<byte[]> cb);

    void downloadBytes(Context context, DownloadRequestParam param, String url, String signurl, CosTaskCallBack<byte[]> cb);

    void downloadFile(Context context, DownloadRequestParam param, String savePath, CosTaskCallBack<String> cb);

    void downloadFile(Context context, DownloadRequestParam param, String url, String savePath, CosTaskCallBack<String> cb);

    void downloadPrivateAndSignBytes(Context context, DownloadRequestParam param, String url, CosTaskCallBack<byte[]> cb);

    void downloadPrivateAndSignFile(Context context, DownloadRequestParam param, String url, String savePath, CosTaskCallBack<String> cb);

    /**
     * video flags the kind of input; the result arrives as an EncodeResult.
     */
    void getFileInfo(Context context, UploadRequestParam param, String filePath, CosEncodeCallBack<EncodeResult> cb, boolean video);

    void getFileInfo(Context context, UploadRequestParam param, byte[] data, CosEncodeCallBack<EncodeResult> cb, boolean video);

    /**
     * Returns whether appId and appKey were present and the config was stored.
     */
    boolean initAppConfig(Context context, AppConfig appConfig);

    void setTimeOffset(long curTime);

    void uploadFile(Context context, UploadRequestParam param, String filePath, CosTaskCallBack<UploadResult> cb);

    void uploadFile(Context context, UploadRequestParam param, byte[] data, CosTaskCallBack<UploadResult> cb);

    void uploadImage(Context context, UploadRequestParam param, String filePath, CosTaskCallBack<UploadResult> cb);

    void uploadImage(Context context, UploadRequestParam param, byte[] data, CosTaskCallBack<UploadResult> cb);

    void uploadOuterConfigFile(Context context, UploadRequestParam param, String filePath, CosConfig cosConfig, CosTaskCallBack<UploadResult> cb);

    void uploadOuterConfigFile(Context context, UploadRequestParam param, byte[] data, CosConfig cosConfig, CosTaskCallBack<UploadResult> cb);

    /**
     * The only upload here reporting an UploadVideoResult.
     */
    void uploadVideo(Context context, UploadRequestParam param, String videoPath, CosTaskCallBack<UploadVideoResult> cb);
}
