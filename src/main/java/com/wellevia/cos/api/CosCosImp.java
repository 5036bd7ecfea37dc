/*
 * Implements ICosCos as a validation gate in front of the transfer workers. Each transfer entry
 * point first asks CosHelper whether the SDK is initialized, passing cb along. It then runs
 * private checks on the request object, URL, path or bytes, and only when all pass does it create
 * a DownloadImp, EncodeImpl, FileUploadTask or UploadTask to do the work. A failed private check
 * reports once through cb.onFail with code 7003 and a formatted message, and nothing is started.
 * Size limits are read from SdkContext's TransferConfig at call time, so they follow whatever
 * CosManager last set on that object. initAppConfig is the method here that writes shared state.
 */
package com.wellevia.cos.api;

import android.content.Context;
import android.text.TextUtils;

import com.one.networksdk.utils.Logger;
import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.config.AppConfig;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.TransferConfig;
import com.wellevia.cos.helper.CosHelper;
import com.wellevia.cos.helper.DebugManager;
import com.wellevia.cos.helper.DownloadTaskManager;
import com.wellevia.cos.helper.SdkContext;
import com.wellevia.cos.upload.DownloadImp;
import com.wellevia.cos.upload.EncodeImpl;
import com.wellevia.cos.upload.FileUploadTask;
import com.wellevia.cos.upload.UploadTask;
import com.wellevia.cos.util.VideoFormatUtil;

import java.io.File;
import java.util.Date;

/**
 * 每个方法必须做好参数校验
 * 1. 当前只能分两种情况, 校验不过 直接完成失败
 */
public class CosCosImp implements ICosCos {

    private static final String TAG = "--CcImp--";

    /**
     * The single error code passed to onFail by every private check in this class, whatever field
     * failed.
     */
    private static final int ERROR_PARAM = 7003;

    /**
     * Format for a missing value: "uid in UploadRequestParam" becomes "WP_COS: uid in
     * UploadRequestParam is empty".
     */
    private static final String ERROR_PARAM_EMPTY = "WP_COS: %s is empty";


    @Override
    @Deprecated
    public void downloadBytes(Context context, DownloadRequestParam param, CosTaskCallBack<byte[]> cb) {
        // No download starts unless CosHelper reports the SDK initialized; cb is handed to that
        // check.
        if (!CosHelper.checkInitialized(cb)) {
            return;
        }
        // Needs a non-null param with a non-empty cosPath; the whole param goes to startDownload
        // with a null save path, giving bytes.
        if (downloadSingleParamCheck(param, cb)) {
            new DownloadImp<byte[]>(context, cb).startDownload(param, null);
        }
    }

    @Override
    public void downloadBytes(final Context context, final DownloadRequestParam param, String url, String signurl, final CosTaskCallBack<byte[]> cb) {
        if (!CosHelper.checkInitialized(cb)) {
            return;
        }
        // param must be non-null even though only the URL is validated: its unique identifier is
        // registered with DownloadTaskManager before the download starts.
        if (downloadSingleParamCheck(url, cb)) {
            DownloadTaskManager.getInstance().addDownloadTask(param.getUniqueIdentifier());
            // signurl reaches DownloadImp only through this overload; the other URL-based
            // downloads pass an empty string.
            new DownloadImp<byte[]>(context, param, cb, signurl).download(url, null);
        }
    }

    @Override
    @Deprecated
    public void downloadFile(Context context, DownloadRequestParam param, String savePath, CosTaskCallBack<String> cb) {
        if (!CosHelper.checkInitialized(cb)) {
            return;
        }
        // savePath is checked before param and its cosPath, so an empty savePath is reported even
        // when param is also null.
        if (downloadSingleParamCheck(param, savePath, cb)) {
            new DownloadImp<String>(context, cb).startDownload(param, savePath);
        }
    }

    @Override
    public void downloadFile(Context context, final DownloadRequestParam param, String url, String savePath, final CosTaskCallBack<String> cb) {
        if (!CosHelper.checkInitialized(cb)) {
            return;
        }
        if (downloadSingleParamCheck(url, savePath, cb)) {
            // Registered under param's unique identifier before DownloadImp starts, as in the byte
            // variant.
            DownloadTaskManager.getInstance().addDownloadTask(param.getUniqueIdentifier());
            new DownloadImp<String>(context, param, cb, "").download(url, savePath);
        }
    }

