package com.wellevia.activity.cos;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.CosBatchDownloadBean;
import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadImageResult;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.bean.open.CosUploadSignatureBean;
import com.wellevia.activity.bean.open.DownloadListResult;
import com.wellevia.activity.bean.open.DownloadResult;
import com.wellevia.activity.cache.DiskCacheManager;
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
import com.wellevia.activity.manager.PermissionManager;
import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.net.ActivityApiRequests;
import com.wellevia.activity.net.CosRequestQueue;
import com.wellevia.activity.utils.Base64Utils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosEncodeCallBack;
import com.wellevia.cos.api.CosManager;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.FileCommonInfo;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.config.RuleConfig;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p/>
 * cos upload and download manager.
 */
public class UploadAndDownloadManager {

    /**
     * lock.
     */
    final byte[] lock = new byte[0];
    /**
     * CosUploadManager object.
     */
    CosUploadManager statsReporter = new CosUploadManager();
    /**
     * File cache.
     */
    CosFileCache fileCache = new CosFileCache();

    /**
     * Construct UploadAndDownloadManager.
     */
    private UploadAndDownloadManager() {
    }

    /**
     * Get singleton instance.
     *
     * @return UploadAndDownloadManager
     */
    public static UploadAndDownloadManager getInstance() {
        // The instance is created when SingletonHolder is first initialized, which happens on the
        // first call here; JVM class initialization guarantees it is built once even if several
        // threads make that first call together.
        return SingletonHolder.instance;
    }

    /**
     * 构建下载参数
     *
     * @param context               context
     * @param bucketAcl             桶权限
     * @param finalBusinessType     image business
     * @param signature             sign
     * @param token                 token
     * @param finalUniqueIdentifier final unique identifier
     * @return DownloadRequestParam
     */
    private DownloadRequestParam buildDownloadParam(final Context context, final int bucketAcl,
                                                    final String finalBusinessType, final String signature,
                                                    final String token, final String finalUniqueIdentifier) {
        // Short form of the download param: no spam picture, no default picture and api type "0".
        // Only downloadImageFromCos switches to the full form, with "photo", when a path rule is
        // cached.
        return buildDownloadParamFull(context, bucketAcl, finalBusinessType, signature,
                token, finalUniqueIdentifier, "", "", "0");
    }

    /**
     * 构建下载参数
     *
     * @param context               context
     * @param bucketAcl             桶权限
     * @param finalBusinessType     image business type
     * @param signature             sign
     * @param token                 token
     * @param finalUniqueIdentifier final unique identifier
     * @param spamPicture           spam picture
     * @param defalutPicture        default picture
     * @param apiType               api type
     * @return DownloadRequestParam
     */
    final DownloadRequestParam buildDownloadParamFull(final Context context, final int bucketAcl,
                                                      final String finalBusinessType, final String signature,
                                                      final String token, final String finalUniqueIdentifier,
                                                      final String spamPicture, final String defalutPicture,
                                                      final String apiType) {
        // The signature is logged only as "***" when present and as an empty string when absent,
        // so its value never reaches the log.
        Logger.d("UploadAndDownloadManager bucketAcl = " + bucketAcl + ", signature = "
                + (TextUtils.isEmpty(signature) ? "" : "***"));
        // The builder starts from empty constructor arguments; uid and business folder are filled
        // in only when user info exists, so a download made without a logged-in user carries
        // neither value.
        DownloadRequestParam.Builder builder = new DownloadRequestParam.Builder("", "");
        if (GameUserInfoHolder.getInstance().getGameUserInfoBean(context) != null) {
            builder.setUid(GameUserInfoHolder.getInstance().getGameUserInfoBean(context)
                    .getUid()).setBusinessFolder(finalBusinessType);
        }
        // A non-empty signature forces bucket ACL 1 whatever the caller passed. For example,
        // bucketAcl 0 with signature "s" builds a param with ACL 1, while bucketAcl 0 with an
        // empty signature keeps 0.
        if (!TextUtils.isEmpty(signature)) {
            builder.setSignResult(signature)
                    .setBucketAcl(1);
        } else {
            builder.setBucketAcl(bucketAcl);
        }
        // Token, unique identifier, spam picture and default picture are all optional: each is set
        // only when non-empty and otherwise keeps the builder's default.
        if (!TextUtils.isEmpty(token)) {
            builder.setToken(token);
        }
        if (!TextUtils.isEmpty(finalUniqueIdentifier)) {
            builder.setUniqueIdentifier(finalUniqueIdentifier);
        }
        Logger.d("UploadAndDownloadManager spamPicture = " + spamPicture + ", defaultPicture = " + defalutPicture);
        if (!TextUtils.isEmpty(spamPicture)) {
            builder.setSpamPicture(spamPicture);
        }
        if (!TextUtils.isEmpty(defalutPicture)) {
            builder.setDefaultPicture(defalutPicture);
        }
        // The api type is set unconditionally, so it is "0" from the short form and "photo" from
        // the rule-based image path.
        builder.setApiType(apiType);
        return builder.build();
    }

    /**
     * Accessor for the separated callback classes.
     */
    static DownloadRequestParam buildDownloadParam(UploadAndDownloadManager manager, Context context, int bucketAcl,
                                                   String businessType, String signature, String token,
                                                   String uniqueIdentifier) {
        // Package-level bridge that lets the separate callback classes call the private short-form
        // builder on a given manager instance.
        return manager.buildDownloadParam(context, bucketAcl, businessType, signature, token, uniqueIdentifier);
    }

    /**
     * 构建上传参数
     *
     * @param businessType business type.
     * @param game         GameUserInfo.
     * @return UploadRequestParam
     */
    private UploadRequestParam buildUploadParam(final String businessType, final GameUserInfo game) {
        // Minimal upload param used only by the two getFileInfo encoding calls: uid, business
        // folder and an empty api type, with no signature or file info. game must be non-null, and
        // both callers check this first.
        return new UploadRequestParam.Builder(game.getUid(), "")
                .setBusinessFolder(businessType)
                .setApiType("")
                .build();
    }

    /**
     * Accessor for the separated callback classes.
     */
    static String buildWatermarkUrl(UploadAndDownloadManager manager, String waterMarkUrl, String cutRule,
                                    CosUploadPathRule pathRuleValue) {
        // Package-level bridge that lets the separate callback classes build a watermark string
        // with the private method below.
        return manager.buildWatermarkUrl(waterMarkUrl, cutRule, pathRuleValue);
    }

    /**
     * 构造水印url.
     *
     * @param waterMarkUrl  water mark url.
     * @param cutRule       cutRule.
     * @param pathRuleValue PathRuleValue.
     * @return watermark-url.
     */
    private String buildWatermarkUrl(final String waterMarkUrl, final String cutRule,
                                     final CosUploadPathRule pathRuleValue) {
        // An empty watermark url yields "", and in that case the cut rule is dropped as well, even
        // when it is non-empty.
        String ret = "";
        if (!TextUtils.isEmpty(waterMarkUrl)) {
            String url = waterMarkUrl;
            if (waterMarkUrl.startsWith("https")) {
                url = waterMarkUrl.replace("https://", "http://");
            }
            // Produces "watermark/1/image/<Base64 of
            // url>/gravity/<g>/dx/<dx>/dy/<dy>/blogo/<b>/dissolve/<d>". pathRuleValue must be
            // non-null whenever the url is non-empty, because its getters are called without a
            // check.
            StringBuilder sb = new StringBuilder();
            sb.append("watermark/1/image/");
            sb.append(Base64Utils.encode(url));
            sb.append("/gravity/");
            sb.append(pathRuleValue.getGravity());
            sb.append("/dx/");
            sb.append(pathRuleValue.getDx());
            sb.append("/dy/");
            sb.append(pathRuleValue.getDy());
            sb.append("/blogo/");
            sb.append(pathRuleValue.getBlogo());
            sb.append("/dissolve/");
            sb.append(pathRuleValue.getDissolve());
            // The cut rule is appended with no separator, so it has to bring its own leading
            // delimiter to continue the processing chain.
            if (!TextUtils.isEmpty(cutRule)) {
                sb.append(cutRule);
            }
            ret = sb.toString();
        }
        return ret;
    }

    /**
     * 下载cos中的文件.
     *
     * @param context               context.
     * @param cosDownloadBean       cosDownloadBean.
     * @param signature             signature.
     * @param token                 token.
     * @param bucketAcl             bucketAcl.
     * @param callback callback.
     */
    private void downloadFileFromCos(final Context context, final CosDownloadBean cosDownloadBean,
                                     final String signature, final String token, final int bucketAcl,
                                     final ICosDownloadCallback callback) {
        // The key reported to the callback and the cache is the bean's uuid when set, otherwise
        // its url.
        String finalUUID;
        if (!TextUtils.isEmpty(cosDownloadBean.uuid)) {
            finalUUID = cosDownloadBean.uuid;
        } else {
            finalUUID = cosDownloadBean.url;
        }
        Logger.d("UploadAndDownloadManager downloadFileFromCos finalUUID = " + finalUUID);
        // isSignature only feeds the statistics reports. It is computed once so that every outcome
        // below reports the same flag.
        boolean isSignature = !TextUtils.isEmpty(signature);
        // needFilePath selects between saving to disk through downloadFile and returning the
        // content in memory through downloadBytes.
        if (cosDownloadBean.needFilePath) {
            // The cache turns the target path and url into a local file name. The key url +
            // File.separator + name identifies the task in addTask, onTaskSuccess and onTaskFail,
            // so it must be built the same way in all three places.
            String uniFileName = fileCache.getFileName(context, cosDownloadBean.filePath, cosDownloadBean.url);
            Logger.d("UploadAndDownloadManager downloadFileFromCos downloadFile start.");
            // The caller's callback is handed to the cache instead of being called here.
            // CosManager is asked to download only when addTask returns true, and the outcome
            // reaches the callback through onTaskSuccess or onTaskFail under the same key.
            boolean start = fileCache.addTask(cosDownloadBean.url + File.separator + uniFileName,
                    callback);
            if (start) {
                CosManager.getInstance().downloadFile(context,
                        buildDownloadParam(context, bucketAcl,
                                cosDownloadBean.businessType, signature, token, cosDownloadBean.uniqueIdentifier),
                        cosDownloadBean.url, cosDownloadBean.filePath, new CosTaskCallBack<String>() {
                            @Override
                            public void onSuccess(String downloadResult) {
                                Logger.d("UploadAndDownloadManager downloadFileFromCos downloadFile onSuccess." +
                                        " downloadResult = " + downloadResult);
                                // A null or empty result path from CosManager is treated as a
                                // failure with code -502.
                                if (!TextUtils.isEmpty(downloadResult)) {
                                    Logger.d("UploadAndDownloadManager downloadFileFromCos onSuccess getData = " + downloadResult);
                                    // The shared lock object is passed to the cache together with
                                    // the key, the reported uuid and the local file name.
                                    fileCache.onTaskSuccess(cosDownloadBean.url + File.separator + uniFileName,
                                            finalUUID, uniFileName, lock);
                                    // Statistics are sent only when the bean has time calculation
                                    // enabled. This path reports type 1 together with the
                                    // signature flag.
                                    if (cosDownloadBean.isEnableCalculateTime()) {
                                        statsReporter.reportDownload(cosDownloadBean, 1,
                                                isSignature);
                                    }
                                } else {
                                    fileCache.onTaskFail(cosDownloadBean.url + File.separator + uniFileName,
                                            finalUUID, -502,
                                            "downloadResult is wrong.");
                                    if (cosDownloadBean.isEnableCalculateTime()) {
                                        statsReporter.reportDownloadFail(cosDownloadBean, 1,
                                                isSignature,
                                                -502,
                                                "downloadResult is wrong.");
                                    }
                                }
                            }

                            @Override
                            public void onFail(int i, String s) {
                                Logger.e("UploadAndDownloadManager CosManager downloadFileFromCos onFail i = "
                                        + i + ", s = " + s + ", uuid = " + finalUUID);
                                // The cache receives CosManager's error code unchanged and its
                                // message with a prefix that names the call.
                                fileCache.onTaskFail(cosDownloadBean.url + File.separator + uniFileName,
                                        finalUUID, i,
                                        "CosManager.downloadFile onFail, cos :" + s);
                                if (cosDownloadBean.isEnableCalculateTime()) {
                                    statsReporter.reportDownloadFail(cosDownloadBean, 1,
                                            isSignature, i, s);
                                }
                            }

                            @Override
                            public void onProgress(long l, long l1) {
                                // Progress is only logged; nothing about progress reaches the
                                // caller.
                                Logger.e("UploadAndDownloadManager CosManager downloadFileFromCos onProgress " +
                                        "complete = " + l + ", target = " + l1 + ", uuid = " + finalUUID);
                            }
                        });
            }
        } else {
            Logger.d("UploadAndDownloadManager downloadFileFromCos downloadBytes start.");
            // The in-memory branch passes "" as the cut rule, so the bytes are fetched without
            // processing, and the callback is called directly rather than through the cache.
            CosManager.getInstance().downloadBytes(context,
                    buildDownloadParam(context, bucketAcl,
                            cosDownloadBean.businessType, signature, token, cosDownloadBean.uniqueIdentifier),
                    cosDownloadBean.url, "", new CosTaskCallBack<byte[]>() {

                        @Override
                        public void onSuccess(byte[] bytes) {
                            Logger.d("UploadAndDownloadManager downloadBytes onSuccess bytes = " + bytes);
                            // A null or zero-length array counts as a failure with -502, so the
                            // caller never receives an empty success.
                            if (bytes != null && bytes.length > 0) {
                                Logger.d("UploadAndDownloadManager downloadFileFromCos onSuccess getData = " + bytes);
                                // A null callback is allowed: the statistics below are still
                                // reported.
                                if (callback != null) {
                                    callback.onSuccess(
                                            finalUUID, "", bytes);
                                }
                                if (cosDownloadBean.isEnableCalculateTime()) {
                                    statsReporter.reportDownload(cosDownloadBean, 1,
                                            isSignature);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFail(finalUUID,
                                            -502, "downloadResult is wrong");
                                }
                                if (cosDownloadBean.isEnableCalculateTime()) {
                                    statsReporter.reportDownloadFail(cosDownloadBean, 1,
                                            isSignature,
                                            -502,
                                            "downloadResult is wrong.");
                                }
                            }
                        }


                        @Override
                        public void onFail(int i, String s) {
                            Logger.e("UploadAndDownloadManager CosManager downloadFileFromCos onFail i = "
                                    + i + ", s = " + s + ", uuid = " + finalUUID);
                            // Failures are forwarded with CosManager's code and a prefixed
                            // message, and then the same code and raw message go to the
                            // statistics.
                            if (callback != null) {
                                callback.onFail(finalUUID, i,
                                        "CosManager.downloadBytes onFail, cos : " + s);
                            }
                            if (cosDownloadBean.isEnableCalculateTime()) {
                                statsReporter.reportDownloadFail(cosDownloadBean, 1,
                                        isSignature, i, s);
                            }
                        }

                        @Override
                        public void onProgress(long l, long l1) {
                            // Progress is only logged for the in-memory download as well.
                            Logger.e("UploadAndDownloadManager CosManager downloadFileFromCos onProgress " +
                                    "complete = " + l + ", target = " + l1 + ", uuid = " + finalUUID);
                        }
                    });
        }
    }

