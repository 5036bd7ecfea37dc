/*
 * Exposes the SDK as a process-wide singleton that forwards each transfer call unchanged to a
 * CosCosImp, adding initialization state and configuration setters. initAppConfig delegates
 * validation and config storage to CosCosImp; then, while isInited is still false, it initializes
 * the ApiServiceManager network module and sets the flag. The size, id and domain setters write
 * straight into the TransferConfig held by SdkContext. They are dropped with an error log when
 * CosHelper reports the SDK not initialized or no config exists, so they belong after
 * initAppConfig. A later successful initAppConfig installs a new config object.
 */
package com.wellevia.cos.api;

import android.content.Context;
import android.text.TextUtils;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.InitConfig;
import com.one.networksdk.utils.Logger;
import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.config.AppConfig;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.helper.CosHelper;
import com.wellevia.cos.helper.DebugManager;
import com.wellevia.cos.helper.DownloadTaskManager;
import com.wellevia.cos.helper.SdkContext;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * cos上传下载管理类
 */
public class CosManager {

    private static final String TAG = "--CosManager--";

    /**
     * Returns the instance built during static initialization; there is no lazy creation path.
     */
    public static CosManager getInstance() {
        return cosManager;
    }

    /**
     * Private so only the static field creates the instance; each instance owns its own CosCosImp.
     */
    private CosManager() {
        cosCos = new CosCosImp();
    }


    /**
     * 取消指定accessUrl对应的下载任务
     */
    public void cancelDownloadCall(String accessUrl) {
        // Delegates cancellation straight to DownloadTaskManager, with no initialization check.
        DownloadTaskManager.getInstance().cancelDownloadTask(accessUrl);
    }


    /**
     * 下载工具方法，传入DownloadRequestParam获取cosPath,然后下载
     */
    public void downloadBytes(Context context, DownloadRequestParam param, CosTaskCallBack<byte[]> cb) {
        // Deprecated path in CosCosImp; param needs a non-empty cosPath.
        cosCos.downloadBytes(context, param, cb);
    }

    /**
     * 下载工具方法，从指定地址下载
     */
    public void downloadBytes(Context context, DownloadRequestParam param, String downUrl, String signUrl, CosTaskCallBack<byte[]> cb) {
        // signUrl reaches DownloadImp only through this overload.
        cosCos.downloadBytes(context, param, downUrl, signUrl, cb);
    }

    /**
     * 下载工具方法，传入DownloadRequestParam获取cosPath,然后下载
     */
    public void downloadFile(final Context context, final DownloadRequestParam param, String savePath, final CosTaskCallBack<String> cb) {
        cosCos.downloadFile(context, param, savePath, cb);
    }

    /**
     * 下载工具方法，从指定地址下载并保存到savePath
     */
    public void downloadFile(final Context context, final DownloadRequestParam param, String downUrl, String savePath, final CosTaskCallBack<String> cb) {
        cosCos.downloadFile(context, param, downUrl, savePath, cb);
    }

    /**
     * 下载工具方法，从签名后的地址下载
     *
     * @param param   属性 signResult 是必须属性
     */
    public void downloadPrivateAndSignBytes(Context context, DownloadRequestParam param, String signedUrl, CosTaskCallBack<byte[]> cb) {
        // Fails with code 7003 before any download starts if param or its signResult is missing.
        cosCos.downloadPrivateAndSignBytes(context, param, signedUrl, cb);
    }

    public void downloadPrivateAndSignFile(Context context, DownloadRequestParam param, String signedUrl, String savePath,
                                           CosTaskCallBack<String> cb) {
        cosCos.downloadPrivateAndSignFile(context, param, signedUrl, savePath, cb);
    }

    /**
     * @param param 属性：uid[必须]
     */
    public void getFileInfo(Context context, UploadRequestParam param, String filePath, CosEncodeCallBack<EncodeResult> cb, boolean isVideo) {
        cosCos.getFileInfo(context, param, filePath, cb, isVideo);
    }

