/*
 * Uploads a file, given either as a path or as bytes, through a BucketCosService and reports
 * progress, failure and the final URL to a CosTaskCallBack. The two-argument execute stops when
 * CosHelper.checkInitialized returns false or the file fails its check; otherwise it stores the
 * request and config, settles the object name and starts the upload. The upload carries an
 * UploadStateListener whose onPrepared attaches progress and result listeners to the prepared
 * CosXmlModels, and whose onFinished removes any temporary encrypted file. On success the URL is
 * rewritten to the CDN host and, when the callback already holds an earlier URL, paired with it as
 * a video-and-cover result.
 */
package com.wellevia.cos.upload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.one.networksdk.utils.Logger;
import bolts.Task;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.bean.CosXmlResultListenerProxy;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.RuleConfig;
import com.wellevia.cos.helper.BucketCosService;
import com.wellevia.cos.helper.CosHelper;
import com.wellevia.cos.helper.CosServiceFactory;
import com.wellevia.cos.helper.SdkContext;
import com.wellevia.cos.util.CosUtils;
import com.wellevia.cos.xml.exception.CosClientException;
import com.wellevia.cos.xml.exception.CosServiceException;
import com.wellevia.cos.xml.listener.CosXmlResultCallback;
import com.wellevia.cos.xml.listener.ProgressListener2;
import com.wellevia.cos.xml.listener.UploadStateListener;
import com.wellevia.cos.xml.model.CosXmlRequest;
import com.wellevia.cos.xml.model.CosXmlResult;
import com.wellevia.cos.xml.task.CosXmlModels;

import java.io.File;
import java.util.concurrent.Callable;

public class UploadTask<T> extends BaseCosTask<T, UploadRequestParam> {

    /**
     * Each constructor sets only one of filePath and fileBytes; uploadFile takes the bytes route
     * whenever filePath is empty.
     */
    private String filePath;
    private byte[] fileBytes;
    private CosConfig cosConfig;

    /**
     * In onSuccess the value 1 selects a video result with a derived cover URL; any other value
     * takes the cover-pairing or plain path.
     */
    private int uploadMode;
    /**
     * Object name appended to the request's cosPath; it is also the base from which the cover name
     * is derived in onSuccess.
     */
    private String uniFileName;

    private UploadStateListener uploadListener;

    public UploadTask(Context context, String filePath, CosTaskCallBack<T> callBack){
        this.filePath = filePath;
        this.callback = callBack;
        this.context = context;
    }

    public UploadTask(Context context, byte[] bytes, CosTaskCallBack<T> callBack){
        this.fileBytes = bytes;
        this.callback = callBack;
        this.context = context;
    }

    private BucketCosService createClient(CosConfig config){
        return CosServiceFactory.getInstance().createXmlClient(context, config);
    }

    /**
     * Also computes cacheKey, which onSuccess later uses to look up the RuleConfig. A name in the
     * request wins; otherwise the path is preferred over the bytes. With neither, uniFileName
     * stays empty, only an error is logged, and the upload still goes ahead with that name.
     */
    private void prepareUniFileName() {
        cacheKey = CosUtils.buildCacheKey(requestParam.getApiType(), requestParam.getBusinessFolder());
        uniFileName = requestParam.getUniFileName();

        // Without a given name, derive one from the file path or the bytes
        if (TextUtils.isEmpty(uniFileName)) {
            if (!TextUtils.isEmpty(filePath)) {
                uniFileName = CosUtils.uniFileNameFromPath(filePath);
            } else if (fileBytes != null) {
                uniFileName = CosUtils.uniFileNameFromBytes(fileBytes);
            } else {
                Logger.e("--upimp--", "init unifile name error, filePath and bytes all empty");
            }
        }
    }

    /**
     * Chooses the upload form by filePath alone: an empty path sends fileBytes through putBytes,
     * otherwise the file at filePath goes through sendRequest; both use the key cosPath joined
     * with uniFileName and report through listener.
     */
    private void uploadFile(UploadRequestParam requestParam, BucketCosService client, UploadStateListener listener) {
        String cosPath = requestParam.getCosPath();
        if (TextUtils.isEmpty(filePath)) {
            client.putBytes(CosUtils.joinPath(new String[]{cosPath, uniFileName}), fileBytes, null, null, null,
                listener);
        } else
            client.sendRequest(CosUtils.joinPath(new String[]{cosPath, uniFileName}), filePath, null, null, null,
                null, listener);
    }