    /**
     * 上传本地文件，filePath 上传
     *
     * @param context               context
     * @param fileName              fileName
     * @param filePath              filePath
     * @param cosUploadBean         cosUploadBean
     * @param icosUploadListener    icosUploadListener
     */
    private void uploadFileBean(final Context context, final String fileName,
                                final String filePath, final CosUploadBean cosUploadBean,
                                final ICosUploadCallback icosUploadListener) {
        // The upload param needs the user's uid, so without user info the upload fails at once
        // with -501 and no request is made.
        GameUserInfo game = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (game == null) {
            Logger.e("UploadAndDownloadManager uploadFile : gameUserInfo is empty.");
            if (icosUploadListener != null) {
                icosUploadListener.onFail(fileName,
                        -501, "gameUserInfo is empty.");
            }
            return;
        }

        Logger.d("UploadAndDownloadManager uploadFile getCosUploadUrl filePath start.");
        // First of two steps: getCosUploadUrl fetches the upload configuration for the business
        // type and appId. FileUploadCallback holds the file name, path, user, bean and listener
        // needed for the upload that follows.
        statsReporter.getCosUploadUrl(context, cosUploadBean.businessType, cosUploadBean.appId,
                new FileUploadCallback(this, cosUploadBean, icosUploadListener, fileName, context, game, filePath));
    }

    /**
     * 上传本地文件，filePath 上传
     *
     * @param context                     context
     * @param fileName                    fileName
     * @param filePath                    filePath
     * @param cosUploadBean               cosUploadBean
     * @param callback callback
     */
    private void uploadImage(final Context context, final String fileName,
                             final String filePath, final CosUploadBean cosUploadBean,
                             final ICosUploadParamCallback callback) {
        // Same user check as for file uploads; images fail with -501 when no user info is
        // available.
        GameUserInfo game = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (game == null) {
            Logger.e("UploadAndDownloadManager uploadImage : gameUserInfo is empty.");
            if (callback != null) {
                callback.onFail(fileName,
                        -501, "gameUserInfo is empty.");
            }
            return;
        }
        Logger.d("UploadAndDownloadManager CosManager uploadImage getCosUploadUrl filePath start.");
        // UploadUrlCallback continues the image upload after the lookup. It receives an
        // ICosUploadParamCallback, whose success carries uuid, url and extend JSON.
        statsReporter.getCosUploadUrl(context, cosUploadBean.businessType, cosUploadBean.appId, new UploadUrlCallback(
                this, cosUploadBean, callback, fileName, context, game, filePath));
    }

    /**
     * 下载cos中图片
     *
     * @param context               context.
     * @param key                   key in memory cache.
     * @param url                   url.
     * @param cutRule               cutRule.
     * @param bucketAcl             bucketAcl.
     * @param cosDownloadBean       cosDownloadBean.
     * @param signature             signature.
     * @param token                 token.
     * @param callback callback.
     * @param countDownLatch        countDownLatch.
     */
    private void downloadImageFromCos(final Context context, final String key, final String url,
                                      final String cutRule, final int bucketAcl,
                                      final CosDownloadBean cosDownloadBean, final String signature,
                                      final String token, final ICosDownloadCallback callback,
                                      final CountDownLatch countDownLatch) {
        // The reported uuid is the bean's uuid first, then its custom file name when no url was
        // given, otherwise the url. For example, uuid "", url "" and customFileName "f.png" give
        // "f.png".
        String uuid;
        if (!TextUtils.isEmpty(cosDownloadBean.uuid)) {
            uuid = cosDownloadBean.uuid;
        } else if (TextUtils.isEmpty(url)) {
            uuid = cosDownloadBean.customFileName;
        } else {
            uuid = url;
        }
        boolean isSignature = !TextUtils.isEmpty(signature);

        Logger.d("UploadAndDownloadManager downloadImageFromCos resultUrl = " + url + ", cutRule = " + cutRule);

        // Three routes follow: a known url is downloaded now; a missing business type, custom file
        // name or user fails with -503; otherwise the url is looked up first and
        // DownloadUrlCallback2 carries every argument forward.
        if (!TextUtils.isEmpty(url)) {
            Logger.d("UploadAndDownloadManager downloadImageFromCos resultUrl downloadBytes start. ");
            DownloadRequestParam param;
            // When CosUploadManager has a path rule cached for the business type, that rule's spam
            // and default pictures are sent with api type "photo"; otherwise the short form with
            // api type "0" is used.
            if (statsReporter != null
                    && statsReporter.getPathRule(cosDownloadBean.businessType) != null) {

                Logger.d("UploadAndDownloadManager mUploadBySignature getPath bean.businessType = "
                        + cosDownloadBean.businessType);
                param = buildDownloadParamFull(context, bucketAcl,
                        cosDownloadBean.businessType, signature, token, cosDownloadBean.uniqueIdentifier,
                        statsReporter.getPathRule(cosDownloadBean.businessType).getSpamPicture(),
                        statsReporter.getPathRule(cosDownloadBean.businessType).getDefaultPicture(),
                        "photo");
            } else {
                param = buildDownloadParam(context, bucketAcl,
                        cosDownloadBean.businessType, signature, token, cosDownloadBean.uniqueIdentifier);
            }
            // The cut rule goes to downloadBytes so that processing is applied to this image.
            // DownloadBytesCallback also receives the disk cache key, the reported uuid and the
            // latch.
            CosManager.getInstance().downloadBytes(context, param, url, cutRule,
                    new DownloadBytesCallback(this, cosDownloadBean, uuid, context, callback,
                            isSignature, countDownLatch, key));
        } else if (TextUtils.isEmpty(cosDownloadBean.businessType)
                || TextUtils.isEmpty(cosDownloadBean.customFileName)
                || GameUserInfoHolder.getInstance().getGameUserInfoBean(context) == null) {
            Logger.d("UploadAndDownloadManager CosRequestQueue both url onFail");
            // Failing through callbackOnFail also counts the latch down and reports failure
            // statistics, so a thread waiting in downloadImageUrl is released.
            callbackOnFail(callback, cosDownloadBean,
                    -503, "CosManager.downloadBytes uniFileName onFail,"
                            + " GameUserInfo is empty. ", isSignature, countDownLatch);
        } else {
            Logger.d("UploadAndDownloadManager downloadImageFromCos getDownloadUrl start. ");
            // The url is resolved from business type, custom file name and path prefix;
            // DownloadUrlCallback2 also keeps the cut rule, key, ACL, signature, token and latch
            // needed afterwards.
            statsReporter.getDownloadUrl(context, cosDownloadBean.businessType,
                    cosDownloadBean.customFileName, cosDownloadBean.pathPrefix,
                    new DownloadUrlCallback2(this, callback, uuid,
                            cosDownloadBean, context, bucketAcl, signature, token, cutRule,
                            key, isSignature, countDownLatch));
        }
    }

    /**
     * uuid上传.
     *
     * @param context               context
     * @param uuid                  uuid
     * @param data                  data
     * @param cosUploadBean         cosUploadBean
     * @param icosUploadListener    icosUploadListener
     */
    private void uploadBytesFile(final Context context, final String uuid,
                                 final byte[] data, final CosUploadBean cosUploadBean,
                                 final ICosUploadCallback icosUploadListener) {
        // The user is checked because the uid is required for the upload; a missing user fails
        // with -501.
        GameUserInfo game = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        // Concatenating a byte[] logs its type and identity hash, not its length or contents.
        Logger.e("UploadAndDownloadManager CosManager uploadFile data = " + data);
        if (game == null) {
            Logger.e("UploadAndDownloadManager uploadFile : gameUserInfo is empty.");
            if (icosUploadListener != null) {
                icosUploadListener.onFail(uuid,
                        -501, "gameUserInfo is empty.");
            }
            return;
        }

        Logger.d("UploadAndDownloadManager uploadFile getCosUploadUrl data start.");
        // DataUploadCallback holds the raw bytes and finishes the upload once the upload
        // configuration arrives.
        statsReporter.getCosUploadUrl(context, cosUploadBean.businessType, cosUploadBean.appId,
                new DataUploadCallback(this, cosUploadBean, icosUploadListener, uuid, context, game, data));
    }

    /**
     * 上传图片
     *
     * @param context                      context
     * @param uuid                         uuid
     * @param data                         data
     * @param cosUploadBean                cosUploadBean
     * @param callback callback
     */
    private void uploadImageBytes(final Context context, final String uuid,
                                  final byte[] data, final CosUploadBean cosUploadBean,
                                  final ICosUploadParamCallback callback) {
        // Byte-based image upload, with the same user precondition and -501 failure as the
        // path-based variant.
        GameUserInfo game = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        Logger.d("UploadAndDownloadManager CosManager uploadImage data = " + data);
        if (game == null) {
            Logger.e("UploadAndDownloadManager uploadImage : gameUserInfo is empty.");
            if (callback != null) {
                callback.onFail(uuid,
                        -501, "gameUserInfo is empty.");
            }
            return;
        }

        Logger.d("UploadAndDownloadManager CosManager uploadImage getCosUploadUrl data start.");
        // ImageUploadUrlCallback continues with the bytes after getCosUploadUrl answers, and
        // reports url and extend JSON through the param callback.
        statsReporter.getCosUploadUrl(context, cosUploadBean.businessType, cosUploadBean.appId,
                new ImageUploadUrlCallback(this, cosUploadBean, callback, uuid, context, game,
                        data));
    }

    /**
     * Accessor for the separated callback classes.
     */
    static void downloadImageFromCos(UploadAndDownloadManager manager, Context context, String key, String url,
                                     String cutRule, int bucketAcl, CosDownloadBean cosDownloadBean, String signature,
                                     String token, ICosDownloadCallback callback, CountDownLatch countDownLatch) {
        // Package-level bridge that lets the URL-lookup callbacks come back into the private image
        // download once they know the url.
        manager.downloadImageFromCos(context, key, url, cutRule, bucketAcl, cosDownloadBean, signature, token,
                callback, countDownLatch);
    }

    /**
     * Accessor for the separated callback classes.
     */
    static void callbackOnFail(UploadAndDownloadManager manager, ICosDownloadCallback callback,
                               CosDownloadBean cosDownloadBean, int errCode, String msg, boolean isSignature,
                               CountDownLatch countDownLatch) {
        // Package-level bridge that lets the callback classes fail a download with latch countdown
        // and statistics handled.
        manager.callbackOnFail(callback, cosDownloadBean, errCode, msg, isSignature, countDownLatch);
    }

    /**
     * Accessor for the separated callback classes.
     */
    static void callbackOnSuccess(UploadAndDownloadManager manager, ICosDownloadCallback callback,
                                  CosDownloadBean cosDownloadBean, String cutRule, byte[] bytes, boolean isSignature,
                                  CountDownLatch countDownLatch) {
        // Package-level bridge that lets the callback classes report a downloaded image with latch
        // countdown and statistics handled.
        manager.callbackOnSuccess(callback, cosDownloadBean, cutRule, bytes, isSignature, countDownLatch);
    }