    public void getFileInfo(Context context, UploadRequestParam param, byte[] data, CosEncodeCallBack<EncodeResult> cb, boolean isVideo) {
        cosCos.getFileInfo(context, param, data, cb, isVideo);
    }

    /**
     * 传入AppConfig
     */
    public boolean initAppConfig(Context context, AppConfig appConfig) {
        // Validation and config storage happen in CosCosImp; this method only tracks first-time
        // network setup.
        boolean res = cosCos.initAppConfig(context, appConfig);
        if (res) {
            // Network setup runs only while isInited is false; later successful calls just refresh
            // configs through CosCosImp.
            if (!isInited.get()) {
                initNetMoudle(context);
                isInited.set(true);
                Logger.d(TAG, "CosManager initialized suc first time");
            } else {
                Logger.d(TAG, "CosManager initialized suc again");
            }

        } else {
            Logger.d(TAG, "CosManager initialized failed first time");
        }

        return res;
    }

    /**
     * 是否已经初始化成功
     */
    public boolean isInitSDK() {
        // True only after a successful initAppConfig through this class; a later failed call does
        // not clear it.
        return isInited.get();
    }

    /**
     * 传入domain
     */
    public void setDomain(String domain) {
        // Stored as the config's temp dir; empty values and calls before init are logged and
        // ignored.
        if (isValidConfig(domain)) {
            SdkContext.getInstance().getSdkConfig().setTempDir(domain);
        }
    }

    public void setCheckDomain(String domain) {
        if (isValidConfig(domain)) {
            // Same checks as setDomain, but the value is stored as the base dir.
            SdkContext.getInstance().getSdkConfig().setBaseDir(domain);
        }
    }

    /**
     * 传入 media id
     */
    public void setFullMediaId(String mediaId) {
        if (CosHelper.isSdkInitialized() && SdkContext.getInstance().getSdkConfig() != null) {
            SdkContext.getInstance().getSdkConfig().setPrefix(mediaId);
        } else {
            Logger.e(TAG, "setMediaId failed because sdk has not been initialized");
        }
    }

    /**
     * 传入 ChannelId
     */
    public void setFullChannelId(String channelId) {
        if (CosHelper.isSdkInitialized() && SdkContext.getInstance().getSdkConfig() != null) {
            SdkContext.getInstance().getSdkConfig().setSuffix(channelId);
        } else {
            Logger.e(TAG, "setChannelId failed because sdk has not been initialized");
        }
    }

    /**
     * 传入文件最大的大小， 单位MB
     */
    public void setFileMaxSize(long maxSize) {
        // The MB value goes to setMaxFileSizeMb; uploadFile compares byte lengths against
        // getMaxFileSize.
        if (CosHelper.isSdkInitialized() && SdkContext.getInstance().getSdkConfig() != null) {
            SdkContext.getInstance().getSdkConfig().setMaxFileSizeMb(maxSize);
        } else {
            Logger.e(TAG, "setFileMaxSize failed because sdk has not been initialized");
        }
    }

    /**
     * 传入视频可以存储的最大的大小， 单位MB
     */
    public void setVideoMaxSize(int maxSize) {
        if (CosHelper.isSdkInitialized() && SdkContext.getInstance().getSdkConfig() != null) {
            // Feeds the limit uploadVideo reads through getMaxCacheSize.
            SdkContext.getInstance().getSdkConfig().setMaxCacheSizeMb(maxSize);
        } else {
            Logger.e(TAG, "setVideoMaxSize failed because sdk has not been initialized");
        }
    }

    /**
     * 传入图片可以存储的最大的大小， 单位 MB
     */
    public void setImageMaxSize(int size) {
        if (CosHelper.isSdkInitialized() && SdkContext.getInstance().getSdkConfig() != null) {
            // Feeds the part size, which uploadImage uses as its size limit.
            SdkContext.getInstance().getSdkConfig().setPartSizeMb(size);
        } else {
            Logger.e(TAG, "setImageMaxSize failed because sdk has not been initialized");
        }
    }

