/*
 * Wraps the CosManager file service behind one shared instance: init must run first, and every
 * other call checks that both it and ActivitySDK succeeded. If either check fails, the call
 * reports -500 through the callback and goes no further. Calls that take a signature also reject
 * an empty one with -501. Single uploads may first switch the active app id using the signature
 * map given to init. The work itself is passed to UploadAndDownloadManager, and results arrive
 * only through the callbacks.
 */
package com.wellevia.activity.open.sub;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.CosBatchDownloadBean;
import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadImageResult;
import com.wellevia.activity.bean.open.CosUploadSignatureBean;
import com.wellevia.activity.cache.DiskCacheManager;
import com.wellevia.activity.cos.UploadAndDownloadManager;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.cos.callback.ICosGetEncryptContentWithDataCallback;
import com.wellevia.activity.cos.callback.ICosGetEncryptContentWithFilePathCallback;
import com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback;
import com.wellevia.activity.cos.callback.ICosSelectImgUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.cos.callback.ICosUploadImageListCallback;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoParamCallback;
import com.wellevia.activity.manager.DebugModeManager;
import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;
import com.wellevia.cos.config.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CosAPI {
    private CosAPI() {
    }

    private static class CosApiHolder {
        public static final CosAPI INSTANCE = new CosAPI();
    }

    public static CosAPI getInstance() {
        return CosApiHolder.INSTANCE;
    }

    /**
     * Set by init. When false, every operation except clearCache ends with the -500 failure, or
     * silently when there is no callback.
     */
    private boolean mIsInit = false;
    /**
     * The SDK type and env from init are kept so checkSupportAppId can rebuild a config with the
     * same values.
     */
    private int mSDKType = 0;
    private int mChannelType = 0;
    /**
     * Maps an app id to its key, for switching apps per upload. May be null, which turns switching
     * off.
     */
    private Map<String, String> mSignature = null;

    private void setLogDebug(Context context) {
        // Debug logging is turned on only after a successful init and when DebugModeManager
        // reports debuggable. Nothing here turns it off.
        if (!mIsInit || !ActivitySDK.getInstance().isInit()) {
            return;
        }
        if (DebugModeManager.getInstance().isDebuggable(context)) {
            CosManager.getInstance().setLogDebug(true);
        }
    }

    /**
     * 释放wos 缓存数据
     */
    public void clearCache() {
        // Runs without the init checks.
        DiskCacheManager.getInstance().clear();
    }

    public void cancelDownloadTask(String taskId) {
        // Without init the cancel is dropped with no report to the caller.
        if (!mIsInit || !ActivitySDK.getInstance().isInit()) {
            return;
        }
        CosManager.getInstance().cancelDownloadCall(taskId);
    }

    /**
     * 初始化 domain-wos域名
     */
    public void init(Context context, String appId, String signature, int sdkType, int env, String domain, int imgSize, int videoSize, int fileSize, String channelId, String mediaId, Map<String, String> map) {
        try {
            // If the CosManager class cannot be loaded, init returns before recording anything, so
            // mIsInit stays false.
            Class.forName("com.wellevia.cos.api.CosManager");
        } catch (Exception e) {
            return;
        }
        mSDKType = sdkType;
        mSignature = map;
        // The env argument is stored as the channel type that checkSupportAppId passes on.
        mChannelType = env;
        AppConfig appConfig = new AppConfig(appId, signature, sdkType);
        Logger.d(" CosAPI AppConfig appId = " + appId + ", sdkType = " + sdkType);
        mIsInit = CosManager.getInstance().initAppConfig(context, appConfig);
        // A false result still counts as initialised when CosManager reports it is already set up,
        // for example on a second init call.
        mIsInit = mIsInit || CosManager.getInstance().isInitSDK();
        Logger.d(" CosAPI init mIsInit = " + mIsInit);
        // Each override is optional. An empty domain, channel or media id, or a size of zero or
        // less, keeps CosManager's current value.
        if (!TextUtils.isEmpty(domain)) {
            CosManager.getInstance().setDomain(domain);
        }
        if (imgSize >0) {
            CosManager.getInstance().setImageMaxSize(imgSize);
        }
        if (videoSize >0) {
            CosManager.getInstance().setVideoMaxSize(videoSize);
        }
        if (fileSize >0) {
            CosManager.getInstance().setFileMaxSize(fileSize);
        }
        if (!TextUtils.isEmpty(channelId)) {
            CosManager.getInstance().setFullChannelId(channelId);
        }
        if (!TextUtils.isEmpty(mediaId)) {
            CosManager.getInstance().setFullMediaId(mediaId);
        }
        // This must come after mIsInit is assigned, because setLogDebug checks it.
        setLogDebug(context);
    }

    private void checkSupportAppId(Context context,String appId){
        // Switching happens only when the bean's app id is non-empty, a context exists and the id
        // differs from SdkEnvironment's current one. The map must also hold a non-empty key for
        // it. For example, if the current id is A, the bean asks for B and the map is {B: kB},
        // then SdkEnvironment and CosManager are both reinitialised with B and kB. The result of
        // initAppConfig is ignored and mIsInit is not touched.
        if (!TextUtils.isEmpty(appId) && context!=null && !TextUtils.equals(SdkEnvironment.getInstance().getAppId(),appId)) {
            if(mSignature != null && !TextUtils.isEmpty(mSignature.get(appId))){
                SdkEnvironment.getInstance().init(context, appId, mSignature.get(appId), mSDKType,mChannelType);
                AppConfig appConfig = new AppConfig(appId, mSignature.get(appId), mSDKType);
                CosManager.getInstance().initAppConfig(context, appConfig);
            }
        }
    }

    /**
     * 上传图片
     */
    public void uploadImage(Context context, CosUploadBean cosUploadParam, ICosUploadParamCallback callback) {
        if (!mIsInit || !ActivitySDK.getInstance().isInit()) {
            // This guard repeats in each operation. With a null callback the call returns
            // silently.
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
            return;
        }
        if(cosUploadParam != null){
            checkSupportAppId(context,cosUploadParam.appId);
        }
        // The unsigned upload passes an empty string where the signed variants pass their
        // signature.
        UploadAndDownloadManager.getInstance().uploadImageBean(context, "", cosUploadParam, callback);
    }

    /**
     * 上传图片
     */
    public void uploadImageList(Context context, List<CosUploadBean> cosUploadParams, ICosUploadImageListCallback callback) {
        if (!mIsInit || !ActivitySDK.getInstance().isInit()) {
            // The failure comes back as one result per input bean, each with code -500, in input
            // order, through a single onResult call.
            if (callback != null) {
                List<CosUploadImageResult> list = new ArrayList<>();
                for (CosUploadBean bean : cosUploadParams) {
                    CosUploadImageResult result = new CosUploadImageResult();
                    result.setCode(-500);
                    result.setMsg("CosAPI CosManager initialized failed");
                    list.add(result);
                }
                callback.onResult(list);
            }
            return;
        }
        // Unlike the single-item uploads, no per-bean app id switch happens here.
        UploadAndDownloadManager.getInstance().uploadImageList(context, "", cosUploadParams, callback);
    }

    /**
     * 上传文件
     */
    public void uploadFile(Context context, CosUploadBean cosUploadParam, ICosUploadCallback callback) {
        if (!mIsInit || !ActivitySDK.getInstance().isInit()) {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
            return;
        }
        if(cosUploadParam != null){
            checkSupportAppId(context,cosUploadParam.appId);
        }
        // This goes to the same manager method as uploadSignatureFile, with an empty string in the
        // signature position.
        UploadAndDownloadManager.getInstance().uploadFileBean(context, "", cosUploadParam, callback);
    }

    /**
     * 上传视频
     */
    public void uploadVideo(Context context, CosUploadBean cosUploadParam, ICosUploadVideoParamCallback callback) {
        if (!mIsInit || !ActivitySDK.getInstance().isInit()) {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
            return;
        }
        if(cosUploadParam != null){
            checkSupportAppId(context,cosUploadParam.appId);
        }
        UploadAndDownloadManager.getInstance().uploadVideo(context, "", cosUploadParam, callback);
    }

    public void downloadSignatureImage(Context context, String wpsSid, String signature, CosDownloadBean downloadBean, ICosDownloadCallback callback) {
        if (!mIsInit || !ActivitySDK.getInstance().isInit()) {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
            return;
        }
        // The empty-signature check runs after the init check, so -500 takes priority over -501.
        if (TextUtils.isEmpty(signature)) {
            if (callback != null) {
                callback.onFail("", -501, "CosAPI CosManager : signature is empty.");
            }
            return;
        }
        // The signed downloads use different manager paths: image goes to downloadWithCutRule,
        // file to downloadImageWithUrl with 0, and video to downloadByUuidWithCutRule.
        UploadAndDownloadManager.getInstance().downloadWithCutRule(context, wpsSid, signature, downloadBean, callback);
    }

    public void downloadSignatureFile(Context context, String wpsSid, String signature, CosDownloadBean downloadBean, ICosDownloadCallback callback) {
        if (!mIsInit || !ActivitySDK.getInstance().isInit()) {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
            return;
        }
        if (TextUtils.isEmpty(signature)) {
            if (callback != null) {
                callback.onFail("", -501, "CosAPI CosManager : signature is empty.");
            }
            return;
        }
        UploadAndDownloadManager.getInstance().downloadImageWithUrl(context, wpsSid, signature, downloadBean, 0, callback);
    }

    public void downloadSignatureVideo(Context context, String wpsSid, String signature, CosDownloadBean downloadBean, ICosDownloadCallback callback) {
        if (!mIsInit || !ActivitySDK.getInstance().isInit()) {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
            return;
        }
        if (TextUtils.isEmpty(signature)) {
            if (callback != null) {
                callback.onFail("", -501, "CosAPI CosManager : signature is empty.");
            }
            return;
        }
        UploadAndDownloadManager.getInstance().downloadByUuidWithCutRule(context, wpsSid, signature, downloadBean, callback);
    }

    public void downloadImage(Context context, CosDownloadBean cosDownloadBean, ICosDownloadCallback callback) {
        if (!mIsInit || !ActivitySDK.getInstance().isInit()) {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
            return;
        }
        // The unsigned downloads skip the signature check and pass the bean through unchanged.
        UploadAndDownloadManager.getInstance().downloadByBean(context, cosDownloadBean, callback);
    }

    public void downloadBatchImageByUuid(Context context, CosBatchDownloadBean cosBatchDownloadBean, ICosDownloadCallback callback) {
        if (!mIsInit || !ActivitySDK.getInstance().isInit()) {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
            return;
        }
        UploadAndDownloadManager.getInstance().downloadBatchByUuid(context, cosBatchDownloadBean, callback);
    }

    public void downloadFile(Context context, CosDownloadBean cosDownloadBean, ICosDownloadCallback callback) {
        if (!mIsInit || !ActivitySDK.getInstance().isInit()) {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
            return;
        }
        // The file download uses downloadWithAcl with 0, while the video download below uses
        // downloadWithDefaultAcl.
        UploadAndDownloadManager.getInstance().downloadWithAcl(context, cosDownloadBean, 0, callback);
    }

    public void downloadVideo(Context context, CosDownloadBean downloadBean, ICosDownloadCallback callback) {
        if (!mIsInit || !ActivitySDK.getInstance().isInit()) {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
            return;
        }
        UploadAndDownloadManager.getInstance().downloadWithDefaultAcl(context, downloadBean, callback);
    }

    public void getCosUploadUrl(final Context context, final String wpsSid, final ICosGetUploadUrlCallback callback) {
        if (!mIsInit || !ActivitySDK.getInstance().isInit()) {
            if (callback != null) {
                // This callback type reports failure as code and message only, with no first
                // string argument.
                callback.onFail(-500, "CosAPI CosManager initialized failed");
            }
            return;
        }
        UploadAndDownloadManager.getInstance().getUploadUrl(context, wpsSid, callback);
    }

    /**
     * The choose methods take an Activity, not a Context, and pass it straight to the manager.
     */
    public void chooseImageUpload(final Activity activity, final ICosSelectImgUploadParamCallback callback) {
        if (!mIsInit || !ActivitySDK.getInstance().isInit()) {
            if (callback != null) {
                callback.onFail(-500, "CosAPI CosManager initialized failed");
            }
            return;
        }
        UploadAndDownloadManager.getInstance().chooseImageUpload(activity, callback);
    }

    public void chooseAvatarUpload(final Activity activity, final ICosUploadParamCallback callback) {
        if (!mIsInit || !ActivitySDK.getInstance().isInit()) {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
            return;
        }
        UploadAndDownloadManager.getInstance().chooseAvatarUpload(activity, callback);
    }

    public void chooseVideoUpload(final Activity activity, final ICosUploadVideoParamCallback callback) {
        if (!mIsInit || !ActivitySDK.getInstance().isInit()) {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
            return;
        }
        UploadAndDownloadManager.getInstance().chooseVideoUpload(activity, callback);
    }

    public void videoUploadFromPath(final Context context, final String videoPath, final ICosUploadVideoParamCallback callback) {
        if (!mIsInit || !ActivitySDK.getInstance().isInit()) {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
            return;
        }
        UploadAndDownloadManager.getInstance().uploadVideoFile(context, videoPath, callback);
    }

    public void getContentWithData(Context context, byte[] data, String signature, boolean isOriginType, ICosGetEncryptContentWithDataCallback callback) {
        if (!mIsInit || !ActivitySDK.getInstance().isInit()) {
            if (callback != null) {
                callback.onFail(-500, "CosAPI CosManager initialized failed");
            }
            return;
        }
        // Null or zero-length data is reported as -501 before the manager is reached, when a
        // callback exists.
        if ((data == null || data.length == 0) && callback != null) {
            callback.onFail(-501, "getEncryptContentWithData : data is empty.");
            return;
        }
        UploadAndDownloadManager.getInstance().getEncryptContentWithData(context, data, signature, isOriginType, callback);
    }

    public void getContentWithFilePath(Context context, String filePath, String signature, boolean isOriginType, ICosGetEncryptContentWithFilePathCallback callback) {
        if (!mIsInit || !ActivitySDK.getInstance().isInit()) {
            if (callback != null) {
                callback.onFail(-500, "CosAPI CosManager initialized failed");
            }
            return;
        }
        // An empty path gets the same -501 handling as empty data above.
        if (TextUtils.isEmpty(filePath) && callback != null) {
            callback.onFail(-501, "getContentWithFilePath : filePath is empty.");
            return;
        }
        UploadAndDownloadManager.getInstance().getEncryptContentWithFilePath(context, filePath, signature, isOriginType, callback);
    }

    public void uploadSignatureImage(Context context, String signature, CosUploadSignatureBean cosUploadParam, ICosUploadCallback callback) {
        if (!mIsInit || !ActivitySDK.getInstance().isInit()) {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
            return;
        }
        if (TextUtils.isEmpty(signature)) {
            if (callback != null) {
                callback.onFail("", -501, "CosAPI CosManager : signature is empty.");
            }
            return;
        }
        // The signed image upload goes to the manager's uploadSignatureFile, while this class's
        // uploadSignatureFile goes to uploadFileBean.
        UploadAndDownloadManager.getInstance().uploadSignatureFile(context, signature, cosUploadParam, callback);
    }

    public void uploadSignatureFile(Context context, String signature, CosUploadSignatureBean cosUploadParam, ICosUploadCallback callback) {
        if (!mIsInit || !ActivitySDK.getInstance().isInit()) {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
            return;
        }
        if (TextUtils.isEmpty(signature)) {
            if (callback != null) {
                callback.onFail("", -501, "CosAPI CosManager : signature is empty.");
            }
            return;
        }
        UploadAndDownloadManager.getInstance().uploadFileBean(context, signature, cosUploadParam, callback);
    }

    /**
     * The signed video upload reports through ICosUploadVideoCallback, not the
     * ICosUploadVideoParamCallback used by uploadVideo.
     */
    public void uploadSignatureVideo(Context context, String signature, CosUploadSignatureBean cosUploadParam, ICosUploadVideoCallback callback) {
        if (!mIsInit || !ActivitySDK.getInstance().isInit()) {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
            return;
        }
        if (TextUtils.isEmpty(signature)) {
            if (callback != null) {
                callback.onFail("", -501, "CosAPI CosManager : signature is empty.");
            }
            return;
        }
        UploadAndDownloadManager.getInstance().uploadSignatureVideo(context, signature, cosUploadParam, callback);
    }


}