    /**
     * callbackOnFail.
     *
     * @param cosDownloadListener downLoad listener.
     * @param cosDownloadBean     download bean.
     * @param errCode             error code.
     * @param msg                 message.
     * @param isSignature         is signature.
     * @param countDownLatch      countDown latch.
     */
    private void callbackOnFail(final ICosDownloadCallback cosDownloadListener,
                                final CosDownloadBean cosDownloadBean, final int errCode,
                                final String msg, final boolean isSignature,
                                final CountDownLatch countDownLatch) {
        // The listener is posted to the main handler and runs later on the main thread. The latch
        // countdown and statistics below run at once on the calling thread, so a thread waiting on
        // the latch can resume before the listener has run.
        SdkEnvironment.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.e("UploadAndDownloadManager onFail code = " + errCode + ", msg = " + msg
                        + ", uuid = " + cosDownloadBean.uuid);
                if (cosDownloadListener != null) {
                    // The listener gets the bean's own uuid, which can be empty, rather than the
                    // fallback uuid worked out in downloadImageFromCos.
                    cosDownloadListener.onFail(cosDownloadBean.uuid, errCode, msg);
                }
            }
        });
        // A null latch is allowed; only callers that block in downloadImageUrl pass one.
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
        if (cosDownloadBean.isEnableCalculateTime()) {
            statsReporter.reportDownloadFail(cosDownloadBean, 1,
                    isSignature, errCode, msg);
        }
    }

    /**
     * callbackOnSuccess.
     *
     * @param cosDownloadListener cosDownloadListener.
     * @param cosDownloadBean     cosDownloadBean.
     * @param cutRule             cutRule.
     * @param bytes               bytes.
     * @param isSignature         isSignature.
     * @param countDownLatch      countDownLatch.
     */
    private void callbackOnSuccess(final ICosDownloadCallback cosDownloadListener,
                                   final CosDownloadBean cosDownloadBean, final String cutRule,
                                   final byte[] bytes, final boolean isSignature,
                                   final CountDownLatch countDownLatch) {
        // As with failures, the listener receives uuid, cut rule and bytes on the main thread,
        // while the countdown and statistics run on the current thread right away.
        SdkEnvironment.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (cosDownloadListener != null) {
                    cosDownloadListener.onSuccess(cosDownloadBean.uuid,
                            cutRule, bytes);
                }
            }
        });
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
        // Success statistics use type 1 and the caller's signature flag, matching the failure
        // report in callbackOnFail.
        if (cosDownloadBean.isEnableCalculateTime()) {
            statsReporter.reportDownload(cosDownloadBean, 1,
                    isSignature);
        }

        Logger.e("UploadAndDownloadManager callbackOnSuccessCountDown countDown ---- thread name = "
                + Thread.currentThread().getName());
    }

    /**
     * 批量下载置为失败.
     *
     * @param failedUuidList uuid List.
     * @param errorCode      errorCode.
     * @param msg            msg.
     * @param icosDownloadListener    icosDownloadListener.
     */
    private void batchOnFailCall(final List<String> failedUuidList, final int errorCode,
                                 final String msg, final ICosDownloadCallback icosDownloadListener) {
        // Every uuid in the list is failed separately with the same code and message. An empty
        // list reports nothing, and with a null listener the loop does nothing.
        Logger.d("UploadAndDownloadManager downloadBatchImageByUuid batchOnFailCall code = " + errorCode + ", msg = " + msg);
        for (String uuid : failedUuidList) {
            if (icosDownloadListener != null) {
                icosDownloadListener.onFail(uuid, errorCode, msg);
            }
        }
    }

    /**
     * 取url下载cos图片
     *
     * @param countDownLatch   countDownLatch.
     * @param context          context.
     * @param cosDownloadBean  cosDownloadBean.
     * @param bucketAcl        bucketAcl.
     * @param token            token.
     * @param signature        signature.
     * @param cosDownloadLsner cosDownloadLsner.
     */
    private void downloadImageUrl(final CountDownLatch countDownLatch, final Context context,
                                  final CosDownloadBean cosDownloadBean, final int bucketAcl,
                                  final String token, final String signature,
                                  final ICosDownloadCallback cosDownloadLsner) {
        // DiskCacheManager derives the cache key from the url and cut rule. The same key is handed
        // to both the cache lookup and the direct download route.
        String key = DiskCacheManager.getInstance().get(cosDownloadBean.url, cosDownloadBean.cutRule);
        String finalCutRule = cosDownloadBean.cutRule;

        Logger.d("UploadAndDownloadManagerdownloadImageUrl bucketAcl bucketAcl = " + bucketAcl
                + ", key = " + key + ", finalCutRule = " + finalCutRule + ", bean.url = " + cosDownloadBean.url);
        boolean isSignature = !TextUtils.isEmpty(signature);

        // With ACL 0 the disk cache is checked asynchronously, and ImageDownloadCallback receives
        // every download argument, including signature and token, for what follows the lookup. Any
        // other ACL skips the disk cache and downloads from COS directly.
        if (bucketAcl == 0) {
            DiskCacheManager.getInstance().getAsync(key, cosDownloadBean.url,
                    new ImageDownloadCallback(this, cosDownloadBean, context, cosDownloadLsner, isSignature,
                            countDownLatch, key, finalCutRule, bucketAcl, signature, token));
        } else {
            Logger.d("UploadAndDownloadManager bucketAcl key = " + key + ", bean.url = " + cosDownloadBean.url);
            downloadImageFromCos(context, key, cosDownloadBean.url,
                    finalCutRule, bucketAcl, cosDownloadBean, signature, token,
                    cosDownloadLsner, countDownLatch);
        }

        // When a latch is given, the calling thread blocks for up to 10 seconds. The await result
        // is not checked, so after a timeout the method simply returns. An interrupt is swallowed
        // and ends the wait early.
        try {
            Logger.e("UploadAndDownloadManager countDownLatch await ---- thread name = "
                    + Thread.currentThread().getName());
            if (countDownLatch != null) {
                countDownLatch.await(10L, TimeUnit.SECONDS);
            }
        } catch (InterruptedException ignore) {
        }
    }

    /**
     * 下载图片
     *
     * @param context               context
     * @param cosDownloadBean       CosDownloadBean.
     * @param bucketAcl             bucket acl.
     * @param token                 token.
     * @param signature             signature.
     * @param callback download listener.
     */
    private void downloadSignatureImage(final Context context, final CosDownloadBean cosDownloadBean,
                                        final int bucketAcl, final String token, final String signature,
                                        final ICosDownloadCallback callback) {
        // A null bean fails with uuid "" because there is no bean to take a uuid from.
        if (cosDownloadBean == null) {
            Logger.e("UploadAndDownloadManager bean is null.");
            if (callback != null) {
                callback.onFail("",
                        -501, "bean is null.");
            }
            return;
        }

        // The download timer starts before the context check, so a failed context check still
        // leaves the timer started on the bean.
        cosDownloadBean.startDownloadTime();
        final boolean isSignature = !TextUtils.isEmpty(signature);
        if (context == null) {
            Logger.e("UploadAndDownloadManager context is null.");
            if (callback != null) {
                callback.onFail(cosDownloadBean.uuid,
                        -501, "context is null.");
            }
            return;
        }

        String businessType;
        String fileName;
        String subKey;
        CosUploadManager.DownloadUrlCallback downloadUrlCallback;

        Logger.d("UploadAndDownloadManagerdownloadSignatureImage bean.url = " + cosDownloadBean.url);
        // Routes: with a url, the download happens either right away or after the path rule
        // lookup; with no url and incomplete business info, the uuid is resolved; otherwise the
        // url is resolved from business type and custom file name.
        if (!TextUtils.isEmpty(cosDownloadBean.url)) {
            Logger.d("UploadAndDownloadManagerdownloadSignatureImage bean.businessType = " + cosDownloadBean.businessType);
            // Without a business type there is no path rule to look up, so the existing url is
            // downloaded at once.
            if (TextUtils.isEmpty(cosDownloadBean.businessType)) {
                downloadWithSignature(context, cosDownloadBean, bucketAcl, token, signature, callback);
                return;
            }
            businessType = cosDownloadBean.businessType;
            fileName = cosDownloadBean.customFileName;
            subKey = cosDownloadBean.pathPrefix;
            // With both a url and a business type, the getDownloadUrl lookup below precedes the
            // download. Its failure and its result lead to the same step: apply the cached rule,
            // if any, and download from the bean's existing url.
            downloadUrlCallback = new CosUploadManager.DownloadUrlCallback() {
                @Override
                public void onFail(int errCode, String msg) {
                    if (statsReporter != null
                            && statsReporter.getPathRule(cosDownloadBean.businessType) != null) {

                        // The rule's cut rule replaces the bean's only when it is non-empty; for
                        // example, a rule with cut rule "" keeps the bean's own. The log flag is
                        // always replaced while a rule exists.
                        if (!TextUtils.isEmpty(statsReporter
                                .getPathRule(cosDownloadBean.businessType).getCutRule())) {
                            cosDownloadBean.cutRule
                                    = statsReporter.getPathRule(cosDownloadBean.businessType).getCutRule();
                        }
                        cosDownloadBean.setEnableCalculateTime(
                                statsReporter.getPathRule(cosDownloadBean.businessType).isEnableLog());
                    }
                    downloadWithSignature(context, cosDownloadBean, bucketAcl, token, signature, callback);
                }

                @Override
                public void onResult(String url) {
                    if (statsReporter != null
                            && statsReporter.getPathRule(cosDownloadBean.businessType) != null) {

                        if (!TextUtils.isEmpty(statsReporter
                                .getPathRule(cosDownloadBean.businessType)
                                .getCutRule())) {
                            cosDownloadBean.cutRule
                                    = statsReporter.getPathRule(cosDownloadBean.businessType).getCutRule();
                        }
                        cosDownloadBean.setEnableCalculateTime(
                                statsReporter.getPathRule(cosDownloadBean.businessType).isEnableLog());
                    }
                    downloadWithSignature(context, cosDownloadBean, bucketAcl, token, signature, callback);
                }
            };
        } else if (TextUtils.isEmpty(cosDownloadBean.businessType)
                || TextUtils.isEmpty(cosDownloadBean.customFileName)) {

            if (!TextUtils.isEmpty(cosDownloadBean.uuid)) {
                // A one-count latch is created and handed to DownloadUrlCallback; this method does
                // not wait on it.
                CountDownLatch countDownLatch = new CountDownLatch(1);
                Logger.d("UploadAndDownloadManagerdownloadSignatureImage CosRequestQueue request start.");
                // CosRequestQueue resolves the uuid to a url, and DownloadUrlCallback continues
                // with the ACL, token, signature and listener.
                CosRequestQueue.getInstance().request(cosDownloadBean,
                        new DownloadUrlCallback(this, cosDownloadBean, context, bucketAcl, token, signature,
                                callback, isSignature, countDownLatch));
                return;
            } else {
                // No url, no complete business info and no uuid: nothing identifies the file, so
                // it fails with -501.
                Logger.e("UploadAndDownloadManager params error : bean.url = "
                        + cosDownloadBean.url + ", bean.uuid = "
                        + cosDownloadBean.uuid
                        + ", bean.businessType = "
                        + cosDownloadBean.businessType);
                if (callback != null) {
                    callback.onFail(cosDownloadBean.uuid,
                            -501, "params error.");
                }
                return;
            }
        } else {
            businessType = cosDownloadBean.businessType;
            fileName = cosDownloadBean.customFileName;
            subKey = cosDownloadBean.pathPrefix;
            downloadUrlCallback = new CosUploadManager.DownloadUrlCallback() {

                @Override
                public void onFail(int errCode, String msg) {
                    if (callback != null) {
                        callback.onFail(cosDownloadBean.uuid,
                                errCode, msg);
                    }
                }

                @Override
                public void onResult(String url) {
                    // An empty url from the lookup fails with -502 and nothing is downloaded.
                    if (TextUtils.isEmpty(url)) {
                        if (callback != null) {
                            callback.onFail(cosDownloadBean.uuid,
                                    -502, "getDownloadUrl error.");
                        }
                        return;
                    }
                    // The resolved url is stored on the bean, so downloadWithSignature and
                    // downloadImageUrl see a url. The rule's cut rule and log flag are applied as
                    // in the other branch.
                    cosDownloadBean.url = url;
                    if (statsReporter.getPathRule(cosDownloadBean.businessType)
                            != null) {
                        if (!TextUtils.isEmpty(statsReporter
                                .getPathRule(cosDownloadBean.businessType)
                                .getCutRule())) {
                            cosDownloadBean.cutRule
                                    = statsReporter.getPathRule(cosDownloadBean.businessType)
                                    .getCutRule();
                        }
                        cosDownloadBean
                                .setEnableCalculateTime(
                                        statsReporter
                                                .getPathRule(cosDownloadBean.businessType)
                                                .isEnableLog());
                    }
                    downloadWithSignature(context, cosDownloadBean, bucketAcl, token, signature, callback);
                }
            };
        }
        // One lookup call serves both the url-with-business-type branch and the name-based branch;
        // every other branch has already returned.
        statsReporter.getDownloadUrl(context, businessType,
                fileName, subKey, downloadUrlCallback);
    }

    /**
     * 根据flagInCos 下载cos中文件.
     *
     * @param context              context.
     * @param cosDownloadBean      cosDownloadBean.
     * @param flagInCos            flagInCos.
     * @param bucketAcl            bucketAcl.
     * @param callback callback.
     */
    private void downloadFileWithFlag(final Context context, final CosDownloadBean cosDownloadBean,
                                      final boolean flagInCos, final int bucketAcl,
                                      final ICosDownloadCallback callback) {
        // The reported uuid falls back to the url when the bean has no uuid, as in
        // downloadFileFromCos.
        String finalUUID;
        if (!TextUtils.isEmpty(cosDownloadBean.uuid)) {
            finalUUID = cosDownloadBean.uuid;
        } else {
            finalUUID = cosDownloadBean.url;
        }
        Logger.d("UploadAndDownloadManager downloadFileFromCos finalUUID = " + finalUUID);
        if (cosDownloadBean.needFilePath) {
            String uniFileName = fileCache.getFileName(context, cosDownloadBean.filePath, cosDownloadBean.url);
            Logger.d("UploadAndDownloadManager downloadFileFromCos downloadFile start.");
            // The same cache key scheme as downloadFileFromCos: the callback is registered with
            // the cache, and a download is issued only when addTask returns true.
            boolean start = fileCache.addTask(cosDownloadBean.url + File.separator + uniFileName,
                    callback);
            if (start) {
                // No signature or token is sent ("" for both), so the download param keeps the
                // caller's ACL. The cache-derived file name is passed as the destination argument.
                CosManager.getInstance().downloadFile(context,
                        buildDownloadParam(context, bucketAcl,
                                cosDownloadBean.businessType, "", "", cosDownloadBean.uniqueIdentifier),
                        cosDownloadBean.url, uniFileName,
                        new CosTaskCallBack<String>() {
                            @Override
                            public void onSuccess(String downloadResult) {
                                Logger.d("UploadAndDownloadManager downloadFileFromCos downloadFile onSuccess." +
                                        " downloadResult = " + downloadResult);
                                if (!TextUtils.isEmpty(downloadResult)) {
                                    Logger.d("UploadAndDownloadManager downloadFileFromCos onSuccess getData = " + downloadResult);
                                    fileCache.onTaskSuccess(cosDownloadBean.url + File.separator + uniFileName,
                                            finalUUID, uniFileName, lock);
                                    if (cosDownloadBean.isEnableCalculateTime()) {
                                        // The statistics type is 2 when flagInCos is false and 3
                                        // when it is true; for example, downloadWithAcl always
                                        // reports 2. The signature flag is always false on this
                                        // path.
                                        statsReporter.reportDownload(cosDownloadBean,
                                                !flagInCos ? 2 : 3,
                                                false);
                                    }
                                } else {
                                    fileCache.onTaskFail(cosDownloadBean.url + File.separator + uniFileName,
                                            finalUUID, -502,
                                            "downloadResult is wrong.");
                                    if (cosDownloadBean.isEnableCalculateTime()) {
                                        // The failure reports use the same mapping, written as
                                        // flagInCos ? 3 : 2, with code -502 for an empty result
                                        // path.
                                        statsReporter.reportDownloadFail(cosDownloadBean,
                                                flagInCos ? 3 : 2, false,
                                                -502,
                                                "downloadResult is wrong.");
                                    }
                                }
                            }

                            @Override
                            public void onFail(int i, String s) {
                                Logger.e("UploadAndDownloadManager CosManager downloadFileFromCos onFail i = "
                                        + i + ", s = " + s + ", uuid = " + finalUUID);
                                fileCache.onTaskFail(cosDownloadBean.url + File.separator + uniFileName,
                                        finalUUID, i,
                                        "CosManager.downloadFile onFail, cos :" + s);
                                if (cosDownloadBean.isEnableCalculateTime()) {
                                    statsReporter.reportDownloadFail(cosDownloadBean,
                                            flagInCos ? 3 : 2, false, i, s);
                                }
                            }

                            @Override
                            public void onProgress(long l, long l1) {
                                Logger.e("UploadAndDownloadManager CosManager downloadFileFromCos onProgress " +
                                        "complete = " + l + ", target = " + l1 + ", uuid = " + finalUUID);
                            }
                        });
            }
        } else {
            Logger.d("UploadAndDownloadManager downloadFileFromCos downloadBytes start.");
            // In-memory variant without signature or token and with an empty cut rule; the
            // callback gets bytes directly.
            CosManager.getInstance().downloadBytes(context,
                    buildDownloadParam(context, bucketAcl,
                            cosDownloadBean.businessType, "", "", cosDownloadBean.uniqueIdentifier),
                    cosDownloadBean.url, "", new CosTaskCallBack<byte[]>() {

                        @Override
                        public void onSuccess(byte[] bytes) {
                            Logger.d("UploadAndDownloadManager downloadBytes onSuccess bytes = " + bytes);
                            // A null or empty array becomes a -502 failure, reported with the same
                            // type mapping.
                            if (bytes != null && bytes.length > 0) {
                                Logger.d("UploadAndDownloadManager downloadFileFromCos onSuccess getData = " + bytes);
                                if (callback != null) {
                                    callback.onSuccess(
                                            finalUUID, "", bytes);
                                }
                                if (cosDownloadBean.isEnableCalculateTime()) {
                                    statsReporter.reportDownload(cosDownloadBean,
                                            !flagInCos ? 2 : 3,
                                            false);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFail(finalUUID,
                                            -502, "downloadResult is wrong");
                                }
                                if (cosDownloadBean.isEnableCalculateTime()) {
                                    statsReporter.reportDownloadFail(cosDownloadBean,
                                            flagInCos ? 3 : 2, false,
                                            -502,
                                            "downloadResult is wrong.");
                                }
                            }
                        }


                        @Override
                        public void onFail(int i, String s) {
                            Logger.e("UploadAndDownloadManager CosManager downloadFileFromCos onFail i = "
                                    + i + ", s = " + s + ", uuid = " + finalUUID);
                            if (callback != null) {
                                // CosManager failures reach the callback with the raw code and a
                                // prefixed message.
                                callback.onFail(finalUUID, i,
                                        "CosManager.downloadBytes onFail, cos : " + s);
                            }
                            if (cosDownloadBean.isEnableCalculateTime()) {
                                statsReporter.reportDownloadFail(cosDownloadBean,
                                        flagInCos ? 3 : 2, false, i, s);
                            }
                        }

                        @Override
                        public void onProgress(long l, long l1) {
                            Logger.e("UploadAndDownloadManager CosManager downloadFileFromCos onProgress " +
                                    "complete = " + l + ", target = " + l1 + ", uuid = " + finalUUID);
                        }
                    });
        }
    }

    /**
     * Accessor for the separated callback classes.
     */
    static void downloadWithSignature(UploadAndDownloadManager manager, Context context, CosDownloadBean cosDownloadBean,
                                      int bucketAcl, String token, String signature, ICosDownloadCallback callback) {
        // Package-level bridge that lets the separate callback classes start the final signed
        // download step.
        manager.downloadWithSignature(context, cosDownloadBean, bucketAcl, token, signature, callback);
    }

    /**
     * 带签名的下载.
     *
     * @param context              context.
     * @param cosDownloadBean      cosDownloadBean.
     * @param bucketAcl            bucketAcl.
     * @param token                token.
     * @param signature            signature.
     * @param callback callback.
     */
    private void downloadWithSignature(final Context context, final CosDownloadBean cosDownloadBean,
                                       final int bucketAcl, final String token, final String signature,
                                       final ICosDownloadCallback callback) {
        // The final step runs through downloadImageUrl with a null latch, so nothing blocks. ACL 0
        // uses the disk cache first, and other values download directly.
        downloadImageUrl(null, context, cosDownloadBean, bucketAcl, token, signature, callback);
    }

    /**
     * 构建cos上传参数.
     *
     * @param cosUploadBean     cosUploadBean.
     * @param gameUserInfo      gameUserInfo.
     * @param signature         signature.
     * @param absolutePath      absolutePath.
     * @param contentMD5        contentMD5.
     * @param contentLength     contentLength.
     * @param cloudType         cloudType.
     * @param ruleConfig        ruleConfig.
     * @return UploadRequestParam result.
     */
    UploadRequestParam generateUploadParam(final CosUploadBean cosUploadBean, final GameUserInfo gameUserInfo,
                                           final String signature, final String absolutePath,
                                           final String contentMD5, final long contentLength, final int cloudType,
                                           final RuleConfig ruleConfig) {
        // Short form: no watermark and bucket ACL 0.
        return generateUploadParamFull(cosUploadBean, gameUserInfo, signature, absolutePath,
                "", contentMD5,
                contentLength, 0, cloudType, ruleConfig);
    }

    /**
     * 详细构建cos上传参数.
     *
     * @param cosUploadBean cosUploadBean.
     * @param game          GameUserInfo.
     * @param signature     signature.
     * @param absolutePath  absolutePath.
     * @param waterMarkUrl  waterMarkUrl.
     * @param contentMD5    contentMD5.
     * @param contentLength contentLength.
     * @param bucketAcl     bucketAcl.
     * @param cloudType     cloudType.
     * @param ruleConfig    ruleConfig.
     * @return UploadRequestParam result.
     */
    UploadRequestParam generateUploadParamFull(final CosUploadBean cosUploadBean,
                                               final GameUserInfo game, final String signature,
                                               final String absolutePath, final String waterMarkUrl,
                                               final String contentMD5, final long contentLength,
                                               final int bucketAcl, final int cloudType,
                                               final RuleConfig ruleConfig) {
        // The uid comes from game, which must be non-null; the business folder comes from the bean
        // and the api type is empty.
        UploadRequestParam.Builder builder = new UploadRequestParam.Builder(game.getUid(), "")
                .setBusinessFolder(cosUploadBean.businessType)
                .setApiType("");
        Logger.d("generateUploadParam info.getUid() = " + game.getUid());
        Logger.d("generateUploadParam businessType = " + cosUploadBean.businessType);
        Logger.d("generateUploadParam fileName = " + cosUploadBean.customFileName);
        // The signature is logged masked as "***" or as empty, never in clear.
        Logger.d("generateUploadParam signature = " + (TextUtils.isEmpty(signature) ? "" : "***"));
        Logger.d("generateUploadParam absolutePath = " + absolutePath);
        Logger.d("generateUploadParam contentMD5 = " + contentMD5);
        Logger.d("generateUploadParam contentLength = " + contentLength);
        Logger.d("generateUploadParam ruleConfig = " + ruleConfig);
        Logger.d("generateUploadParam waterMark = " + waterMarkUrl);
        Logger.d("generateUploadParam appId = " + cosUploadBean.appId);
        Logger.d("generateUploadParam cloudType = " + cloudType);
        // The custom file name, signature (as temporary secret), absolute path and watermark are
        // each set only when non-empty.
        if (!TextUtils.isEmpty(cosUploadBean.customFileName)) {
            builder.setUniFileName(cosUploadBean.customFileName);
        }
        if (!TextUtils.isEmpty(signature)) {
            builder.setTmpSecret(signature);
        }
        if (!TextUtils.isEmpty(absolutePath)) {
            builder.setAbsolutePath(absolutePath);
        }
        if (!TextUtils.isEmpty(waterMarkUrl)) {
            builder.setWaterMark(waterMarkUrl);
        }
        // With a bean appId, applySignatureConfig runs before the builder reads SdkEnvironment's
        // appId and channel id; the channel id is used as app key, and the bean's appId string
        // itself is not put into the param.
        if (!TextUtils.isEmpty(cosUploadBean.appId)) {
            ActivityApiRequests.applySignatureConfig(cosUploadBean.appId);
            builder.setAppId(SdkEnvironment.getInstance().getAppId());
            builder.setAppKey(SdkEnvironment.getInstance().getChannelId());
        }
        // Only cloud type 2 turns on ASW mode; any other value leaves the builder default.
        if (cloudType == 2) {
            builder.setIsAswMode(true);
        }
        if (ruleConfig != null) {
            builder.setRuleConfig(ruleConfig);
        }
        // The ACL is always set, so the short form sends 0.
        builder.setBucketAcl(bucketAcl);
        // File info is attached only with both a non-empty MD5 and a positive length; for example,
        // MD5 "x" with length 0 attaches none. The MD5 value is stored through setFileBase64.
        if (!TextUtils.isEmpty(contentMD5) && contentLength > 0) {
            FileCommonInfo fileCommonInfo = new FileCommonInfo();
            fileCommonInfo.setFileBase64(contentMD5);
            fileCommonInfo.setFileLength(contentLength);
            builder.setFileCommonInfo(fileCommonInfo);
        }
        return builder.build();
    }

    /**
     * 选择图片上传.
     *
     * @param activity                      activity.
     * @param icosSelectImgUploadParamCallback icosSelectImgUploadParamCallback.
     */
    public void chooseImageUpload(final Activity activity,
                                  final ICosSelectImgUploadParamCallback icosSelectImgUploadParamCallback) {
        // A null activity fails with -501 before any permission request.
        if (activity == null) {
            if (icosSelectImgUploadParamCallback != null) {
                icosSelectImgUploadParamCallback.onFail(-501,
                        "activity must be not null.");
            }
            return;
        }
        Logger.d("UploadAndDownloadManager chooseImageUpload requestPermission");
        // Image selection and upload continue in ImagePickPermissionCallback after the
        // read-storage permission request.
        PermissionManager.getInstance().requestReadStorage(activity, new ImagePickPermissionCallback(
                this, activity, icosSelectImgUploadParamCallback));
    }

    /**
     * 选择头像上传.
     *
     * @param activity                activity
     * @param icosUploadParamCallback ICosUploadParamCallback
     */
    public void chooseAvatarUpload(final Activity activity,
                                   final ICosUploadParamCallback icosUploadParamCallback) {
        if (activity == null) {
            if (icosUploadParamCallback != null) {
                icosUploadParamCallback.onFail("", -501,
                        "activity must be not null.");
            }
            return;
        }
        // The avatar file name is the current user's role id, read before the permission prompt;
        // this requires user info to be present.
        String fileName = GameUserInfoHolder.getInstance().getGameUserInfoBean(activity.getApplicationContext())
                .getRoleId();
        Logger.d("UploadAndDownloadManager chooseAvatarUpload requestPermission");
        // AvatarPermissionCallback receives the role-id file name and the activity for the steps
        // after permission.
        PermissionManager.getInstance().requestReadStorage(activity, new AvatarPermissionCallback(
                this, icosUploadParamCallback, fileName, activity));
    }

    /**
     * 选择视频并上传
     *
     * @param activity activity
     * @param callback ICosUploadVideoParamCallback
     */
    public void chooseVideoUpload(final Activity activity, final ICosUploadVideoParamCallback callback) {
        if (activity == null) {
            if (callback != null) {
                callback.onFail("",
                        -501, "activity must be not null.");
            }
            return;
        }
        Logger.d("UploadAndDownloadManager uploadVideo requestPermission");
        // VideoPermissionCallback continues video selection and upload after the read-storage
        // permission request.
        PermissionManager.getInstance().requestReadStorage(activity,
                new VideoPermissionCallback(this, callback, activity));
    }

    /**
     * 批量下载.
     *
     * @param context                context.
     * @param cosBatchDownloadBean   cosBatchDownloadBean.
     * @param cosDownloadBatchListener cosDownloadBatchListener.
     */
    public void downloadBatchByUuid(final Context context, final CosBatchDownloadBean cosBatchDownloadBean, final ICosDownloadCallback cosDownloadBatchListener) {
        // A null context, or a null bean or empty uuid list, is reported as a single onFail with
        // uuid "" and -501.
        if (context == null) {
            if (cosDownloadBatchListener != null) {
                cosDownloadBatchListener.onFail("",
                        -501,
                        "context is null.");
            }
            return;
        }

        if (cosBatchDownloadBean == null || cosBatchDownloadBean.uuids == null
                || cosBatchDownloadBean.uuids.size() == 0) {
            if (cosDownloadBatchListener != null) {
                cosDownloadBatchListener.onFail("",
                        -501,
                        "params error.");
            }
            return;
        }

        Logger.d("UploadAndDownloadManager downloadBatchImageByUuid bean = " + cosBatchDownloadBean);
        // One request resolves all uuids at once, and each returned entry is then downloaded on
        // its own.
        ActivityApiRequests.queryDownloadList(context, cosBatchDownloadBean.uuids)
                .enqueue(new Callback<BaseHttpResponse<List<DownloadListResult>>>() {
                    @Override
                    public void onResponse(final Call<BaseHttpResponse<List<DownloadListResult>>> call,
                                           final Response<BaseHttpResponse<List<DownloadListResult>>> response) {
                        if (response == null || response.body() == null) {
                            batchOnFailCall(cosBatchDownloadBean.uuids, -502,
                                    "getBatch getDownloadHttpEngine result is wrong", cosDownloadBatchListener);
                            return;
                        }
                        // Success needs code 0 and a non-empty list; otherwise every uuid fails
                        // with the server's code. For example, code 0 with an empty list fails
                        // every uuid with code 0.
                        if (response.body().getCode() == 0
                                && response.body().getResult() != null
                                && response.body().getResult() != null
                                && response.body().getResult().size() > 0) {
                            List<DownloadListResult> list = response.body().getResult();
                            Logger.d("UploadAndDownloadManager downloadBatchImageByUuid list.size = "
                                    + list.size());
                            for (int i = 0; i < list.size(); i++) {
                                // Each resolved uuid is removed from the caller's list, so what
                                // remains are the uuids the server did not resolve. For example,
                                // uuids [a, b, c] with results for a and c leave [b]. List.remove
                                // drops one occurrence at a time, so with uuids [a, a] and one
                                // result for a, one a is left and reported failed.
                                cosBatchDownloadBean.uuids.remove(list.get(i).getUuid());
                                CosDownloadBean cosDownloadBean = new CosDownloadBean.Builder()
                                        .setUuid(list.get(i).getUuid())
                                        .setUrl(list.get(i).getUrl())
                                        .setBusinessType(cosBatchDownloadBean.businessType)
                                        .build();

                                // Each entry is downloaded with ACL 0 and no token or signature.
                                // With both url and business type set, this goes through the path
                                // rule lookup first, and each result reaches the shared listener
                                // under its own uuid.
                                downloadSignatureImage(context, cosDownloadBean,
                                        0, "", "", cosDownloadBatchListener);
                            }
                            Logger.d("UploadAndDownloadManager downloadBatchImageByUuid bean.uuids.size() = "
                                    + cosBatchDownloadBean.uuids.size());
                            // Leftover uuids are failed with -502 once the loop has started the
                            // other downloads.
                            if (cosBatchDownloadBean.uuids.size() > 0) {
                                batchOnFailCall(cosBatchDownloadBean.uuids, -502,
                                        "can't query url by this uuid.", cosDownloadBatchListener);
                            }

                        } else {
                            batchOnFailCall(cosBatchDownloadBean.uuids, response.body().getCode(),
                                    "getBatch getDownloadHttpEngine onFail. response = " + response,
                                    cosDownloadBatchListener);
                        }
                    }

                    @Override
                    public void onFailure(final Call<BaseHttpResponse<List<DownloadListResult>>> call, final Throwable t) {
                        // A transport failure fails every requested uuid with -503 and includes
                        // the throwable's message.
                        batchOnFailCall(cosBatchDownloadBean.uuids, -503,
                                "getBatch interface error. msg = " + t.getMessage(), cosDownloadBatchListener);
                    }
                });
    }

    /**
     * 普通下载.
     *
     * @param context               context.
     * @param cosDownloadBean       cosDownloadBean.
     * @param bucketAcl             bucketAcl.
     * @param callback callback.
     */
    public void downloadWithAcl(final Context context, final CosDownloadBean cosDownloadBean,
                                    final int bucketAcl, final ICosDownloadCallback callback) {
        // This entry always passes flagInCos false, so its file statistics report type 2.
        downloadImage(context, cosDownloadBean, false, bucketAcl, callback);
    }

    /**
     * 普通下载.
     *
     * @param context         context
     * @param cosDownloadBean CosDownloadBean
     * @param callback        ICosDownloadCallback
     */
    public void downloadByBean(final Context context, final CosDownloadBean cosDownloadBean, final ICosDownloadCallback callback) {
        // Routes through downloadSignatureImage with ACL 0 and no token or signature.
        downloadSignatureImage(context, cosDownloadBean, 0, "",
                "", callback);
    }

    /**
     * 普通下载
     *
     * @param context               context
     * @param cosDownloadBean       CosDownloadBean
     * @param flagInCos             FlagInCos
     * @param bucketAcl             Bucket Acl
     * @param callback  ICosDownloadCallback
     */
    public void downloadImage(final Context context, final CosDownloadBean cosDownloadBean,
                              final boolean flagInCos, final int bucketAcl, final ICosDownloadCallback callback) {
        // A null bean fails with uuid "" and -501.
        if (cosDownloadBean == null) {
            Logger.e("UploadAndDownloadManager bean is null.");
            if (callback != null) {
                callback.onFail("",
                        -501,
                        "bean is null.");
            }
            return;
        }

        // The timer starts before the context check; after a url lookup this method can be entered
        // again, which starts it again.
        cosDownloadBean.startDownloadTime();
        if (context == null) {
            Logger.e("UploadAndDownloadManager context is null.");
            if (callback != null) {
                callback.onFail(cosDownloadBean.uuid,
                        -501,
                        "context is null.");
            }
            return;
        }

        Logger.d("UploadAndDownloadManager bean.url = " + cosDownloadBean.url);
        // A known url is downloaded right away with the caller's flag and ACL.
        if (!TextUtils.isEmpty(cosDownloadBean.url)) {
            downloadFileWithFlag(context, cosDownloadBean, flagInCos, bucketAcl, callback);
        } else if (TextUtils.isEmpty(cosDownloadBean.businessType)
                || TextUtils.isEmpty(cosDownloadBean.customFileName)
                || GameUserInfoHolder.getInstance().getGameUserInfoBean(context) == null) {

            // Without complete business info, or without a logged-in user, the uuid is the only
            // way left to find the file.
            if (!TextUtils.isEmpty(cosDownloadBean.uuid)) {

                Logger.d("UploadAndDownloadManager getDownloadHttpEngine start. bean.uuid = " + cosDownloadBean.uuid);
                // The uuid is resolved through fetchDownloadInfo. Code 0 with a non-empty url
                // stores the url on the bean and continues with the same flag and ACL.
                ActivityApiRequests.fetchDownloadInfo(context, cosDownloadBean.uuid)
                        .enqueue(new Callback<BaseHttpResponse<DownloadResult>>() {
                            @Override
                            public void onResponse(final Call<BaseHttpResponse<DownloadResult>> call,
                                                   final Response<BaseHttpResponse<DownloadResult>> response) {
                                Logger.d("UploadAndDownloadManager downloadImage getDownloadHttpEngine onResponse = " + response);
                                if (response != null && response.body() != null) {
                                    if (response.body().getCode() == 0 && response.body().getResult() != null
                                            && !TextUtils.isEmpty(response.body().getResult().getUrl())) {
                                        cosDownloadBean.url = response.body().getResult().getUrl();
                                        downloadFileWithFlag(context, cosDownloadBean, flagInCos, bucketAcl,
                                                callback);
                                        return;
                                    }
                                    // A response body without a usable url fails with the server's
                                    // code, which is 0 when the code was fine but the url was
                                    // empty.
                                    if (callback != null) {
                                        callback.onFail(cosDownloadBean.uuid,
                                                response.body().getCode(),
                                                "getDownloadHttpEngine onFail. response = " + response);
                                    }
                                    return;
                                }
                                // A null response or body fails with -502.
                                if (callback != null) {
                                    callback.onFail(cosDownloadBean.uuid,
                                            -502, "getDownloadHttpEngine result is wrong");
                                }
                            }

                            @Override
                            public void onFailure(final Call<BaseHttpResponse<DownloadResult>> call, final Throwable t) {
                                // A transport failure is reported with -501 and the throwable's
                                // message.
                                if (callback != null) {
                                    callback.onFail(cosDownloadBean.uuid,
                                            -501
                                            , "params are illegal. throwable = " + t.getMessage());
                                }
                            }
                        });
            } else {
                Logger.e("UploadAndDownloadManager params are illegal.");
                if (callback != null) {
                    // No url, no business info and no uuid: -501 without any request.
                    callback.onFail(cosDownloadBean.uuid,
                            -501
                            , "params are illegal.");
                }
            }
        } else {
            Logger.d("UploadAndDownloadManager downloadImage getDownloadUrl.");
            // Business type, custom file name and path prefix resolve the url through
            // CosUploadManager.
            statsReporter.getDownloadUrl(context, cosDownloadBean.businessType,
                    cosDownloadBean.customFileName, cosDownloadBean.pathPrefix, new CosUploadManager.DownloadUrlCallback() {
                        @Override
                        public void onFail(int errCode, String msg) {
                            if (callback != null) {
                                callback.onFail(cosDownloadBean.uuid,
                                        errCode, msg);
                            }
                        }

                        @Override
                        public void onResult(String url) {
                            // An empty url from the lookup fails with -501.
                            if (TextUtils.isEmpty(url)) {
                                if (callback != null) {
                                    callback.onFail(cosDownloadBean.uuid,
                                            -501, "getDownloadUrl error.");
                                }
                                return;
                            }
                            // After storing the url and the rule's log flag, the download enters
                            // again through downloadWithAcl with the rule's ACL. Since the url is
                            // now set, it goes straight to downloadFileWithFlag, with flagInCos
                            // false because downloadWithAcl passes false. The rule is read without
                            // a null check.
                            cosDownloadBean.url = url;
                            cosDownloadBean.setEnableCalculateTime(
                                    statsReporter.getPathRule(cosDownloadBean.businessType).isEnableLog());
                            downloadWithAcl(context, cosDownloadBean,
                                    statsReporter.getPathRule(cosDownloadBean.businessType).getBucketAcl(),
                                    callback);
                        }
                    });
        }
    }

    /**
     * 上传Video本地文件
     *
     * @param context               context
     * @param videoBean             CosUploadBean videoBean
     * @param callback ICosUploadVideoParamCallback
     */
    public void uploadVideoFromPath(final Context context, final CosUploadBean videoBean,
                                    final ICosUploadVideoParamCallback callback) {

        // videoBean is read before anything else, so it must be non-null. An empty path fails
        // before the timer starts.
        if (TextUtils.isEmpty(videoBean.filePath)) {
            Logger.e("UploadAndDownloadManager videoPath is empty.");
            if (callback != null) {
                callback.onFail(videoBean.uuid,
                        -501, "videoPath is empty.");
            }
            return;
        }
        // The timer starts only after the path check.
        videoBean.startUploadTime();
        if (context == null) {
            Logger.e("UploadAndDownloadManager context is empty.");
            if (callback != null) {
                callback.onFail(videoBean.uuid, -501,
                        "context is empty.");
            }
            return;
        }
        // A business type is required to fetch the upload configuration.
        if (TextUtils.isEmpty(videoBean.businessType)) {
            Logger.d("UploadAndDownloadManager businessType is null.");
            if (callback != null) {
                callback.onFail(videoBean.uuid,
                        -501, "bean.businessType is null.");
            }
            return;
        }

        // The role id of the logged-in user is needed to build the default names below.
        GameUserInfo game = GameUserInfoHolder.getInstance()
                .getGameUserInfoBean(context.getApplicationContext());
        if (game == null) {
            Logger.e("UploadAndDownloadManager uploadVideoFromPath : gameUserInfo is empty.");
            if (callback != null) {
                callback.onFail(videoBean.uuid,
                        -501, "gameUserInfo is empty.");
            }
            return;
        }


        String coverName;
        String videoName;
        // Without uuid or custom file name, names come from role id and time; for example, role
        // "r1" at 1000 ms gives cover "r1_1000" and video "r1_video_1000". The two clock reads can
        // differ. Otherwise uuid, then custom file name, is the video name, with "_coverPhoto"
        // appended for the cover.
        if (TextUtils.isEmpty(videoBean.uuid) && TextUtils.isEmpty(videoBean.customFileName)) {
            coverName = game.getRoleId() + "_" + System.currentTimeMillis();
            videoName = game.getRoleId() + "_" + "video" + "_" + System.currentTimeMillis();
        } else if (!TextUtils.isEmpty(videoBean.uuid)) {
            videoName = videoBean.uuid;
            coverName = videoBean.uuid + "_" + "coverPhoto";
        } else {
            videoName = videoBean.customFileName;
            coverName = videoBean.customFileName + "_" + "coverPhoto";
        }
        Logger.d("UploadAndDownloadManager coverUuid = " + coverName + ", uuid = " + videoName);

        Logger.d("UploadAndDownloadManager uploadVideoFromPath getCosUploadUrl start.");
        // VideoUploadUrlCallback gets the video name, bean, user and callback and continues once
        // the upload configuration arrives.
        statsReporter.getCosUploadUrl(context, videoBean.businessType, videoBean.appId, new VideoUploadUrlCallback(
                this, videoBean, callback, videoName, context, game));
    }

    /**
     * 上传本地文件
     * 上传 cosUploadBean, filePath 或 data
     *
     * @param context               context
     * @param signature             signature
     * @param cosUploadBean         cosUploadBean
     * @param icosUploadListener    icosUploadListener
     */
    public void uploadFileBean(final Context context, final String signature,
                               final CosUploadBean cosUploadBean,
                               final ICosUploadCallback icosUploadListener) {
        // 参数校验
        if (cosUploadBean == null) {
            // A null bean fails with uuid "" and -501.
            Logger.e("UploadAndDownloadManager bean is null.");
            if (icosUploadListener != null) {
                icosUploadListener.onFail("", -501, "bean is null.");
            }
            return;
        }
        // The upload timer starts once the bean is known to be non-null, before the remaining
        // checks.
        cosUploadBean.startUploadTime();
        if (context == null) {
            Logger.e("UploadAndDownloadManager context is null.");
            if (icosUploadListener != null) {
                icosUploadListener.onFail(cosUploadBean.uuid, -501, "context is null.");
            }
            return;
        }
        // A business type is required on both the signed and the unsigned path.
        if (TextUtils.isEmpty(cosUploadBean.businessType)) {
            Logger.e("UploadAndDownloadManager businessType is null.");
            if (icosUploadListener != null) {
                icosUploadListener.onFail(cosUploadBean.uuid, -501, "bean.businessType is null.");
            }
            return;
        }

        // The signed path needs both a non-empty signature and a bean that really is a
        // CosUploadSignatureBean; a signature with a plain bean takes the unsigned path.
        if (!TextUtils.isEmpty(signature) && cosUploadBean instanceof CosUploadSignatureBean) {
            if (TextUtils.isEmpty(cosUploadBean.customFileName)) {
                Logger.e("UploadAndDownloadManager customFileName is null.");
                if (icosUploadListener != null) {
                    icosUploadListener.onFail(cosUploadBean.uuid, -501, "customFileName is null.");
                }
                return;
            }
            // Either a file path or non-empty data must be present; a zero-length array counts as
            // absent.
            if (TextUtils.isEmpty(cosUploadBean.filePath)
                    && (cosUploadBean.data == null
                    || cosUploadBean.data.length == 0)) {
                Logger.e("UploadAndDownloadManager both filePath and bean.data are null.");
                if (icosUploadListener != null) {
                    icosUploadListener.onFail(cosUploadBean.uuid, -501, "both filePath and bean.data are null.");
                }
                return;
            }

            CosUploadSignatureBean bean = (CosUploadSignatureBean) cosUploadBean;
            // CosUploadManager performs the signed upload using the MD5 and content length carried
            // by the signature bean.
            statsReporter.uploadFile(context, signature, cosUploadBean, bean.contentMD5,
                    bean.contentLength, icosUploadListener);
        } else {

            // The unsigned path needs a uuid or a custom file name; the uuid is preferred as the
            // upload name when both are set.
            if (TextUtils.isEmpty(cosUploadBean.uuid) && TextUtils.isEmpty(cosUploadBean.customFileName)) {
                Logger.e("UploadAndDownloadManager both uuid and customFileName are null.");
                if (icosUploadListener != null) {
                    icosUploadListener.onFail(cosUploadBean.uuid, -501, "both uuid and customFileName are null.");
                }
                return;
            }
            // filePath 上传
            if (!TextUtils.isEmpty(cosUploadBean.filePath)) {
                // A file path takes priority over data when both are present.
                uploadFileBean(context, TextUtils.isEmpty(cosUploadBean.uuid) ? cosUploadBean.customFileName : cosUploadBean.uuid,
                        cosUploadBean.filePath, cosUploadBean, icosUploadListener);
            } else if (cosUploadBean.data != null && cosUploadBean.data.length > 0) { // byte上传
                uploadBytesFile(context, TextUtils.isEmpty(cosUploadBean.uuid) ? cosUploadBean.customFileName : cosUploadBean.uuid,
                        cosUploadBean.data, cosUploadBean, icosUploadListener);
            } else {
                // Neither a path nor data: -501.
                Logger.e("UploadAndDownloadManager both filePath and bean.data are null.");
                if (icosUploadListener != null) {
                    icosUploadListener.onFail(cosUploadBean.uuid, -501, "both filePath and bean.data are null.");
                }
            }
        }
    }

    /**
     * 上传图片
     * 上传 cosUploadBean, filePath 或 data
     *
     * @param context               context
     * @param signature             signature
     * @param cosUploadBean         cosUploadBean
     * @param callback callback
     */
    public void uploadImageBean(final Context context, final String signature,
                                final CosUploadBean cosUploadBean,
                                final ICosUploadParamCallback callback) {
        // 参数校验
        if (cosUploadBean == null) {
            // A null bean fails with uuid "" and -501.
            Logger.e("UploadAndDownloadManager bean is null.");
            if (callback != null) {
                callback.onFail("", -501, "bean is null.");
            }
            return;
        }
        // The timer starts before the context and business type checks.
        cosUploadBean.startUploadTime();
        if (context == null) {
            Logger.e("UploadAndDownloadManager context is null.");
            if (callback != null) {
                callback.onFail(cosUploadBean.uuid, -501, "context is null.");
            }
            return;
        }
        if (TextUtils.isEmpty(cosUploadBean.businessType)) {
            Logger.e("UploadAndDownloadManager bean.businessType is null.");
            if (callback != null) {
                callback.onFail(cosUploadBean.uuid, -501, "bean.businessType is null.");
            }
            return;
        }
        // The signed path is fully validated and then rejected with -501; images can only be
        // uploaded unsigned here, and signed images go through uploadSignatureFile.
        if (!TextUtils.isEmpty(signature) && cosUploadBean instanceof CosUploadSignatureBean) {
            if (TextUtils.isEmpty(cosUploadBean.customFileName)) {
                Logger.e("UploadAndDownloadManager customFileName is null.");
                if (callback != null) {
                    callback.onFail(cosUploadBean.uuid, -501, "customFileName is null.");
                }
                return;
            }
            if (TextUtils.isEmpty(cosUploadBean.filePath)
                    && (cosUploadBean.data == null
                    || cosUploadBean.data.length == 0)) {
                Logger.e("UploadAndDownloadManager both filePath and bean.data are null.");
                if (callback != null) {
                    callback.onFail(cosUploadBean.uuid, -501, "both filePath and bean.data are null.");
                }
                return;
            }

            Logger.e("UploadAndDownloadManager call uploadImageBySignature error.");
            if (callback != null) {
                callback.onFail(cosUploadBean.uuid, -501, "wrong params, not support this way.");
            }
        } else {

            // The unsigned path needs a uuid or custom file name; the uuid wins as the upload
            // name.
            if (TextUtils.isEmpty(cosUploadBean.uuid) && TextUtils.isEmpty(cosUploadBean.customFileName)) {
                Logger.e("UploadAndDownloadManager both uuid and customFileName are null.");
                if (callback != null) {
                    callback.onFail(cosUploadBean.uuid, -501, "both uuid and customFileName are null.");
                }
                return;
            }
            // filePath 上传
            if (!TextUtils.isEmpty(cosUploadBean.filePath)) {
                // A file path is uploaded through uploadImage, and data through uploadImageBytes
                // only when no path is given.
                uploadImage(context, TextUtils.isEmpty(cosUploadBean.uuid) ? cosUploadBean.customFileName : cosUploadBean.uuid,
                        cosUploadBean.filePath, cosUploadBean, callback);
            } else if (cosUploadBean.data != null && cosUploadBean.data.length > 0) { // byte上传
                uploadImageBytes(context, TextUtils.isEmpty(cosUploadBean.uuid) ? cosUploadBean.customFileName : cosUploadBean.uuid,
                        cosUploadBean.data, cosUploadBean, callback);
            } else {
                // Neither a path nor data: -501.
                Logger.e("UploadAndDownloadManager both filePath and bean.data are null.");
                if (callback != null) {
                    callback.onFail(cosUploadBean.uuid, -501, "both filePath and bean.data are null.");
                }
            }
        }
    }

    /**
     * 带签名上传视频
     *
     * @param context               context
     * @param signature             signature
     * @param videoBean             CosUploadBean
     * @param  callback    ICosUploadVideoCallback
     */
    public void uploadSignatureVideo(final Context context, final String signature,
                                     final CosUploadBean videoBean,
                                     final ICosUploadVideoCallback callback) {
        // A null bean fails with uuid "" and -501.
        if (videoBean == null) {
            Logger.e("UploadAndDownloadManageruploadSignatureVideo bean is null.");
            if (callback != null) {
                callback.onFail("", -501,
                        "uploadVideo bean is null.");
            }
            return;
        }

        videoBean.startUploadTime();
        if (context == null) {
            Logger.e("UploadAndDownloadManageruploadSignatureVideo context is null.");
            if (callback != null) {
                callback.onFail(videoBean.uuid, -501,
                        "context is null.");
            }
            return;
        }

        // The user must be logged in even on the signed path; otherwise the call fails with -501.
        GameUserInfo game = GameUserInfoHolder.getInstance().
                getGameUserInfoBean(context.getApplicationContext());
        if (game == null) {
            Logger.e("UploadAndDownloadManager uploadSignatureVideo : gameUserInfo is empty.");
            if (callback != null) {
                callback.onFail(videoBean.uuid, -501,
                        "gameUserInfo is empty.");
            }
            return;
        }

        // Only the signed path is accepted: a non-empty signature with a CosUploadSignatureBean.
        if (!TextUtils.isEmpty(signature) && videoBean instanceof CosUploadSignatureBean) {
            if (TextUtils.isEmpty(videoBean.customFileName)) {
                Logger.e("UploadAndDownloadManager customFileName is null.");
                if (callback != null) {
                    callback.onFail(videoBean.uuid, -501, "customFileName is null.");
                }
                return;
            }
            // The signed video upload needs a file path; data alone is not accepted here.
            if (TextUtils.isEmpty(videoBean.filePath)) {
                Logger.e("UploadAndDownloadManager  filePath is null.");
                if (callback != null) {
                    callback.onFail(videoBean.uuid, -501, "filePath is null.");
                }
                return;
            }

            Logger.d("UploadAndDownloadManageruploadSignatureVideo start.");
            CosUploadSignatureBean bean = (CosUploadSignatureBean) videoBean;
            // CosUploadManager uploads the video with the signature, MD5 and content length from
            // the bean.
            statsReporter.uploadVideo(context, signature, videoBean, bean.contentMD5,
                    bean.contentLength, callback);
        } else {
            // Any call without a signature or without a signature bean is rejected with -501.
            Logger.e("UploadAndDownloadManager call uploadImage method error.");
            if (callback != null) {
                callback.onFail(videoBean.uuid, -501, "wrong params, not support this way.");
            }
        }
    }

    /**
     * 上传视频
     * 上传 cosUploadBean, filePath 或 data
     *
     * @param context               context
     * @param signature             signature
     * @param videoBean             CosUploadBean
     * @param callback ICosUploadVideoParamCallback
     */
    public void uploadVideo(final Context context, final String signature, final CosUploadBean videoBean,
                            final ICosUploadVideoParamCallback callback) {
        // A null bean fails with uuid "" and -501.
        if (videoBean == null) {
            Logger.e("UploadAndDownloadManageruploadVideo bean is null.");
            if (callback != null) {
                callback.onFail("", -501,
                        "uploadVideo bean is null.");
            }
            return;
        }
        videoBean.startUploadTime();
        if (context == null) {
            Logger.e("UploadAndDownloadManageruploadVideo context is null.");
            if (callback != null) {
                callback.onFail(videoBean.uuid, -501,
                        "context is null.");
            }
            return;
        }

        // A logged-in user is required before either path is considered.
        GameUserInfo game = GameUserInfoHolder.getInstance().getGameUserInfoBean(context.getApplicationContext());
        if (game == null) {
            Logger.e("UploadAndDownloadManager uploadVideo : gameUserInfo is empty.");
            if (callback != null) {
                callback.onFail(videoBean.uuid, -501,
                        "gameUserInfo is empty.");
            }
            return;
        }

        // The signed path is validated and then rejected with -501; signed videos are uploaded
        // through uploadSignatureVideo.
        if (!TextUtils.isEmpty(signature) && videoBean instanceof CosUploadSignatureBean) {
            if (TextUtils.isEmpty(videoBean.customFileName)) {
                Logger.e("UploadAndDownloadManager customFileName is null.");
                if (callback != null) {
                    callback.onFail(videoBean.uuid, -501, "customFileName is null.");
                }
                return;
            }
            if (TextUtils.isEmpty(videoBean.filePath)
                    && (videoBean.data == null || videoBean.data.length == 0)) {
                Logger.e("UploadAndDownloadManager both filePath and bean.data are null.");
                if (callback != null) {
                    callback.onFail(videoBean.uuid, -501, "both filePath and bean.data are null.");
                }
                return;
            }

            Logger.e("UploadAndDownloadManager call uploadVideoBySignature error.");
            if (callback != null) {
                callback.onFail(videoBean.uuid, -501, "wrong params, not support this way.");
            }
        } else {
            // The unsigned path needs a uuid or a custom file name to name the video.
            if (TextUtils.isEmpty(videoBean.uuid) && TextUtils.isEmpty(videoBean.customFileName)) {
                Logger.e("UploadAndDownloadManager both uuid and customFileName are null.");
                if (callback != null) {
                    callback.onFail(videoBean.uuid, -501,
                            " both uuid and customFileName are null");
                }
                return;
            }
            // filePath 上传
            Logger.d("UploadAndDownloadManager uploadVideo bean.filePath = " + videoBean.filePath);
            // Only file paths are uploaded; uploadVideoFromPath repeats the checks and restarts
            // the timer.
            if (!TextUtils.isEmpty(videoBean.filePath)) {
                uploadVideoFromPath(context, videoBean, callback);
            } else if (videoBean.data != null && videoBean.data.length > 0) { // byte上传
                // Raw video bytes are rejected with -501.
                Logger.e("UploadAndDownloadManager uploadVideo : Not support data array.");
                if (callback != null) {
                    callback.onFail(videoBean.uuid, -501,
                            "Not support data array.");
                }
            } else {
                Logger.e("UploadAndDownloadManager uploadVideo : both filePath and data are empty.");
                if (callback != null) {
                    callback.onFail(videoBean.uuid, -501,
                            "both filePath and data are empty.");
                }
            }
        }
    }

    /**
     * getUploadUrl.
     *
     * @param context              context
     * @param businessType         businessType
     * @param callback ICosGetUploadUrlCallback
     */
    public void getUploadUrl(final Context context, final String businessType,
                             final ICosGetUploadUrlCallback callback) {
        // The upload configuration is fetched with SdkEnvironment's appId rather than a per-call
        // one, and the result goes straight to the caller's callback.
        statsReporter.getCosUploadUrl(context, businessType, SdkEnvironment.getInstance().getAppId(),
                callback);
    }

    /**
     * uploadVideoFile.
     *
     * @param context              context
     * @param filePath             filePath
     * @param callback   ICosUploadVideoParamCallback
     */
    public void uploadVideoFile(final Context context, final String filePath,
                                final ICosUploadVideoParamCallback callback) {
        // Builds a bean with business type "video" and no uuid or custom file name, so the names
        // are derived from role id and time. The timer is started here and again inside
        // uploadVideoFromPath.
        uploadVideoFromPath(context, new CosUploadBean.Builder()
                .setBusinessType("video")
                .setFilePath(filePath).build().startUploadTime(), callback);
    }

    /**
     * 根据url下载cos图片
     *
     * @param context              context
     * @param token                token
     * @param signature            signature
     * @param cosDownloadBean      CosDownloadBean
     * @param bucketAcl            Bucket Acl
     * @param callback ICosDownloadCallback
     */
    public void downloadImageWithUrl(final Context context, final String token, final String signature,
                            final CosDownloadBean cosDownloadBean, final int bucketAcl,
                            final ICosDownloadCallback callback) {
        // A null bean fails with uuid "" and -501.
        if (cosDownloadBean == null) {
            Logger.e("UploadAndDownloadManager bean is null.");
            if (callback != null) {
                callback.onFail("",
                        -501,
                        "bean is null.");
            }
            return;
        }

        // The timer starts before the context check; after a url lookup this method is entered
        // again and starts it again.
        cosDownloadBean.startDownloadTime();
        if (context == null) {
            Logger.e("UploadAndDownloadManager context is null.");
            if (callback != null) {
                callback.onFail(cosDownloadBean.uuid,
                        -501,
                        "context is null.");
            }
            return;
        }

        Logger.d("UploadAndDownloadManager bean.url = " + cosDownloadBean.url);
        // A known url goes to downloadFileFromCos together with the caller's signature and token.
        if (!TextUtils.isEmpty(cosDownloadBean.url)) {
            downloadFileFromCos(context, cosDownloadBean, signature, token, bucketAcl, callback);
        } else if (TextUtils.isEmpty(cosDownloadBean.businessType)
                || TextUtils.isEmpty(cosDownloadBean.customFileName)
                || GameUserInfoHolder.getInstance().getGameUserInfoBean(context) == null) {

            // Without complete business info, or without a logged-in user, the uuid is the only
            // remaining way to find the file.
            if (!TextUtils.isEmpty(cosDownloadBean.uuid)) {

                Logger.d("UploadAndDownloadManager getDownloadHttpEngine start. bean.uuid = "
                        + cosDownloadBean.uuid);
                // fetchDownloadInfo resolves the uuid; code 0 with a non-empty url stores the url
                // and continues the signed download.
                ActivityApiRequests.fetchDownloadInfo(context, cosDownloadBean.uuid)
                        .enqueue(new Callback<BaseHttpResponse<DownloadResult>>() {
                            @Override
                            public void onResponse(final Call<BaseHttpResponse<DownloadResult>> call,
                                                   final Response<BaseHttpResponse<DownloadResult>> response) {
                                Logger.d("UploadAndDownloadManager downloadImage getDownloadHttpEngine onResponse = "
                                        + response);
                                if (response != null && response.body() != null) {
                                    if (response.body().getCode() == 0 && response.body().getResult() != null
                                            && !TextUtils.isEmpty(response.body().getResult().getUrl())) {
                                        cosDownloadBean.url = response.body().getResult().getUrl();
                                        downloadFileFromCos(context, cosDownloadBean, signature, token, bucketAcl,
                                                callback);
                                        return;
                                    }
                                    // A response body without a usable url fails with the server's
                                    // code.
                                    if (callback != null) {
                                        callback.onFail(cosDownloadBean.uuid,
                                                response.body().getCode(),
                                                "getDownloadHttpEngine onFail. response = " + response);
                                    }
                                    return;
                                }
                                if (callback != null) {
                                    // A null response or body fails with -502.
                                    callback.onFail(cosDownloadBean.uuid,
                                            -502, "getDownloadHttpEngine result is wrong");
                                }
                            }

                            @Override
                            public void onFailure(final Call<BaseHttpResponse<DownloadResult>> call, final Throwable t) {
                                Logger.e("UploadAndDownloadManager getDownloadHttpEngine onError.");
                                if (callback != null) {
                                    // A transport failure is reported with -502 and the
                                    // throwable's message.
                                    callback.onFail(cosDownloadBean.uuid,
                                            -502
                                            , "getDownloadHttpEngine onError. throwable = " + t.getMessage());
                                }
                            }
                        });
            } else {
                Logger.e("UploadAndDownloadManager params are illegal.");
                if (callback != null) {
                    // No url, no business info and no uuid: -501.
                    callback.onFail(cosDownloadBean.uuid,
                            -501
                            , "params are illegal.");
                }
            }
        } else {
            Logger.d("UploadAndDownloadManager downloadImage getDownloadUrl.");
            // Business type, custom file name and path prefix resolve the url through
            // CosUploadManager.
            statsReporter.getDownloadUrl(context, cosDownloadBean.businessType,
                    cosDownloadBean.customFileName, cosDownloadBean.pathPrefix,
                    new CosUploadManager.DownloadUrlCallback() {

                        @Override
                        public void onFail(int errCode, String msg) {
                            if (callback != null) {
                                callback.onFail(cosDownloadBean.uuid,
                                        errCode, msg);
                            }
                        }

                        @Override
                        public void onResult(String url) {
                            // An empty url from the lookup fails with -501.
                            if (TextUtils.isEmpty(url)) {
                                if (callback != null) {
                                    callback.onFail(cosDownloadBean.uuid,
                                            -501, "getDownloadUrl error.");
                                }
                                return;
                            }
                            // The resolved url and the rule's log flag are stored, then this
                            // method runs again with the rule's bucket ACL. Because the url is now
                            // set, the next pass goes straight to downloadFileFromCos with the
                            // same token and signature.
                            cosDownloadBean.url = url;
                            cosDownloadBean
                                    .setEnableCalculateTime(
                                            statsReporter
                                                    .getPathRule(cosDownloadBean.businessType)
                                                    .isEnableLog());
                            downloadImageWithUrl(context, token, signature, cosDownloadBean,
                                    statsReporter
                                            .getPathRule(cosDownloadBean.businessType)
                                            .getBucketAcl(),
                                    callback);
                        }
                    });
        }
    }

    /**
     * 下载
     *
     * @param context              context
     * @param token                token
     * @param signature            signature
     * @param cosDownloadBean      CosDownloadBean
     * @param cosDownloadLsner     ICosDownloadCallback
     */
    public void downloadWithCutRule(final Context context, final String token, final String signature,
                                    final CosDownloadBean cosDownloadBean,
                                    final ICosDownloadCallback cosDownloadLsner) {
        // Routes through downloadSignatureImage with ACL 0 and the caller's token and signature.
        downloadSignatureImage(context, cosDownloadBean, 0,
                token, signature, cosDownloadLsner);
    }

    /**
     * getContentWithFilePath.
     *
     * @param context              context
     * @param filePath             filePath
     * @param businessType         businessType
     * @param flag                 flag
     * @param icosGetWithFilePathCallback ICosGetEncryptContentWithFilePathCallback
     */
    public void getEncryptContentWithFilePath(final Context context, final String filePath, final String businessType,
                                              final boolean flag, final ICosGetEncryptContentWithFilePathCallback
                                                      icosGetWithFilePathCallback) {

        // A null context fails with -501 before anything else.
        if (context == null) {
            Logger.e("UploadAndDownloadManager context is empty.");
            if (icosGetWithFilePathCallback != null) {
                icosGetWithFilePathCallback.onFail(-501,
                        "context is empty.");
            }
            return;
        }
        // A business type is required because the encoding request uses it as business folder.
        if (TextUtils.isEmpty(businessType)) {
            Logger.d("UploadAndDownloadManager businessType is null.");
            if (icosGetWithFilePathCallback != null) {
                icosGetWithFilePathCallback.onFail(-501,
                        "bean.businessType is null.");
            }
            return;
        }

        // The uid of the logged-in user is needed for the encoding param.
        GameUserInfo game = GameUserInfoHolder.getInstance()
                .getGameUserInfoBean(context.getApplicationContext());
        if (game == null) {
            Logger.e("UploadAndDownloadManager getContentWithFilePath : gameUserInfo is empty.");
            if (icosGetWithFilePathCallback != null) {
                icosGetWithFilePathCallback.onFail(-501,
                        "gameUserInfo is empty.");
            }
            return;
        }
        // CosManager computes the file's encoded content and length from the path; flag is passed
        // through as given. The path is not checked here.
        CosManager.getInstance().getFileInfo(context, buildUploadParam(businessType, game),
                filePath, new CosEncodeCallBack<EncodeResult>() {
                    @Override
                    public void onSuccess(EncodeResult encodeResult) {
                        // A null result fails with -502; otherwise base64 content, length and the
                        // file path from the result go to the callback.
                        if (encodeResult != null) {
                            if (icosGetWithFilePathCallback != null) {
                                icosGetWithFilePathCallback.onSuccess(encodeResult
                                                .getFileBase64(), encodeResult.getFileLength(),
                                        encodeResult.getFilePath());
                            }
                        } else {
                            if (icosGetWithFilePathCallback != null) {
                                icosGetWithFilePathCallback.onFail(-502,
                                        "getContentWithData : encodeFile result is empty.");
                            }
                        }
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                        // Encoding failures pass through with CosManager's code and message.
                        if (icosGetWithFilePathCallback != null) {
                            icosGetWithFilePathCallback.onFail(errCode,
                                    msg);
                        }
                    }
                }, flag);
    }

    /**
     * 上传图片列表.
     *
     * @param context               context
     * @param businessType          businessType
     * @param beanList              List<CosUploadBean>
     * @param icosUploadImageListListener ICosUploadImageListCallback
     */
    public void uploadImageList(final Context context, final String businessType,
                                final List<CosUploadBean> beanList, final ICosUploadImageListCallback
                                        icosUploadImageListListener) {
        // An empty or null list is reported through onResult as a single entry with code -501, not
        // as a separate failure callback.
        if (beanList == null || beanList.size() == 0) {
            if (icosUploadImageListListener != null) {
                List<CosUploadImageResult> resultBeans = new ArrayList<>();
                CosUploadImageResult resultBean = new CosUploadImageResult();
                resultBean.setCode(-501);
                resultBean.setMsg("beanList is empty.");
                resultBeans.add(resultBean);
                icosUploadImageListListener.onResult(resultBeans);
            }
            return;
        }

        // Every bean is uploaded independently, and the listener gets one combined result list.
        uploadMultiImageList(context, beanList, icosUploadImageListListener);
    }

    /**
     * 选择图片.
     *
     * @param context                    Context
     * @param medias                     MediasInfo List
     * @param icosSelectImgUploadParamCallback ICosSelectImgUploadParamCallback
     */
    public void uploadMultiImage(final Context context, final List<MediasInfo> medias,
                                 final ICosSelectImgUploadParamCallback icosSelectImgUploadParamCallback) {
        // An empty or null media list fails with -502 and message "cancel.".
        if (medias == null || medias.isEmpty()) {
            if (icosSelectImgUploadParamCallback != null) {
                icosSelectImgUploadParamCallback.onFail(-502,
                        "cancel.");
            }
            return;
        }

        //收集完整的图片url
        final GameUserInfo game = GameUserInfoHolder.getInstance()
                .getGameUserInfoBean(context);
        // Counts successful uploads; the value -1 marks the batch as failed, so later successes
        // and failures are ignored.
        final AtomicInteger timeInteger = new AtomicInteger(0);
        // Results are stored by index, so the arrays keep the media order whatever order the
        // uploads finish in.
        final String[] urls = new String[medias.size()];
        final String[] extendJsons = new String[medias.size()];
        for (int i = 0; i < medias.size(); i++) {
            Logger.d("UploadAndDownloadManager uploadMultiImage i = " + i);
            // An entry without a path fails the whole request once and stops further uploads.
            if (TextUtils.isEmpty(medias.get(i).getPath())) {
                if (timeInteger.getAndSet(-1) != -1 && icosSelectImgUploadParamCallback != null) {
                    icosSelectImgUploadParamCallback.onFail(-501, "media path is empty.");
                }
                break;
            }
            final int index = i;
            // File names combine role id, time and a 1-based position; for example, role "r1" at
            // 1700 ms gives "r1_1700_2" for the second item.
            String fileName = game.getRoleId() + "_" + System.currentTimeMillis()
                    + "_" + (index + 1);
            // Every picture is uploaded under business type "albumPicture" from its local path.
            CosUploadBean cosUploadBean = new CosUploadBean.Builder()
                    .setUuid(fileName)
                    .setBusinessType("albumPicture")
                    .setFilePath(medias.get(i).getPath())
                    .build();
            // An empty signature sends every picture down the unsigned path of uploadImageBean.
            uploadImageBean(context, "", cosUploadBean, new ICosUploadParamCallback() {
                @Override
                public void onSuccess(String uuid, String url, String extendJson) {
                    Logger.d("UploadAndDownloadManager" +
                            " uploadMultiImage onSuccess timeInteger.get() = " + timeInteger.get());
                    //-1代表其他图片已上传失败，终止队列稍后处理的逻辑
                    if (timeInteger.get() < 0) {
                        return;
                    }
                    // The url and extend JSON are stored in this item's slot before the count goes
                    // up.
                    urls[index] = url;
                    extendJsons[index] = extendJson;
                    timeInteger.incrementAndGet();
                    // When the count reaches the media count, the full arrays are delivered once;
                    // for example, three media deliver after the third success.
                    if (timeInteger.get() == medias.size()) {
                        if (icosSelectImgUploadParamCallback != null) {
                            icosSelectImgUploadParamCallback.onSuccess(urls, extendJsons);
                        }
                    }
                }

                @Override
                public void onFail(String uuid, int errCode, String msg) {
                    Logger.e("UploadAndDownloadManager uploadMultiImage onFail code = " + errCode
                            + ", msg = " + msg);
                    // Only the first failure is reported; it sets -1 so later failures and
                    // successes stay silent.
                    if (timeInteger.get() != -1) {
                        timeInteger.set(-1);
                        if (icosSelectImgUploadParamCallback != null) {
                            icosSelectImgUploadParamCallback.onFail(errCode,
                                    msg);
                        }
                    }
                }
            });
        }
    }

    /**
     * 上传多张图片.
     *
     * @param context                 context
     * @param beanList                beanList
     * @param icosUploadImageListListener icosUploadImageListListener
     */
    public void uploadMultiImageList(final Context context, final List<CosUploadBean> beanList,
                                     final ICosUploadImageListCallback icosUploadImageListListener) {
        // Counts finished uploads, successful or failed, so onResult fires once every bean has an
        // outcome.
        final AtomicInteger timeInteger = new AtomicInteger(0);
        // Entries are added in completion order, not input order; customFileName and businessType
        // identify each entry.
        final List<CosUploadImageResult> resultBeans = new ArrayList<>();
        for (final CosUploadBean bean : beanList) {
            Logger.e("UploadAndDownloadManager uploadMultiImageList bean = " + bean);
            // An empty signature selects the unsigned path, and validation failures there come
            // back through onFail and are counted like upload failures.
            uploadImageBean(context, "", bean, new ICosUploadParamCallback() {
               @Override
               public void onSuccess(String uuid, String url, String extendJson) {
                   Logger.d("UploadAndDownloadManager uploadMultiImageList onSuccess" +
                           " timeInteger.get() = " + timeInteger.get());
                   // A success entry has code 0 and carries url, extend JSON, business type and
                   // custom file name.
                   CosUploadImageResult resultBean = new CosUploadImageResult();
                   resultBean.setUrl(url);
                   resultBean.setExtendJson(extendJson);
                   resultBean.setBusinessType(bean.businessType);
                   resultBean.setCustomFileName(bean.customFileName);
                   resultBean.setCode(0);
                   resultBeans.add(resultBean);
                   // The list is delivered once the finished count equals the bean count.
                   if (timeInteger.incrementAndGet() == beanList.size()) {
                       if (icosUploadImageListListener != null) {
                           icosUploadImageListListener.onResult(resultBeans);
                       }
                   }
               }

               @Override
               public void onFail(String uuid, int errCode, String msg) {
                   Logger.e("UploadAndDownloadManager uploadMultiImageList onFail" +
                           " code = " + errCode
                           + ", msg = " + msg
                           + ", bean.customFileName = "
                           + bean.customFileName
                           + ", countInteger.get() = " + timeInteger.get());
                   // A failure entry has an empty url and carries the error code and message.
                   CosUploadImageResult resultBean = new CosUploadImageResult();
                   resultBean.setUrl("");
                   resultBean.setBusinessType(bean.businessType);
                   resultBean.setCustomFileName(bean.customFileName);
                   resultBean.setCode(errCode);
                   resultBean.setMsg(msg);
                   resultBeans.add(resultBean);
                   // Failures count toward completion too, so a batch with only failures still
                   // delivers its list.
                   if (timeInteger.incrementAndGet() == beanList.size()) {
                       if (icosUploadImageListListener != null) {
                           icosUploadImageListListener.onResult(resultBeans);
                       }
                   }
               }
           });
        }
    }

    /**
     * getContentWithData.
     *
     * @param context                    context
     * @param data                       data
     * @param businessType               business Type
     * @param flag                       flag
     * @param icosGetContentWithDataCallback ICosGetEncryptContentWithDataCallback
     */
    public void getEncryptContentWithData(final Context context, final byte[] data, final String businessType,
                                          final boolean flag, final ICosGetEncryptContentWithDataCallback
                                                  icosGetContentWithDataCallback) {

        // A null context fails with -501.
        if (context == null) {
            Logger.e("UploadAndDownloadManager context is empty.");
            if (icosGetContentWithDataCallback != null) {
                icosGetContentWithDataCallback.onFail(-501,
                        "context is empty.");
            }
            return;
        }

        // A business type is required for the encoding request's business folder.
        if (TextUtils.isEmpty(businessType)) {
            Logger.d("UploadAndDownloadManager businessType is null.");
            if (icosGetContentWithDataCallback != null) {
                icosGetContentWithDataCallback.onFail(-501,
                        "bean.businessType is null.");
            }
            return;
        }

        // The logged-in user's uid is needed for the encoding param.
        GameUserInfo game = GameUserInfoHolder.getInstance()
                .getGameUserInfoBean(context.getApplicationContext());
        if (game == null) {
            Logger.e("UploadAndDownloadManager getContentWithData : gameUserInfo is empty.");
            if (icosGetContentWithDataCallback != null) {
                icosGetContentWithDataCallback.onFail(-501,
                        "gameUserInfo is empty.");
            }
            return;
        }
        // CosManager encodes the in-memory data; flag is passed through as given, and the data is
        // not checked here.
        CosManager.getInstance().getFileInfo(context, buildUploadParam(
                businessType, game), data,
                new CosEncodeCallBack<EncodeResult>() {
                    @Override
                    public void onSuccess(EncodeResult result) {
                        // A null result fails with -502; otherwise base64 content, length and the
                        // result's bytes go to the callback.
                        if (result != null) {
                            if (icosGetContentWithDataCallback != null) {
                                icosGetContentWithDataCallback.onSuccess(result
                                                .getFileBase64(), result.getFileLength(),
                                        result.getFileBytes());
                            }
                        } else {
                            if (icosGetContentWithDataCallback != null) {
                                icosGetContentWithDataCallback.onFail(-502,
                                        "getContentWithData : encodeFile result is empty.");
                            }
                        }
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                        // Encoding failures pass through with CosManager's code and message.
                        if (icosGetContentWithDataCallback != null) {
                            icosGetContentWithDataCallback.onFail(errCode,
                                    msg);
                        }
                    }
                }, flag);
    }

    /**
     * 普通下载.
     *
     * @param context               context
     * @param cosDownloadBean       CosDownloadBean
     * @param callback ICosDownloadCallback
     */
    public void downloadWithDefaultAcl(final Context context, final CosDownloadBean cosDownloadBean,
                                       final ICosDownloadCallback callback) {
        // Uses ACL 0 and flagInCos false through downloadWithAcl and downloadImage.
        downloadWithAcl(context, cosDownloadBean,
                0, callback);
    }

    /**
     * 带签名上传.
     *
     * @param context                  context
     * @param signature                signature
     * @param cosUploadBean            CosUploadBean
     * @param icosUploadSignatureListener ICosUploadCallback
     */
    public void uploadSignatureFile(final Context context, final String signature, final CosUploadBean cosUploadBean,
                                    final ICosUploadCallback icosUploadSignatureListener) {
        // 参数校验
        if (cosUploadBean == null) {
            // A null bean fails with uuid "" and -501.
            Logger.e("UploadAndDownloadManager bean is null.");
            if (icosUploadSignatureListener != null) {
                icosUploadSignatureListener.onFail("", -501,
                        "bean is null.");
            }
            return;
        }
        // The timer starts before the context and business type checks.
        cosUploadBean.startUploadTime();
        if (context == null) {
            Logger.e("UploadAndDownloadManager context is null.");
            if (icosUploadSignatureListener != null) {
                icosUploadSignatureListener.onFail(cosUploadBean.uuid,
                        -501, "context is null.");
            }
            return;
        }
        if (TextUtils.isEmpty(cosUploadBean.businessType)) {
            Logger.e("UploadAndDownloadManager bean.businessType is null.");
            if (icosUploadSignatureListener != null) {
                icosUploadSignatureListener.onFail(cosUploadBean.uuid,
                        -501, "bean.businessType is null.");
            }
            return;
        }
        // Only a non-empty signature with a CosUploadSignatureBean is accepted, and it also needs
        // a custom file name and a path or non-empty data.
        if (!TextUtils.isEmpty(signature) && cosUploadBean instanceof CosUploadSignatureBean) {
            if (TextUtils.isEmpty(cosUploadBean.customFileName)) {
                Logger.e("UploadAndDownloadManager customFileName is null.");
                if (icosUploadSignatureListener != null) {
                    icosUploadSignatureListener.onFail(cosUploadBean.uuid,
                            -501, "customFileName is null.");
                }
                return;
            }
            if (TextUtils.isEmpty(cosUploadBean.filePath) && (cosUploadBean.data == null
                    || cosUploadBean.data.length == 0)) {
                Logger.e("UploadAndDownloadManager both filePath and bean.data are null.");
                if (icosUploadSignatureListener != null) {
                    icosUploadSignatureListener.onFail(cosUploadBean.uuid,
                            -501, "both filePath and bean.data are null.");
                }
                return;
            }
            CosUploadSignatureBean bean = (CosUploadSignatureBean) cosUploadBean;
            // CosUploadManager performs the signed image upload with the bean's MD5 and content
            // length.
            statsReporter.uploadImage(context, signature, cosUploadBean, bean.contentMD5,
                    bean.contentLength, icosUploadSignatureListener);
        } else {
            // Calls without a signature or signature bean are rejected with -501.
            Logger.e("UploadAndDownloadManager call uploadImage method error.");
            if (icosUploadSignatureListener != null) {
                icosUploadSignatureListener.onFail(cosUploadBean.uuid, -501,
                        "wrong params, not support this way.");
            }
        }
    }

    /**
     * 下载.
     *
     * @param context              context
     * @param token                token
     * @param signature            signature
     * @param cosDownloadBean      CosDownloadBean
     * @param callback ICosDownloadCallback
     */
    public void downloadByUuidWithCutRule(final Context context, final String token, final String signature,
                                          final CosDownloadBean cosDownloadBean,
                                          final ICosDownloadCallback callback) {
        // Routes through downloadImageWithUrl with ACL 0, keeping token and signature.
        downloadImageWithUrl(context, token, signature, cosDownloadBean,
                0, callback);
    }

    /**
     * SingletonHolder, must be lazily.
     */
    private static class SingletonHolder {
        /**
         * instance.
         */
        private static final UploadAndDownloadManager instance = new UploadAndDownloadManager();
    }

}