    /**
     * The state listener is built before uploadFile is called, so its callbacks are in place by
     * the time the client reports preparation, a missing field or the finish.
     */
    private void startUpload(final UploadRequestParam uploadRequestParam, final boolean includeVideoCover) {
        final BucketCosService client = createClient(cosConfig);

        uploadListener = new UploadStateListener() {

            @Override
            public void onFinished() {
                // Delete the temporary encrypted file, if one was made
                if (!TextUtils.isEmpty(getEncryptFilePath())){
                    // Deletion runs as a bolts Task on the executor passed as the second argument;
                    // any error is only printed and does not reach the callback.
                    Task.call(new Callable<Object>() {
                        @Override
                        public Object call() {
                            try {
                                Logger.d("--upimp--", "has encrypt file");
                                String encryptFilePath = getEncryptFilePath();
                                // The path is cleared before the file is deleted, so a later
                                // onFinished finds it empty and does not try again.
                                setEncryptFilePath(null);
                                File file = new File(encryptFilePath);
                                if (file.exists()){
                                    Logger.d("--upimp--", "encrypt file to delete:"+file.length());
                                    boolean delete = file.delete();
                                    Logger.d("--upimp--", "encrypt file delete success is:"+delete);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    }, com.wellevia.qcloud.a.e.c.a);
                }
            }

            @Override
            public void onPrepared(CosXmlModels cosXmlResult) {
                bindListeners(cosXmlResult, client, includeVideoCover);
            }

            @Override
            public void onMissingField(String fieldName, Throwable error) {
                // Reports code 7003 with the field's name, e.g. a missing field named region gives
                // "WP_COS: region is empty".
                callback.onFail(7003, String.format("WP_COS: %s is empty", fieldName));
            }
        };
        uploadListener.init(true);

        uploadFile(uploadRequestParam, client, uploadListener);
    }

    /**
     * Swaps the upload host in the result URL for the CDN host, doing nothing unless both are set.
     * The bucket prefix is removed from the CDN host first: with bucket b1 and cdnHost b1.cdnhost,
     * the new host is cdnhost. replaceFirst reads uploadHost as a regular expression and replaces
     * only its first match; the raw result and uploadResult both get the new URL.
     */
    private void applyCdnHost(BucketCosService client, CosXmlResult cosXmlResult, UploadResult uploadResult) {
        //cdn cfg
        final String uploadHost = client.getConfig().getUploadHost();
        final String cdnHost = client.getConfig().getCdnHost();
        if (TextUtils.isEmpty(uploadHost) || TextUtils.isEmpty(cdnHost)){
            return;
        }
        String afterCdn = cdnHost;
        if (afterCdn != null && afterCdn.contains(client.getConfig().getBucket()+".")){
            afterCdn = afterCdn.replace(client.getConfig().getBucket() + ".", "");
        }
        cosXmlResult.accessUrl = cosXmlResult.accessUrl.replaceFirst(uploadHost, afterCdn);
        uploadResult.accessUrl = cosXmlResult.accessUrl;
        Logger.d("cosXmlResult.accessUrl afterCdn = " + uploadResult.accessUrl);
        Logger.d("cosXmlResult before get imageInfo cdn");
    }

    /**
     * Progress is forwarded straight to the callback, while results go through
     * CosXmlResultListenerProxy and so run inside a Runnable posted by ThreadUtils.
     */
    private void bindListeners(CosXmlModels cosXmlResult, final BucketCosService client, final boolean includeVideoCover) {

        cosXmlResult.setProgressListener(new ProgressListener2() {
            @Override
            public void onProgress(long transferredBytes, long totalBytes) {
                callback.onProgress(transferredBytes, totalBytes);
            }
        });
        cosXmlResult.setResultListener(new CosXmlResultListenerProxy(new CosXmlResultCallback() {
            @Override
            public void onFail(CosXmlRequest request, CosClientException clientException,
                               CosServiceException serviceException) {
                // A service error takes precedence over a client error; when both are null the
                // callback hears nothing.
                if (serviceException != null) {
                    callback.onFail(serviceException.getErrorCode(), serviceException.getMessage());
                } else if (clientException != null) {
                    clientException.printStackTrace();
                    callback.onFail(clientException.errorCode, clientException.getMessage());
                }
            }

            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                Log.d("cosXmlResult", result.accessUrl);
                Logger.d("cosXmlResult.accessUrl = " + result.accessUrl);
                RuleConfig ruleConfig = SdkContext.getInstance().getRuleConfig(cacheKey);
                // Defaults to 1 when no RuleConfig is cached under cacheKey.
                int hasLimit = 1;
                if (ruleConfig != null) {
                    hasLimit = ruleConfig.getIsUpload();
                }
                UploadResult uploadResult;
                if (uploadMode == 1) {
                    // Build the URL of the video's cover image
                    int dot = uniFileName.lastIndexOf(".");
                    String end = "_1";
                    // With uniFileName v.mp4 the cover name is v_1.jpg; a name without a dot keeps
                    // its full text, so v also becomes v_1.jpg.
                    String fileName = uniFileName.substring(0, dot == -1 ? uniFileName.length() : dot) + end +
                        ".jpg";
                    String videoCover;
                    String cdnHost = client.getConfig().getCdnHost();
                    // A CDN host that already contains the bucket name is used as is; otherwise
                    // the bucket and a dot are put in front, so bucket b1 with cdnHost cdnhost
                    // gives host b1.cdnhost, followed by cosPath joined with the cover name.
                    if (cdnHost != null && cdnHost.contains(client.getConfig().getBucket())){
                        videoCover = "https://" + cdnHost + "/" +
                            CosUtils.joinPath(new String[]{requestParam.getCosPath(), fileName});
                    }else
                        videoCover = "https://" + client.getConfig().getBucket() + "." + cdnHost + "/" +
                            CosUtils.joinPath(new String[]{requestParam.getCosPath(), fileName});
                    Logger.d("videoCover = " + videoCover);
                    uploadResult = new UploadVideoResult(result.accessUrl, hasLimit, videoCover);
                } else if (!TextUtils.isEmpty(callback.lastAccessUrl)) {
                    uploadResult = new UploadVideoResult(callback.lastAccessUrl, hasLimit, result.accessUrl);
                } else {
                    uploadResult = new UploadResult(result.accessUrl, hasLimit);
                }

                // This must run after uploadResult is built, because it overwrites
                // uploadResult.accessUrl with the CDN form. A cover URL already set is left as it
                // was, and a cover's upload gets the video's address back below.
                applyCdnHost(client, result, uploadResult);
                if (uploadMode != 1 && !TextUtils.isEmpty(callback.lastAccessUrl)) {
                    uploadResult.accessUrl = callback.lastAccessUrl;
                }

                // Only an UploadTaskResult is attached as cosXmlResult; any other result type
                // leaves it unset and is only logged.
                if (result instanceof CosXmlModels.UploadTaskResult) {
                    uploadResult.cosXmlResult = ((CosXmlModels.UploadTaskResult)result);
                }else {
                    Logger.d("cosXmlResult class wrong = " + result.getClass().getName());
                }

                // The cast to T is unchecked under erasure, so a mismatch shows up only where the
                // caller uses the value as T.
                callback.onSuccess((T) uploadResult);
            }
        }));

    }

    /**
     * Returns true for an empty path, since byte uploads have no file to check. A missing file
     * reports 7009 and an unreadable one 7008, and both return false; any exception is printed and
     * the check passes.
     */
    private boolean checkFileReadable(String filePath) {
        try {
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (!file.exists()) {
                    callback.onFail(7009, "file not found");
                    return false;
                }
                if (!file.canRead()) {
                    callback.onFail(7008, "no permission to read file");
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    void execute(UploadRequestParam uploadRequestParam) {
        startUpload(uploadRequestParam, false);
    }

    /**
     * The order matters: requestParam must be stored before prepareUniFileName reads it, and an
     * early return leaves cosConfig unset.
     */
    public void execute(UploadRequestParam uploadRequestParam, CosConfig cosConfig) {

        if (!CosHelper.checkInitialized(callback)){
            return;
        }

        this.requestParam = uploadRequestParam;

        if (!checkFileReadable(filePath)) {
            return;
        }

        this.cosConfig = cosConfig;
        prepareUniFileName();
        startUpload(requestParam, true);
    }
}