    @Override
    public void downloadPrivateAndSignBytes(Context context, DownloadRequestParam param, String url, CosTaskCallBack<byte[]> cb) {
        if (!CosHelper.checkInitialized(cb)) {
            return;
        }
        // Signed downloads need param with a non-empty signResult before the URL is checked;
        // unlike the plain URL variants they are not registered with DownloadTaskManager.
        if (!checkSignParam(param, cb)) {
            return;
        }
        if (downloadSingleParamCheck(url, cb)) {
            new DownloadImp<byte[]>(context, param, cb, "").download(url, null);
        }
    }

    @Override
    public void downloadPrivateAndSignFile(Context context, DownloadRequestParam param, String url, String fileAbsolutePath, CosTaskCallBack<String> cb) {
        if (!CosHelper.checkInitialized(cb)) {
            return;
        }
        if (!checkSignParam(param, cb)) {
            return;
        }
        // Both URL and target path must be non-empty; the URL is tested first.
        if (downloadSingleParamCheck(url, fileAbsolutePath, cb)) {
            new DownloadImp<String>(context, param, cb, "").download(url, fileAbsolutePath);
        }
    }

    @Override
    public void getFileInfo(Context context, UploadRequestParam param, String filePath,
                            CosEncodeCallBack<EncodeResult> cb, boolean isVideo) {
        if (!CosHelper.checkInitialized(cb)) {
            return;
        }
        if (uploadSingleParamCheck(param, cb)) {
            // File info uses the general max file size whether or not isVideo is set.
            long maxSize = SdkContext.getInstance().getSdkConfig().getMaxFileSize();
            if (filePathCheck(filePath, maxSize, cb)) {
                // EncodeImpl receives the path at construction and isVideo only when upload is
                // called.
                new EncodeImpl<EncodeResult>(context, filePath, cb).upload(param, isVideo);
            }
        }
    }

    @Override
    public void getFileInfo(Context context, UploadRequestParam param, byte[] data,
                            CosEncodeCallBack<EncodeResult> cb, boolean isVideo) {
        if (!CosHelper.checkInitialized(cb)) {
            return;
        }
        if (uploadSingleParamCheck(param, cb)) {
            // Byte input is limited by array length against the same max file size.
            if (fileDataCheck(data, SdkContext.getInstance().getSdkConfig().getMaxFileSize(), cb)) {
                new EncodeImpl<EncodeResult>(context, data, cb).upload(param, isVideo);
            }
        }
    }

    @Override
    public boolean initAppConfig(Context context, AppConfig appConfig) {
        boolean res = false;
        String errMsg = "--CcImp--initAppConfig error: ";
        // appId is checked before appKey, so with both empty only the appId message is logged.
        if (TextUtils.isEmpty(appConfig.getAppId())) {
            errMsg += "appId is null";
        } else if (TextUtils.isEmpty(appConfig.getAppKey())) {
            errMsg += "appKey is null";
        } else {
            res = true;
        }
        // On failure nothing in SdkContext or DebugManager is touched, and false is returned.
        if (res) {
            Logger.d(TAG + "initAppConfig: " + appConfig.toString());
            // DebugManager is initialized before either config is stored.
            DebugManager.getInstance().init(context);
            SdkContext.getInstance().setAppConfig(appConfig);
            // Each successful call stores a new TransferConfig, so limits, directories and ids set
            // through CosManager on the previous config object are not copied over by this code.
            SdkContext.getInstance().setSdkConfig(new TransferConfig());
        } else {
            Logger.e(errMsg);
        }
        return res;
    }

    @Override
    public void setTimeOffset(long curTime) {
        // Forwards curTime together with a new Date() snapshot and 0.
        com.wellevia.qcloud.a.c.d.a(curTime, new Date(), 0);
    }

    @Override
    public void uploadFile(Context context, UploadRequestParam param, String filePath, CosTaskCallBack<UploadResult> cb) {
        if (!CosHelper.checkInitialized(cb)) {
            return;
        }
        if (uploadSingleParamCheck(param, cb)) {
            // General uploads are bounded by the max file size, images by the part size and videos
            // by the cache size.
            long maxSize = SdkContext.getInstance().getSdkConfig().getMaxFileSize();
            if (filePathCheck(filePath, maxSize, cb)) {
                // The boolean is false here and true in uploadImage; the calls are otherwise
                // identical.
                new FileUploadTask<UploadResult>(context, filePath, cb).uploadFile(param, false);
            }
        }
    }

    @Override
    public void uploadFile(Context context, UploadRequestParam param, byte[] data, CosTaskCallBack<UploadResult> cb) {
        if (!CosHelper.checkInitialized(cb)) {
            return;
        }
        if (uploadSingleParamCheck(param, cb)) {
            if (fileDataCheck(data, SdkContext.getInstance().getSdkConfig().getMaxFileSize(), cb)) {
                new FileUploadTask<UploadResult>(context, data, cb).uploadFile(param, false);
            }
        }
    }

