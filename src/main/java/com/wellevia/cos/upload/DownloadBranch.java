/*
 * Decrypts downloaded content for a callback-driven download flow. Each decrypt method first
 * resolves an encryption key from the header value, using an EncryptRule cached in
 * CosConfigManager or fetching one synchronously over the network, then decrypts either an
 * in-memory response body or a file on disk. The encryptKey field is instance state that
 * initEncryptKey resets and refills on every decrypt call, so decryption always follows that call
 * on the same instance. Failures are posted to the CosTaskCallBack through ThreadUtils.post; the
 * decrypt methods also throw IOException. requestTmpSecret separately fetches temporary
 * credentials into two config caches, and removeOldDownloadDirs prunes numbered cache folders.
 */
package com.wellevia.cos.upload;

import android.content.Context;
import android.text.TextUtils;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.utils.Logger;
import bolts.Task;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.CosConfigManager;
import com.wellevia.cos.config.CosConfigStore;
import com.wellevia.cos.config.EncryptRule;
import com.wellevia.cos.helper.CosHelper;
import com.wellevia.cos.helper.DownloadFileManager;
import com.wellevia.cos.helper.SdkContext;
import com.wellevia.cos.net.service.CosApiService;
import com.wellevia.cos.util.CosUtils;
import com.wellevia.cos.util.CryptoUtils;
import com.wellevia.cos.util.DirNameUtils;
import com.wellevia.cos.util.FileUtils2;
import com.wellevia.cos.util.ThreadUtils;
import okhttp3.ResponseBody;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 下载分支类的接口
 *
 * @param <T>
 */
public class DownloadBranch<T> {

    /**
     * Key used by both decrypt methods; null whenever no rule could be found or fetched for the
     * current header value.
     */
    private String encryptKey;
    /**
     * Receives failure codes and messages, always posted through ThreadUtils.post rather than
     * called on the current thread.
     */
    private CosTaskCallBack<T> callBack;
    private Context context;

