/*
 * Turns a file path or an in-memory byte array into a Base64 EncodeResult and hands it to a
 * CosEncodeCallBack. upload is the entry point: it checks SDK initialization, stores the request
 * parameters and the signed flag, validates a path source, and derives the folder key, cache key
 * and unique file name before startEncode picks a branch. Unsigned requests are encoded straight
 * away. Signed requests first make sure CosConfigStore holds a usable temporary-secret config
 * under cacheKey, fetching one with a blocking HTTP call in a background Task when needed. They
 * then transform the source with that config's encryption key and encode the transformed output
 * instead.
 */
package com.wellevia.cos.upload;

import android.content.Context;
import android.text.TextUtils;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.utils.Logger;
import bolts.Continuation;
import bolts.Task;
import com.wellevia.cos.api.CosEncodeCallBack;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.CosConfigStore;
import com.wellevia.cos.helper.CosServiceFactory;
import com.wellevia.cos.helper.CosHelper;
import com.wellevia.cos.helper.SdkContext;
import com.wellevia.cos.core.StorageUtils;
import com.wellevia.cos.net.service.CosApiService;
import com.wellevia.cos.util.CosUtils;
import com.wellevia.cos.util.FileChunk;
import com.wellevia.cos.util.ThreadUtils;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * WP_COS: 文件转Base64
 */
public class EncodeImpl<T> {
    /**
     * The two constructors set exactly one of filePath or fileBytes. Wherever both are checked
     * (createSource, initNames, encodeWithConfig), a non-empty path takes priority over the bytes.
     */
    private String filePath;
    private byte[] fileBytes;

    private Context context;
    private CosEncodeCallBack<T> callback;
    private UploadRequestParam uploadParam;

    /**
     * Whole megabytes set by validateFile using integer division, so 5,767,168 bytes gives 5 and
     * anything under 1 MB gives 0. A byte-array source leaves it at 0. The value is passed to
     * CosHelper.isConfigUsable.
     */
    private long fileSizeMb;
    /**
     * cacheKey is the CosConfigStore key for the temporary secret. initNames must set it before
     * startEncode, requestTmpSecret or encodeWithConfig read it.
     */
    private String folderKey, cacheKey;
    private String uniFileName;
    /**
     * signed is set by upload and selects the secret-plus-encryption path in startEncode.
     * requestTmpSecret and encodeWithConfig also check it to require a non-empty encryption key.
     */
    private boolean signed, signedSecret;

    public EncodeImpl(Context context, String filePath, CosEncodeCallBack<T> callback) {
        this.filePath = filePath;
        this.callback = callback;
        this.context = context;
    }

    public EncodeImpl(Context context, byte[] bytes, CosEncodeCallBack<T> callback) {
        this.fileBytes = bytes;
        this.callback = callback;
        this.context = context;
    }