    /**
     * 传入log debug模式
     */
    public void setLogDebug(boolean isDebug) {
        // Changes the debug flag without an init check; the network module reads the flag only at
        // its first init.
        DebugManager.setDebugMode(isDebug);
    }

    /**
     * 传入 服务器时间偏差
     */
    public void setTimeOffset(Long time) {
        // time must be non-null, since a null Long throws NullPointerException when unboxed to
        // long.
        cosCos.setTimeOffset(time);
    }


    /**
     * 上传文件
     */
    public void uploadFile(Context context, UploadRequestParam param, String filePath, CosTaskCallBack<UploadResult> cb) {
        cosCos.uploadFile(context, param, filePath, cb);
    }

    /**
     * 上传文件
     *
     * @param data     上传的二进制数据
     */
    public void uploadFile(Context context, UploadRequestParam param, byte[] data, CosTaskCallBack<UploadResult> cb) {
        cosCos.uploadFile(context, param, data, cb);
    }

    /**
     * 上传图片
     */
    public void uploadImage(Context context, UploadRequestParam param, String filePath, CosTaskCallBack<UploadResult> cb) {
        cosCos.uploadImage(context, param, filePath, cb);
    }

    /**
     * 上传图片
     *
     * @param data     待上传的数据
     */
    public void uploadImage(Context context, UploadRequestParam param, byte[] data, CosTaskCallBack<UploadResult> cb) {
        cosCos.uploadImage(context, param, data, cb);
    }

    /**
     * 使用外部传入CosConfig进行相关文件的上传
     */
    public void uploadOuterConfigFile(Context context, UploadRequestParam param, String filePath,
                                      CosConfig cosConfig, CosTaskCallBack<UploadResult> cb) {
        cosCos.uploadOuterConfigFile(context, param, filePath, cosConfig, cb);
    }

    /**
     * 使用外部传入CosConfig进行相关文件的上传
     */
    public void uploadOuterConfigFile(Context context, UploadRequestParam param, byte[] data,
                                      CosConfig cosConfig, CosTaskCallBack<UploadResult> cb) {
        cosCos.uploadOuterConfigFile(context, param, data, cosConfig, cb);
    }


    /**
     * 上传视频
     */
    public void uploadVideo(Context context, UploadRequestParam param, String videoPath, CosTaskCallBack<UploadVideoResult> cb) {
        cosCos.uploadVideo(context, param, videoPath, cb);
    }

    private void initNetMoudle(Context context) {
        // Debug mode is read when the builder is made, so later setLogDebug calls do not change
        // this setup.
        InitConfig.Builder builder = new InitConfig.Builder().setDebugMode(DebugManager.isDebugMode());
        // Passes the application context rather than the caller's context.
        ApiServiceManager.getInstance().init(context.getApplicationContext(), builder.build());
    }

    private boolean isValidConfig(String param) {
        String errMsg = "";
        // Init and a non-null config are required before the empty check; only the first failing
        // reason is logged.
        boolean res = CosHelper.isSdkInitialized() && SdkContext.getInstance().getSdkConfig() != null;

        if (!res) {
            errMsg += "setCustomConfig failed because sdk has not been initialized";
        } else if (TextUtils.isEmpty(param)) {
            errMsg += "setCustomConfig failed customConfig is empty";
            res = false;
        }

        if (!res)
            Logger.e(TAG, errMsg);

        return res;
    }

    /**
     * Built during static initialization when the class loads, even though it is declared after
     * the methods.
     */
    private static CosManager cosManager = new CosManager();

    private ICosCos cosCos;
    /**
     * Set only by initAppConfig in this class and never cleared.
     */
    private AtomicBoolean isInited = new AtomicBoolean(false);
}