    public DownloadBranch(Context context, CosTaskCallBack<T> callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    /**
     * Splits headerValue on "/" (it must be non-null). With three or more parts, "u1/s/b" gives
     * uid u1, short type s and business type b; with two parts, "u1/b" gives uid u1 and business
     * type b with an empty short type. With fewer parts buildUniqueId is never called and uniqueID
     * keeps its initial value.
     */
    private void initEncryptKey(String headerValue) {
        Logger.d("--DownloadBranchImp--", "downloadByParam headerValue = " + headerValue);
        // Reset first so a key left by an earlier call on this instance never survives a failed
        // lookup.
        encryptKey = null;
        String uid = "";
        String businessShortType = "";
        String businessType = "";
        String uniqueID = "";
        String[] headArray = headerValue.split("/");
        if (headArray.length >= 3) {
            uid = headArray[0];
            businessShortType = headArray[1];
            businessType = headArray[2];
            uniqueID = CosUtils.buildUniqueId(businessShortType, businessType, uid);
        } else if (headArray.length >= 2) {
            uid = headArray[0];
            businessType = headArray[1];
            uniqueID = CosUtils.buildUniqueId(businessShortType, businessType, uid);
        }
        EncryptRule rule = CosConfigManager.getInstance().getRule(uniqueID);
        // A cached rule skips the network. Otherwise requestEncryptKey either fills encryptKey or
        // reports failure through the callback and leaves it empty.
        if (rule == null) {
            requestEncryptKey(uniqueID, uid, businessType, businessShortType);
        } else {
            encryptKey = rule.getEncryptKey();
        }

        Logger.d("--DownloadBranchImp--", "downloadByParam uniqueID = " + uniqueID);
    }
    /**
     * 拉取密钥的接口
     */
    private void requestEncryptKey(String uniqueID, String uid, String businessType, String businessShortType) {
        // Double-checked lookup: the lock is shared by all instances, so concurrent downloads
        // needing the same uniqueID wait here, and after the first one caches the rule the others
        // find it in the re-check below instead of calling the network again.
        synchronized (DownloadBranch.class) {    //同步的地方使用了 类的字节码作为锁
            Logger.d("--DownloadBranchImp--", "downloadByParam synchronized requestEncryptKey");
            EncryptRule rule = CosConfigManager.getInstance().getRule(uniqueID);
            if (rule == null) {      // 再对比一下
                Logger.d("--DownloadBranchImp--", "requestEncryptKey no encryptRule in synchronized");
                // Request carries the formatted uid and business type plus whatever
                // CosHelper.addDefaultParams adds.
                Map<String, String> params = new HashMap<>(6);
                params.put("uid", CosUtils.formatUid(uid));
                params.put("businessType", businessType);
                CosHelper.addDefaultParams(params);
                try {
                    // Retrofit execute() runs the request synchronously, blocking the calling
                    // thread while the class lock is held.
                    Response<BaseHttpResponse<EncryptRule>> response =
                            ApiServiceManager.getInstance().obtainService(CosApiService.class)
                                    .getEncryptRule(CosUtils.buildUrl(SdkContext.getInstance().getSdkConfig().getBaseDir()),
                                            params).execute();
                    BaseHttpResponse<EncryptRule> wpHttpResponse = response.body();
                    Logger.d("--DownloadBranchImp--", "callGetTmpSync onResponse");
                    // Success needs a parsed body, code 0 and a non-null result; the key is then
                    // kept on this instance and the rule cached under uniqueID for later calls.
                    if (wpHttpResponse != null && wpHttpResponse.getCode() == 0 && wpHttpResponse.getResult() != null) {
                        encryptKey = wpHttpResponse.getResult().getEncryptKey();
                        CosConfigManager.getInstance().putRule(uniqueID, wpHttpResponse.getResult());
                        Logger.d("--DownloadBranchImp--",
                                "callGetTmpSync onResponse:" + wpHttpResponse.getResult());
                    } else {
                        // Without a parsed body the code falls back to 7002 and the message to the
                        // HTTP status, e.g. "404:Not Found".
                        int code = wpHttpResponse == null ? 7002 : wpHttpResponse.getCode();
                        String msg = wpHttpResponse == null ? (response.code() + ":" + response.message()) :
                                wpHttpResponse.getMessage();
                        Logger.d("--DownloadBranchImp--", "callGetTmpSync onFailure");
                        // Failure is only reported, not thrown, so this method returns with
                        // encryptKey still null and the calling decrypt method then throws.
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFail(code, "WP_COS: " + msg);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception from building, sending or parsing the request is reported with
                    // code 7005.
                    Logger.d("--DownloadBranchImp--", "callGetTmpSync" + e.toString());
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFail(7005, "WP_COS: " + e.toString());
                        }
                    });
                }
            } else {
                Logger.d("--DownloadBranchImp--", "requestEncryptKey get cache encryptRule in synchronized");
                encryptKey = rule.getEncryptKey();
                CosConfigManager.getInstance().putRule(uniqueID, rule);
            }
        }
    }
    /**
     * 负责对请求体进行解密的接口
     */
    public T decryptBody(String headerValue, ResponseBody resultBody) throws IOException {
        // Returns the decrypted bytes through an unchecked cast to T. An empty key after
        // initEncryptKey means the rule lookup failed, and the callback may already have been
        // told.
        initEncryptKey(headerValue);
        if (TextUtils.isEmpty(encryptKey)) {
            throw new IOException("WP_COS: empty_cos_config");
        }
        byte[] body;
        synchronized (DownloadBranch.class) {      //同步的地方使用了 类的字节码作为锁
            // bytes() reads the whole body into memory and consumes it, so the body cannot be read
            // again afterwards.
            body = resultBody.bytes();
            if (body == null) {
                return (T) body;
            }
        }
        // A null result from CryptoUtils.decrypt counts as failure: the callback gets 7003 and the
        // caller still receives an IOException.
        byte[] targetBytes = CryptoUtils.decrypt(body, encryptKey);
        if (targetBytes == null) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFail(7003,
                            String.format("WP_COS: %s is empty",
                                    "targetBytes in decrypt"));
                }
            });
            throw new IOException("WP_COS: empty_cos_config");
        } else {
            return (T) targetBytes;
        }
    }

    /**
     * Runs the cleanup only while DownloadImp.logEnabled is false, setting it first so later calls
     * skip it until that static flag is cleared.
     */
    public void removeOldDownloadDirs(){
        if (!DownloadImp.logEnabled) {
            DownloadImp.logEnabled = true;
            Logger.d("--DownloadBranchImp--", "my start removeOldDir action");
            // Bolts Task.call runs the Callable on the executor passed as the second argument; the
            // result is ignored and errors are only printed.
            Task.call(new Callable<Object>() {
                @Override
                public Object call() {
                    try {
                        // 删除cos_down目录下与当前目录名相差不小于3的文件夹
                        String currentFileName = DirNameUtils.getCurrentDirName();
                        Logger.d("--DownloadBranchImp--", "delete action currentFileName:" + currentFileName);
                        // The current directory name must parse as an integer; otherwise the
                        // exception is caught below and the whole cleanup is skipped.
                        int currFileInt = Integer.valueOf(currentFileName);
                        File aimDir = new File(DownloadFileManager.getCachePath(context) + "/cos_down");
                        // File.listFiles returns null when cos_down is missing or unreadable, so
                        // that case deletes nothing.
                        if (aimDir.listFiles() != null && aimDir.listFiles().length > 0) {
                            for (File child : aimDir.listFiles()) {
                                try {
                                    // A child with a non-numeric name throws here and only that
                                    // child is skipped.
                                    int childFileName = Integer.valueOf(child.getName());
                                    Logger.d("--DownloadBranchImp--", "delete action childFileName:" + childFileName);
                                    // Deletes a child when the absolute distance from
                                    // DirNameUtils.getDistance is 3 or more: a distance of -3 or 4
                                    // deletes, 2 keeps.
                                    if (Math.abs(DirNameUtils.getDistance(String.valueOf(currFileInt), String.valueOf(childFileName))) >= 3L) {
                                        Logger.d("--DownloadBranchImp--", "real delete file");
                                        FileUtils2.delete(child, true);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }, com.wellevia.qcloud.a.e.c.a);
        }
    }

    /**
     * 负责对请求文件进行解密的接口
     */
    public void decryptFile(String headerValue, String originalFile, String finalPath, DownloadFileManager manager, Context context) throws IOException {
        // Decrypts originalFile into finalPath; an empty key throws before any file is touched.
        initEncryptKey(headerValue);
        if (TextUtils.isEmpty(encryptKey)) {
            throw new IOException("WP_COS: empty_cos_config");
        }
        String tempDownFilePath;
        synchronized (DownloadImp.class) {        //同步的地方使用了 类的字节码作为锁
            // Temp path creation is serialized across threads on the DownloadImp class lock.
            tempDownFilePath = manager.createTempFilePath(finalPath, this.context);
        }
        // Decrypting into a temp file and renaming it afterwards means finalPath only ever
        // receives a complete decrypted file; on failure it is left untouched.
        File convertedFile = CryptoUtils.decryptFile(new File(originalFile), tempDownFilePath, encryptKey);
        // A null file counts as failure, reported with 7003 and also thrown as IOException.
        if (convertedFile == null) {
            Logger.d("--DownloadBranchImp--", "downloadByParam covert error");
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFail(7003,
                            String.format("WP_COS: %s is empty", "targetFile in decryptFile"));
                }
            });
            throw new IOException("WP_COS: empty_cos_config");
        } else {
            manager.renameFile(tempDownFilePath, finalPath);
            Logger.d("--DownloadBranchImp--", "downloadByParam covert success:" + convertedFile.getAbsolutePath());
        }
    }

    /**
     * 请求临时密钥的接口
     */
    public boolean requestTmpSecret(String uniqueID, DownloadRequestParam param) {
        // Builds the request from the download parameters plus the SDK config prefix and suffix,
        // sent as mediaId and channelId, then adds app id and key through addCommonParams. Returns
        // true only after the result is stored; every failure returns false and goes to the
        // callback without throwing.
        Map<String, String> params = new HashMap<>(6);
        params.put("uid", CosUtils.formatUid(param.getUid()));
        params.put("businessType", param.getBusinessFolder());
        params.put("objectType", param.getApiType());
        params.put("mediaId",
                SdkContext.getInstance().getSdkConfig().getPrefix());
        params.put("channelId",
                SdkContext.getInstance().getSdkConfig().getSuffix());
        CosHelper.addCommonParams(params, param.getAppId(), param.getAppKey());
        try {
            Response<BaseHttpResponse<CosConfig>> response =
                    ApiServiceManager.getInstance().obtainService(CosApiService.class)
                            .getTmpSecret(CosUtils.buildUrl(SdkContext.getInstance().getSdkConfig().getBaseDir()),
                                    params).execute();
            BaseHttpResponse<CosConfig> wpHttpResponse = response.body();
            Logger.d("--DownloadBranchImp--", "callGetTmpSync onResponse");
            if (wpHttpResponse != null && wpHttpResponse.getCode() == 0 && wpHttpResponse.getResult() != null) {
                // The same config is written to both stores under uniqueID, CosConfigStore also
                // recording stats.
                CosConfigStore.getInstance().putConfigWithStats(uniqueID, wpHttpResponse.getResult());
                CosConfigManager.getInstance().putConfig(uniqueID, wpHttpResponse.getResult());
                Logger.d("--DownloadBranchImp--",
                        "callGetTmpSync onResponse:" + wpHttpResponse.getResult());
                return true;
            } else {
                // Same fallback as the key request: 7002 with the HTTP status when no body was
                // parsed.
                int code = wpHttpResponse == null ? 7002 : wpHttpResponse.getCode();
                String msg = wpHttpResponse == null ? (response.code() + ":" + response.message()) :
                        wpHttpResponse.getMessage();
                Logger.d("--DownloadBranchImp--", "callGetTmpSync onFailure");
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFail(code, "WP_COS: " + msg);
                    }
                });
                return false;
            }
        } catch (Exception e) {
            // Exceptions become code 7005 and a false return, so callers must check the boolean
            // rather than catch anything.
            Logger.d("--DownloadBranchImp--", "callGetTmpSync" + e.toString());
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFail(7005, "WP_COS: " + e.toString());
                }
            });
            return false;
        }
    }
}