    @Override
    public void uploadImage(Context context, UploadRequestParam param, String filePath, CosTaskCallBack<UploadResult> cb) {
        if (!CosHelper.checkInitialized(cb)) {
            return;
        }
        if (uploadSingleParamCheck(param, cb)) {
            // Images are bounded by the part size, not the max file size.
            long maxSize = SdkContext.getInstance().getSdkConfig().getPartSize();
            if (filePathCheck(filePath, maxSize, cb)) {
                new FileUploadTask<UploadResult>(context, filePath, cb).uploadFile(param, true);
            }
        }
    }

    @Override
    public void uploadImage(Context context, UploadRequestParam param, byte[] data, CosTaskCallBack<UploadResult> cb) {
        if (!CosHelper.checkInitialized(cb)) {
            return;
        }
        if (uploadSingleParamCheck(param, cb)) {
            if (fileDataCheck(data, SdkContext.getInstance().getSdkConfig().getPartSize(), cb)) {
                new FileUploadTask<UploadResult>(context, data, cb).uploadFile(param, true);
            }
        }
    }

    @Override
    public void uploadOuterConfigFile(Context context, UploadRequestParam param, String filePath, CosConfig cosConfig,
                                      CosTaskCallBack<UploadResult> cb) {
        if (!CosHelper.checkInitialized(cb)) {
            return;
        }
        if (uploadSingleParamCheck(param, cb)) {
            long maxSize = SdkContext.getInstance().getSdkConfig().getMaxFileSize();
            if (filePathCheck(filePath, maxSize, cb)) {
                // The caller's CosConfig goes straight to UploadTask.execute; only the size limit
                // here comes from SdkContext.
                new UploadTask<UploadResult>(context, filePath, cb).execute(param, cosConfig);
            }
        }
    }

    @Override
    public void uploadOuterConfigFile(Context context, UploadRequestParam param, byte[] data,
                                      CosConfig cosConfig, CosTaskCallBack<UploadResult> cb) {
        if (!CosHelper.checkInitialized(cb)) {
            return;
        }
        if (uploadSingleParamCheck(param, cb)) {
            if (fileDataCheck(data, SdkContext.getInstance().getSdkConfig().getMaxFileSize(), cb)) {
                new UploadTask<UploadResult>(context, data, cb).execute(param, cosConfig);
            }
        }
    }

    @Override
    public void uploadVideo(Context context, UploadRequestParam param, String filePath,
                            CosTaskCallBack<UploadVideoResult> cb) {
        if (!CosHelper.checkInitialized(cb)) {
            return;
        }
        if (uploadSingleParamCheck(param, cb)) {
            // Videos are limited by the cache size setting and validated by videoPathCheck, which
            // also checks the format.
            long maxSize = SdkContext.getInstance().getSdkConfig().getMaxCacheSize();
            if (videoPathCheck(filePath, maxSize, cb)) {
                new FileUploadTask<UploadVideoResult>(context, filePath, cb).uploadVideo(param);
            }
        }
    }

    /**
     * 校验参数：DownloadRequestParam 和 它的其中之一获取地址的参数 (只考虑当前的测试用例)
     */
    private boolean downloadSingleParamCheck(DownloadRequestParam param, CosCallback cb) {
        // A null param and an empty cosPath both fail with the same message.
        if (param == null || TextUtils.isEmpty(param.getCosPath())) {
            cb.onFail(ERROR_PARAM, String.format(ERROR_PARAM_EMPTY, "DownloadRequestParam or it's cosPath or uniFileName"));
            return false;
        }
        return true;
    }

    /**
     * 校验参数：保存路径、DownloadRequestParam 和 它的其中之一获取地址的参数 (只考虑当前的测试用例)
     */
    private boolean downloadSingleParamCheck(DownloadRequestParam param, String savePath, CosCallback cb) {
        // savePath is checked before param, so its error wins when both are bad.
        if (TextUtils.isEmpty(savePath)) {
            cb.onFail(ERROR_PARAM, String.format(ERROR_PARAM_EMPTY, "savaPath"));
            return false;
        }
        return downloadSingleParamCheck(param, cb);
    }

    private boolean downloadSingleParamCheck(String pathUrl, CosCallback cb) {
        // Rejects only a null or empty URL; any non-empty string passes.
        if (TextUtils.isEmpty(pathUrl)) {
            cb.onFail(ERROR_PARAM, String.format(ERROR_PARAM_EMPTY, "savaPath"));
            return false;
        }
        return true;
    }