    /**
     * The signed branch runs the config check on a background executor because requestTmpSecret
     * blocks on a synchronous HTTP call. The continuation then reads the Boolean on a second
     * executor.
     */
    private void startEncode() {
        if (signed) {
            Task.call(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The cache key is only passed on when the request carries a non-empty sign
                    // result; otherwise isConfigUsable receives null for it.
                    String cacheKey = !TextUtils.isEmpty(uploadParam.getSignResult()) ? EncodeImpl.this.cacheKey : null;
                    if (!CosHelper.isConfigUsable(uploadParam.getUid(), uploadParam.getApiType(), uploadParam.getBusinessFolder(), cacheKey, signedSecret, fileSizeMb)) {
                        return requestTmpSecret();
                    } else {
                        Logger.d("--upimp--", "isInitCosService is true");
                        return true;
                    }
                }
            }, com.wellevia.qcloud.a.e.d.b).continueWith(new Continuation<Boolean, Object>() {
                @Override
                public Object then(Task<Boolean> task) {
                    // An exception thrown inside the callable makes the task faulted and is
                    // reported as 7005. A false result means requestTmpSecret has already sent its
                    // own failure, so only a log line is written here.
                    if (task.isFaulted())
                        callback.onFail(7005, "WP_COS: " + task.getError().toString());
                    else if (task.getResult().booleanValue()) {
                        encodeWithConfig(uploadParam, true);
                    } else {
                        Logger.d("--upimp--", "requestTmpSecret return false!");
                    }
                    return null;
                }
            }, com.wellevia.qcloud.a.e.d.a);
        } else {
            // Unsigned requests skip both the secret lookup and the encryption step.
            encodeAndDeliver(filePath, fileBytes);
        }
    }

    /**
     * Reads the whole source through a FileChunk (offset 0, length -1) to get its Base64 text and
     * length. The result also carries the path and bytes it was given, one of which is null. An
     * IOException is reported as 7003, posted to the main thread like the success result.
     */
    private void encodeAndDeliver(final String filePat, final byte[] bytes) {
        try {
            FileChunk source = createSource(filePat, bytes);
            final EncodeResult result = new EncodeResult();
            result.setFileBase64(source.getBase64());
            result.setFileBytes(bytes);
            result.setFilePath(filePat);
            result.setFileLength(source.getLength());

            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        } catch (IOException e) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(7003, "error when get md5 in EncodeImp");
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Returns false only after it has already reported 7009 (file missing) or 7008 (file
     * unreadable). An empty path, as for a byte-array source, passes with no checks.
     */
    private boolean validateFile(String filePat) {
        try {
            if (!TextUtils.isEmpty(filePat)) {
                File file = new File(filePat);
                if (!file.exists()) {
                    callback.onFail(7009, "WP_COS:file not found");
                    return false;
                } else if (!file.canRead()) {
                    callback.onFail(7008, "WP_COS:no permission to read file");
                    return false;
                }
                fileSizeMb = file.length() / 1024 / 1024;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * A non-empty path wins over the bytes, and both sources are read from offset 0 with length
     * -1.
     */
    private FileChunk createSource(String filePath, byte[] fileBytes) {
        return !TextUtils.isEmpty(filePath) ? new FileChunk(new File(filePath), 0L, -1L) : new FileChunk(fileBytes, 0L, -1L);
    }

    /**
     * folderKey depends on apiType and businessFolder; cacheKey also includes uid. uniFileName
     * takes the caller's value first, then a name derived from the path, then one derived from the
     * bytes.
     */
    private void initNames() {
        folderKey = CosUtils.getFolderKey(uploadParam.getApiType(), uploadParam.getBusinessFolder());
        cacheKey = CosUtils.getCacheKey(uploadParam.getApiType(), uploadParam.getBusinessFolder(), uploadParam.getUid());

        uniFileName = uploadParam.getUniFileName();
        if (TextUtils.isEmpty(uniFileName)) {
            if (!TextUtils.isEmpty(filePath)) {
                uniFileName = CosUtils.uniFileNameFromPath(filePath);
            } else if (fileBytes != null) {
                uniFileName = CosUtils.uniFileNameFromBytes(fileBytes);
            } else {
                Logger.e("--upimp--", "init unifile name error, filePath and bytes all empty");
                return;
            }
        }
    }

    /**
     * Fails with 7003 if no config is stored under cacheKey, or if the request is signed and the
     * config has no encryption key. Otherwise it flags the key in the store and, in a background
     * Task, encrypts or transforms the source with CosFileActionImpl. It then encodes that output
     * instead of the original.
     */
    private void encodeWithConfig(final UploadRequestParam requestParam, final boolean encrypt) {
        final CosConfig config = CosConfigStore.getInstance().getConfig(cacheKey);
        if (null == config) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(7003, "WP_COS: CosConfig is null in encodeCos method");
                }
            });
            return;
        }
        if (signed && TextUtils.isEmpty(config.getEncryptkey())) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(7003, "WP_COS: businessis sign,but param is encrypt.method in encodeCos");
                }
            });
            return;
        }
        if (signed && !TextUtils.isEmpty(config.getEncryptkey())) {
            CosConfigStore.getInstance().addFlaggedKey(cacheKey);
        }
        Task.call(new Callable<Object>() {
            @Override
            public Object call() {
                CosFileActionImpl imp = new CosFileActionImpl();
                // Reads the config from the store again inside the task rather than using the
                // instance captured above.
                String key = CosConfigStore.getInstance().getConfig(cacheKey).getEncryptkey();
                String targetPath = null;
                byte[] targetBytes = null;
                if (!TextUtils.isEmpty(filePath)) {
                    // The transformed file is written under StorageUtils.getCacheDir(context). A
                    // null path is reported as 7003 and stops the encode.
                    targetPath = imp.doActionForPath(StorageUtils.getCacheDir(context), filePath, key);
                    if (targetPath == null) {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(7003, String.format("WP_COS: %s is empty", "target file empty,when encodeImpl"));
                            }
                        });
                        return null;
                    }
                } else {
                    targetBytes = imp.doActionForBytes(fileBytes, key);
                    if (targetBytes == null) {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(7003, String.format("WP_COS: %s is empty", "target bytes empty,when encodeImpl"));
                            }
                        });
                        return null;
                    }
                }
                // Exactly one of targetPath or targetBytes is non-null here, matching the kind of
                // source the instance was built with.
                encodeAndDeliver(targetPath, targetBytes);
                return null;
            }
        }, com.wellevia.qcloud.a.e.c.a);
    }

    /**
     * WP_COS: 请求临时密钥，参数包含 uid, businessType, objectType, mediaId, channelId
     */
    private boolean requestTmpSecret() {
        // Builds the six named parameters plus the common ones CosHelper adds from appId and
        // appKey. execute() makes the request synchronous, so this must run off the main thread,
        // which startEncode ensures.
        Map<String, String> map = new HashMap(6);
        map.put("uid", CosUtils.formatUid(uploadParam.getUid()));
        map.put("businessType", uploadParam.getBusinessFolder());
        map.put("objectType", CosUtils.getObjectType(uploadParam.getApiType()));
        map.put("mediaId", SdkContext.getInstance().getSdkConfig().getPrefix());
        map.put("channelId", SdkContext.getInstance().getSdkConfig().getSuffix());
        CosHelper.addCommonParams(map, uploadParam.getAppId(), uploadParam.getAppKey());

        try {
            Response response = ApiServiceManager.getInstance().obtainService(CosApiService.class).getTmpSecret(
                    CosUtils.getTmpSecretUrl(SdkContext.getInstance().getSdkConfig().getTempDir()),
                    map
            ).execute();

            BaseHttpResponse<CosConfig> body = (BaseHttpResponse<CosConfig>) response.body();
            Logger.d("--upimp--", "callGetTmpSync onResponse");
            // Success requires response code 0 and a non-null config. A signed request also needs
            // a non-empty encryption key in that config, otherwise it fails with 7003.
            if (body != null && body.getCode() == 0 && body.getResult() != null) {
                if (signed && TextUtils.isEmpty(body.getResult().getEncryptkey())) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(7003, "WP_COS: businessis sign,but param is encrypt");
                        }
                    });
                    return false;
                }
                // When a config already exists under the same key, the cached client for that key
                // is removed before the new config is stored. This keeps a client built from the
                // old secret from being reused.
                if (CosConfigStore.getInstance().getConfig(cacheKey) != null) {
                    CosServiceFactory.getInstance().removeClient(cacheKey);
                }
                CosConfigStore.getInstance().setBucket(uploadParam.getUid());
                CosConfigStore.getInstance().putConfigWithStats(cacheKey, body.getResult());
                Logger.d("--upimp--", "callGetTmpSync onResponse:" + body.getResult());
                return true;
            } else {
                // With no body, the code is 7002 and the message is built from the HTTP status,
                // for example "500:Internal Server Error". Otherwise the server's own code and
                // message are passed through.
                int code = body == null ? 7002 : body.getCode();
                String msg = body == null ? response.code() + ":" + response.message() : body.getMessage();
                Logger.d("--upimp--", "callGetTmpSync onFailure");
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(code, "WP_COS: " + msg);
                    }
                });
                return false;
            }
        } catch (Exception e) {
            // Network and conversion exceptions are reported as 7005, and the method returns false
            // so startEncode stops.
            Logger.d("--upimp--", "callGetTmpSync" + e);
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(7005, "WP_COS: " + e);
                }
            });
            return false;
        }
    }

    /**
     * The order matters: uploadParam and signed must be stored before initNames and startEncode
     * read them, and validateFile runs before startEncode so fileSizeMb is set. A failed
     * initialization check returns without any further work here.
     */
    public void upload(UploadRequestParam uploadParam, boolean signed) {
        if (!CosHelper.checkInitialized(callback)) return;
        this.uploadParam = uploadParam;
        this.signed = signed;
        if (!validateFile(filePath)) return;
        initNames();
        startEncode();
    }
}