    private boolean downloadSingleParamCheck(String pathUrl, String savePath, CosCallback cb) {
        // Reports only the first empty value, the URL before the save path.
        if (TextUtils.isEmpty(pathUrl)) {
            cb.onFail(ERROR_PARAM, String.format(ERROR_PARAM_EMPTY, "accessUrl"));
            return false;
        } else if (TextUtils.isEmpty(savePath)) {
            cb.onFail(ERROR_PARAM, String.format(ERROR_PARAM_EMPTY, "savaPath"));
            return false;
        }

        return true;
    }

    /**
     * 校验参数：上传的文件路径 -- def filePath
     */
    private boolean filePathCheck(String path, long maxSize, CosCallback cb) {
        // Order is empty path, then missing, directory or zero-length file, then size. A file
        // exactly maxSize long passes; with maxSize 1048576 a 1048577-byte file fails and the
        // message carries both numbers.
        if (TextUtils.isEmpty(path)) {
            cb.onFail(ERROR_PARAM, String.format(ERROR_PARAM_EMPTY, "filePath"));
            return false;
        }

        File f = new File(path);
        if (!f.exists() || !f.isFile() || f.length() == 0) {
            cb.onFail(ERROR_PARAM, String.format("WP_COS: %s", path + " is not exit or is dir or empty"));
            return false;
        } else if (f.length() > maxSize) {
            cb.onFail(ERROR_PARAM, String.format("WP_COS: %s", path + " size " + f.length() + " more than maxSize " + maxSize));
            return false;
        }

        return true;
    }

    /**
     * 校验参数：上传的文件路径 -- 二进制数据
     */
    private boolean fileDataCheck(byte[] data, long maxSize, CosCallback cb) {
        // Null and zero-length arrays fail alike; a length equal to maxSize passes, one byte more
        // fails.
        if (data == null || data.length == 0) {
            cb.onFail(ERROR_PARAM, String.format(ERROR_PARAM_EMPTY, "byte[] data"));
            return false;
        } else if (data.length > maxSize) {
            cb.onFail(ERROR_PARAM, String.format("WP_COS: %s", "data size " + data.length + " more than maxSize " + maxSize));
            return false;
        }

        return true;
    }

    /**
     * 校验参数：UploadRequestParam
     */
    private boolean uploadSingleParamCheck(UploadRequestParam param, CosCallback cb) {
        // Only param itself and a non-empty uid are required; no other field of param is checked
        // here.
        if (param == null) {
            cb.onFail(ERROR_PARAM, String.format(ERROR_PARAM_EMPTY, "UploadRequestParam"));
            return false;
        } else if (TextUtils.isEmpty(param.getUid())) {
            cb.onFail(ERROR_PARAM, String.format(ERROR_PARAM_EMPTY, "uid in UploadRequestParam"));
            return false;
        }

        return true;
    }

    /**
     * Builds a single message and calls onFail at most once; signResult must be non-empty, and the
     * URL is checked by the caller afterwards.
     */
    private boolean checkSignParam(DownloadRequestParam param, CosCallback cb) {
        boolean res = false;
        String errMsg = "";
        if (param == null) {
            errMsg += String.format(ERROR_PARAM_EMPTY, "UploadRequestParam");
        } else if (TextUtils.isEmpty(param.getSignResult())) {
            errMsg += String.format(ERROR_PARAM_EMPTY, "signResult");
        } else {
            res = true;
        }

        if (!res) {
            cb.onFail(ERROR_PARAM, errMsg);
        }
        return res;
    }


    private boolean videoPathCheck(String path, long maxSize, CosCallback cb) {
        if (TextUtils.isEmpty(path)) {
            cb.onFail(ERROR_PARAM, String.format(ERROR_PARAM_EMPTY, "videoPath"));
            return false;
        } else if (!VideoFormatUtil.isSupportedVideo(path)) {
            cb.onFail(ERROR_PARAM, String.format("WP_COS: %s", "not support this type video"));
            return false;
        }

        // Same existence, type, empty and size rules as filePathCheck.
        File f = new File(path);
        if (!f.exists() || !f.isFile() || f.length() == 0) {
            cb.onFail(ERROR_PARAM, String.format("WP_COS: %s", path + " is not exit or is dir or is empty"));
            return false;
        } else if (f.length() > maxSize) {
            cb.onFail(ERROR_PARAM, String.format("WP_COS: %s", path + " size " + f.length() + " more than maxSize " + maxSize));
            return false;
        }

        return true;
    }
}
