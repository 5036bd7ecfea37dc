/*
 * Downloads one object for a DownloadRequestParam and hands the result to a CosTaskCallBack.
 * startDownload registers the request's unique identifier with DownloadTaskManager, then loads or
 * fetches a RuleConfig on a background task and builds the URL from the config host, the COS path,
 * the file name and a cut rule. download then picks a route from queryString, the bucket ACL and
 * the sign result: a HEAD probe, a URL tagged with COSuniqueID after a config or temporary secret
 * is ready, a URL signed with COSuniqueAuth, or the plain URL. requestDownload enqueues the call
 * and stores it under the same identifier so that cancellation checks can find it. A body that
 * carries the x-cos-meta-encode header is decrypted with the Base64-decoded header value as key,
 * and is then delivered as bytes or written to fileName.
 */
package com.wellevia.cos.upload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.progress.ProgressListener;
import com.one.networksdk.utils.Logger;
import bolts.Continuation;
import bolts.Task;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.CosConfigManager;
import com.wellevia.cos.config.CosConfigStore;
import com.wellevia.cos.config.RuleConfig;
import com.wellevia.cos.util.CosUtils;
import com.wellevia.cos.util.DirNameUtils;
import com.wellevia.cos.helper.DownloadFileManager;
import com.wellevia.cos.helper.DownloadTaskManager;
import com.wellevia.cos.helper.SdkContext;
import com.wellevia.cos.net.service.CosDynamicApiService;
import com.wellevia.cos.net.service.CosGetHeadService;
import okhttp3.Headers;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * T is the value given to callback.onSuccess: the body bytes or the decrypted body when no
 * fileName is given, otherwise the fileName string itself; both are unchecked casts, so T must
 * match what the caller expects.
 */
public class DownloadImp<T> extends BaseCosTask<T, DownloadRequestParam> {
    public static Boolean logEnabled = false;
    /**
     * Outcomes of the background task in resolveAndSend: failure, a successful requestTmpSecret,
     * or a valid config found in CosConfigStore on the recheck.
     */
    private static final Long RESULT_FAILED = 0L;
    private static final Long RESULT_CACHED = 1L;
    private static final Long RESULT_CONFIG = 2L;

    /**
     * Removes old download directories, fetches temporary secrets in resolveAndSend, and decrypts
     * bodies and files when a decode key is present.
     */
    private final DownloadBranch<T> contentConverter;
    /**
     * Writes response streams to disk, both to a temporary path and to the final fileName.
     */
    private final DownloadFileManager fileWriter;
    /**
     * Set only in fetchRuleAndStart; stays null when download is entered some other way, and the
     * picture getters check for that.
     */
    RuleConfig ruleConfig;
    /**
     * When non-empty, download takes the HEAD or COSuniqueID routes, and fetchHeadsAndDispatch
     * appends it to the download URL. Only the four-argument constructor sets it, so the other
     * constructor always leads to downloadWithAuth.
     */
    private String queryString;

    /**
     * Leaves requestParam unset; startDownload must supply it before any method that reads it.
     */
    public DownloadImp(Context context, CosTaskCallBack<T> cosTaskCallBack) {
        this.callback = cosTaskCallBack;
        this.context = context;
        contentConverter = new DownloadBranch<T>(context, cosTaskCallBack);
        fileWriter = new DownloadFileManager();
    }

    /**
     * Supplies requestParam and queryString up front, so download can be called without
     * startDownload; ruleConfig then stays null, and only the request's own fallback pictures are
     * used.
     */
    public DownloadImp(Context context, DownloadRequestParam requestParam, CosTaskCallBack<T> cosTaskCallBack, String queryString) {
        this.requestParam = requestParam;
        this.callback = cosTaskCallBack;
        this.context = context;
        this.queryString = queryString;
        contentConverter = new DownloadBranch<T>(context, cosTaskCallBack);
        fileWriter = new DownloadFileManager();
    }

    public void startDownload(DownloadRequestParam downloadRequestParam, final String fileName) {
        this.requestParam = downloadRequestParam;
        // The cache key is built from the API type and business folder and selects which
        // RuleConfig is looked up.
        cacheKey = CosUtils.buildCacheKey(requestParam.getApiType(), requestParam.getBusinessFolder());

        // The task is registered before the rule fetch, so a cancel that arrives during the fetch
        // is seen by the isCancelled check below.
        DownloadTaskManager.getInstance().addDownloadTask(requestParam.getUniqueIdentifier());

        fetchRuleAndStart(fileName);
    }

    private void fetchRuleAndStart(final String fileName) {
        Task.call(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Tries the cached rule config first and calls fetchRuleConfig(true) only on a
                // miss; a null result from that fetch makes the task return false.
                ruleConfig = SdkContext.getInstance().getRuleConfig(cacheKey);
                if (ruleConfig == null) {
                    ruleConfig = fetchRuleConfig(true);
                    return ruleConfig == null ? false : true;
                }

                return true;
            }
        }, com.wellevia.qcloud.a.e.d.b).continueWith(new Continuation<Boolean, Object>() {
            @Override
            public Object then(Task<Boolean> task) {
                // A faulted task means the callable threw, so the task is dropped and the error is
                // reported with 7005.
                if (task.isFaulted()) {
                    DownloadTaskManager.getInstance().removeDownloadTask(requestParam.getUniqueIdentifier());

                    callback.onFail(7005, "WP_COS: " + task.getError().toString());
                } else {
                    if (!task.getResult()) {
                        DownloadTaskManager.getInstance().removeDownloadTask(requestParam.getUniqueIdentifier());

                        // fetchRuleConfig(true) has already told the callback why.
                        Logger.d("--DownloadImp--", "requestTmpSecret return false!");
                    } else {
                        // The URL is the HTTPS config host joined with the COS path and unique
                        // file name. A cut rule from the request wins over the config's, and at
                        // most one of them is appended after "?".
                        String url = "https://" + ruleConfig.getCndHost();
                        url = CosUtils.joinUrl(new String[]{url, requestParam.getCosPath(), requestParam.getUniFileName()});
                        if (!TextUtils.isEmpty(requestParam.getCutRule())) {
                            url = url + "?" + requestParam.getCutRule();
                        } else if (!TextUtils.isEmpty(ruleConfig.getCutRule())) {
                            url = url + "?" + ruleConfig.getCutRule();
                        }

                        Logger.d("downloadByParam convert accessUrl = " + url);

                        //检查下载是否被取消
                        if (isCancelled()) {
                            return null;
                        }

                        download(url, fileName);
                    }
                }
                return null;
            }
        }, com.wellevia.qcloud.a.e.d.a);
    }

    /**
     * Routes the download. With an empty queryString it goes straight to downloadWithAuth.
     * Otherwise: when bucketAcl is not 1 it sends a HEAD probe on the URL; when bucketAcl is 1 and
     * there is no sign result it tags the URL with COSuniqueID first and then probes; when
     * bucketAcl is 1 and a sign result exists it calls downloadWithAuth.
     */
    public void download(final String url, final String fileName) {
        //清理廖旧的下载文件
        contentConverter.removeOldDownloadDirs();

        // The null check covers only this log line; every route below dereferences requestParam.
        if (requestParam != null) {
            Logger.d("--DownloadImp--", "bucketAcl=" + requestParam.getBucketAcl() + "cuteRule=" + queryString);
        }
        if (!TextUtils.isEmpty(queryString)) {
            if (!isPublicBucket()) {
                fetchHeadsAndDispatch(url, url, fileName);
            } else if (TextUtils.isEmpty(requestParam.getSignResult())) {
                resolveAndSend(url, new ResultHandler() {
                    @Override
                    void onUrlReady(String newUrl) {
                        // The tagged URL is used only for the HEAD probe; the untagged url is
                        // passed on, and downloadWithAuth tags it again if needed.
                        fetchHeadsAndDispatch(newUrl, url, fileName);
                    }
                }, 1);
            } else {
                downloadWithAuth(url, fileName, true);
            }
        } else {
            downloadWithAuth(url, fileName, true);
        }
    }

    // type为0时回调onReady，否则回调onUrlReady
    private void resolveAndSend(String originUrl, final ResultHandler handler, final int type) {
        try {
            URL url = new URL(originUrl);
            //得到URL的查询参数
            String queryString = url.getQuery();
            // The id is built from the API type, business folder and user id, so the same request
            // always maps to the same stored config.
            final String uid = CosUtils.generateUniqueId(requestParam.getApiType(), requestParam.getBusinessFolder(), requestParam.getUid());
            // Appends with "&" when the URL already has a query, otherwise with "?". For example,
            // "h/p?x=1" becomes "h/p?x=1&COSuniqueID=<uid>". A URL that already carries
            // COSuniqueID is kept as it is, and still waits for the config below.
            String newUrl = queryString != null && queryString.contains("COSuniqueID") ? originUrl
                    : originUrl.concat(originUrl.contains("?") ? ("&" + "COSuniqueID" + "=" + uid) : ("?" + "COSuniqueID" + "=" + uid));
            final String url_tmp = newUrl;
            Logger.d("--DownloadImp--", "url after contact uid=" + newUrl);
            // Fast path: a stored config is copied into CosConfigManager only if it passes
            // isConfigValid.
            CosConfig config = CosConfigStore.getInstance().getConfig(uid);
            if (config != null && isConfigValid(config)) {
                CosConfigManager.getInstance().putConfig(uid, config);
                if (handler != null) {
                    if (type == 0) {
                        handler.onReady(url_tmp, handler.fileName, handler.handleRule);
                    } else {
                        handler.onUrlReady(url_tmp);
                    }
                }
            } else {
                Task.call(new Callable<Long>() {
                    @Override
                    public Long call() {
                        CosConfig config = CosConfigStore.getInstance().getConfig(uid);
                        if (config != null && isConfigValid(config)) {
                            CosConfigManager.getInstance().putConfig(uid, config);

                            return RESULT_CONFIG;
                        }

                        // The store is checked again on the background thread, so a config saved
                        // in the meantime avoids a secret request.
                        return contentConverter.requestTmpSecret(uid, requestParam) ? RESULT_CACHED : RESULT_FAILED;
                    }
                }, com.wellevia.qcloud.a.e.c.b).continueWith(new Continuation<Long, Object>() {
                    @Override
                    public Object then(Task<Long> task) {
                        // A faulted task returns a null result and takes the else branch. The else
                        // branch only removes the task and does not call onFail.
                        if (task.getResult() != null && (task.getResult().equals(RESULT_CACHED) || task.getResult().equals(RESULT_CONFIG))) {
                            if (handler != null) {
                                if (type == 0) {
                                    handler.onReady(url_tmp, handler.fileName, handler.handleRule);
                                } else {
                                    handler.onUrlReady(url_tmp);
                                }

                            }
                        } else {
                            DownloadTaskManager.getInstance().removeDownloadTask(requestParam.getUniqueIdentifier());
                        }
                        return null;
                    }
                }, com.wellevia.qcloud.a.e.d.a);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            DownloadTaskManager.getInstance().removeDownloadTask(requestParam.getUniqueIdentifier());
            callback.onFail(7005, "MalformedURLException exception");
        }
    }

    // 配置在有效期内，且距过期至少还有120秒
    private boolean isConfigValid(CosConfig config) {
        long now = com.wellevia.qcloud.a.c.d.a();
        return now >= config.getStartTime() && now <= config.getExpiredTime() - 120L;
    }


    //请求HEAD信息
    private void fetchHeadsAndDispatch(final String newUrl, final String originalUrl, final String fileName) {
        ApiServiceManager.getInstance().obtainService(CosGetHeadService.class).getHeadsInfoByUrl(newUrl).enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable error) {
                // A transport failure removes the task and reports 7005 with the error message, or
                // with a fixed text when no error is given.
                DownloadTaskManager.getInstance().removeDownloadTask(requestParam.getUniqueIdentifier());

                String errorMessage = "WP_COS: ";
                if (error == null) {
                    errorMessage += "WP_COS: Net Error";
                } else {
                    errorMessage += error.getMessage();
                }
                callback.onFail(7005, errorMessage);
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                int code = response.code();
                if (code == HttpURLConnection.HTTP_OK) {
                    Headers headers = response.headers();
                    Logger.d("--DownloadImp--", "headers=" + headers);
                    if (headers.names().contains("x-cos-meta-encode")) {
                        downloadWithAuth(originalUrl, fileName, true);
                    } else {
                        downloadWithAuth(queryString.startsWith("?") ? originalUrl + queryString : originalUrl + "?" + queryString, fileName, true);
                    }
                } else {
                    DownloadTaskManager.getInstance().removeDownloadTask(requestParam.getUniqueIdentifier());

                    callback.onFail(code, response.message());
                }
            }
        });
    }

    /**
     * Holds the continuation for resolveAndSend: type 0 calls onReady with the handler's own
     * fileName and handleRule fields, and any other type calls onUrlReady. Both methods do nothing
     * by default, so a subclass overrides only the one its type triggers.
     */
    public class ResultHandler {
        public String fileName;
        public boolean handleRule;

        void onUrlReady(String url) {
        }

        void onReady(String url, String fileName, boolean handleRule) {
        }
    }

    /**
     * When bucketAcl is 1 and there is no sign result, the URL goes through resolveAndSend with
     * type 0 and is then downloaded with COSuniqueID. When bucketAcl is 1 and a sign result
     * exists, COSuniqueAuth is appended, plus COSuniqueToken when a token is set. In every other
     * case the URL is downloaded as given. A handleRule of false turns off the fallback-picture
     * retry for this download.
     */
    public void downloadWithAuth(final String url, final String fileName, final boolean handleRule) {
        if (requestParam != null) {
            Logger.d("--DownloadImp--", "bucketAcl_two=" + requestParam.getBucketAcl());
        }
        //表明这个云用到了权限签名
        if (isPublicBucket() && TextUtils.isEmpty(requestParam.getSignResult())) {
            ResultHandler handler = new ResultHandler() {
                @Override
                void onReady(String url, String fileName, boolean handleRule) {
                    requestDownload(url, fileName, handleRule);
                }
            };
            handler.handleRule = handleRule;
            handler.fileName = fileName;

            resolveAndSend(url, handler, 0);
        } else if (isPublicBucket() && !TextUtils.isEmpty(requestParam.getSignResult())) {
            try {
                URL url_temp = new URL(url);
                //得到URL的查询参数
                String queryString = url_temp.getQuery();
                // An existing COSuniqueAuth parameter means the URL is already signed. It is
                // downloaded as it is.
                if (queryString != null && queryString.contains("COSuniqueAuth")) {
                    requestDownload(url, fileName, handleRule);
                    return;
                }

                StringBuffer urlBuffer = new StringBuffer();
                urlBuffer.append(queryString == null ? "?" : "&");
                String sign = null;
                Logger.d("--DownloadImp--", "before add sign");
                try {
                    // The sign result's bytes, in the platform default charset, are Base64-encoded
                    // with flag 8. Any exception here ends the download with 7005.
                    sign = Base64.encodeToString(requestParam.getSignResult().getBytes(), 8);
                } catch (Exception e) {
                    e.printStackTrace();

                    DownloadTaskManager.getInstance().removeDownloadTask(requestParam.getUniqueIdentifier());

                    callback.onFail(7005, "base64Str exception");
                    return;
                }
                Logger.d("--DownloadImp--", "before add sign, encoded");
                urlBuffer.append("COSuniqueAuth").append("=").append(sign);

                if (!TextUtils.isEmpty(requestParam.getToken())) {
                    urlBuffer.append("&").append("COSuniqueToken").append("=").append(requestParam.getToken());
                }
                requestDownload(url + urlBuffer.toString(), fileName, handleRule);

            } catch (MalformedURLException e) {
                e.printStackTrace();
                DownloadTaskManager.getInstance().removeDownloadTask(requestParam.getUniqueIdentifier());

                callback.onFail(7005, "MalformedURLException exception");
            }
        } else {
            requestDownload(url, fileName, handleRule);
        }
    }

    /**
     * Builds the Retrofit call with a listener that forwards progress to the callback. On 200 it
     * hands the body to a background task, and the continuation then reports success or failure.
     * If the call is cancelled, onFailure reports 7010; other transport errors report 7005.
     */
    final void requestDownload(final String url, final String fileName, final boolean handleRule) {
        ProgressListener mPartProgressListener = new ProgressListener() {
            @Override
            public void onProgress(long progress, long total) {
                callback.onProgress(progress, total);
            }
        };

        Call<ResponseBody> call = ApiServiceManager.getInstance().obtainService(CosDynamicApiService.class).downLoadByUrl(url, mPartProgressListener);

        //检查下载是否被取消
        if (isCancelled()) {
            return;
        }

        // The live call is stored under the request id, so a cancel can reach the in-flight
        // request; onFailure then sees isCanceled.
        DownloadTaskManager.getInstance().changeDownloadTask(requestParam.getUniqueIdentifier(), call);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                DownloadTaskManager.getInstance().removeDownloadTask(requestParam.getUniqueIdentifier());

                if (call != null && call.isCanceled()) {
                    Logger.d("--DownloadImp--", "onFailure cancel.");
                    callback.onFail(7010, "cancel this task.");
                } else {
                    String errorMessage = "WP_COS: ";
                    if (error == null) {
                        errorMessage += "WP_COS: Net Error";
                    } else {
                        errorMessage += error.getMessage();
                    }

                    callback.onFail(7005, errorMessage);
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                //检查下载是否被取消
                if (isCancelled()) {
                    return;
                }

                int code = response.code();
                Logger.d("downloadByParam statusCode = " + code + ", isHandleRule = " + handleRule
                        + ", requestParam.getApiType() = " + requestParam.getApiType());

                // A non-200 response with handleRule set and API mode "1" is retried once. A 403
                // uses the spam picture and any other code uses the default picture. The retry
                // passes handleRule false, so a failing fallback ends in onFail instead of
                // retrying again. An empty picture URL also falls through to onFail.
                if (code != HttpURLConnection.HTTP_OK) {
                    //特殊处理：默认图/反垃圾提示图
                    if (handleRule && CosUtils.getApiMode(requestParam.getApiType()).equals("1")) {
                        if (code != 403) {
                            String defaultPicture = getDefaultPicture();
                            Logger.d("downloadByParam defaultPicture = " + defaultPicture);

                            if (!TextUtils.isEmpty(defaultPicture)) {
                                Logger.e("--DownloadImp--", "下载失败处理");
                                downloadWithAuth(defaultPicture, fileName, false);
                                return;
                            }
                        } else {
                            String spamPicture = getSpamPicture2();
                            Logger.d("downloadByParam spamPicture = " + spamPicture);
                            if (!TextUtils.isEmpty(spamPicture)) {
                                Logger.e("--DownloadImp--", "下载合规处理");
                                downloadWithAuth(spamPicture, fileName, false);
                                return;
                            }
                        }
                    }

                    callback.onFail(code, response.message());

                    return;
                }

                String decodeKey = null;
                Headers headers = response.headers();
                // The header value is Base64-decoded into the key string, using the default
                // charset; without the header, key stays null and the body is used as received.
                if (headers != null && headers.names().contains("x-cos-meta-encode")) {
                    String headerValue = headers.get("x-cos-meta-encode");
                    Logger.d("downloadByParam headerValue received");

                    decodeKey = new String(Base64.decode(headerValue, Base64.DEFAULT));
                }

                final String key = decodeKey;

                Task task;
                Continuation c;

                // An empty fileName keeps the result in memory. A non-empty one streams it to
                // disk, and onSuccess then receives the path.
                if (TextUtils.isEmpty(fileName)) {
                    task = Task.call(new Callable<T>() {
                        @Override
                        public T call() throws IOException {
                            ResponseBody responseBody = response.body();
                            // Without a key the raw bytes are returned. A null body throws
                            // IOException, which faults the task and leads to the 7005 failure in
                            // the continuation.
                            if (TextUtils.isEmpty(key)) {
                                if (responseBody == null) {
                                    throw new IOException("result == null");
                                }

                                byte[] bytes = responseBody.bytes();
                                Logger.d("--DownloadImp--", "bytes.length = " + bytes.length);

                                return (T) bytes;
                            } else {
                                return contentConverter.decryptBody(key, responseBody);
                            }
                        }
                    }, com.wellevia.qcloud.a.e.c.a);

                    c = new Continuation<T, Object>() {
                        @Override
                        public Object then(Task<T> task) {
                            // The task is removed before reporting, so the identifier is freed on
                            // both success and failure.
                            DownloadTaskManager.getInstance().removeDownloadTask(requestParam.getUniqueIdentifier());

                            if (task == null || task.isFaulted()) {
                                if (task != null && task.getError() != null) {
                                    Logger.e("--DownloadImp--", task.getError().getMessage());
                                }

                                // Only the exact message "WP_COS: empty_cos_config" goes to
                                // handleEmptyConfig instead of onFail; every other error is
                                // reported with 7005.
                                if (task != null && task.getError() != null && "WP_COS: empty_cos_config".equals(task.getError().getMessage())) {
                                    handleEmptyConfig();
                                } else if (task != null) {
                                    Logger.d("--DownloadImp--", "task != null task.getError == null");

                                    callback.onFail(7005, "WP_COS: " + (task.getError() == null ? "WP_COS: Net Error" : task.getError().getMessage()));
                                } else {
                                    callback.onFail(7005, "WP_COS: "+ "WP_COS: Net Error");
                                }
                            } else {
                                callback.onSuccess(task.getResult());
                            }

                            return null;
                        }
                    };
                } else {
                    task = Task.call(new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws IOException {
                            return convertAndSave(response.body(), fileName, key);
                        }
                    }, com.wellevia.qcloud.a.e.c.a);
                    c = new Continuation<Boolean, Object>() {
                        @Override
                        public Object then(Task<Boolean> task) {
                            DownloadTaskManager.getInstance().removeDownloadTask(requestParam.getUniqueIdentifier());

                            // convertAndSave either returns true or throws, so in practice this
                            // failure branch is reached through an exception.
                            if (task == null || task.getResult() == null || !task.getResult()) {
                                if (task != null && task.getError() != null) {
                                    Logger.e("--DownloadImp--", task.getError().getMessage());
                                }

                                if (task != null && task.getError() != null && "WP_COS: empty_cos_config".equals(task.getError().getMessage())) {
                                    Logger.d("--DownloadImp--", "doNothing()");

                                    handleEmptyConfig();
                                } else if (task != null) {
                                    Logger.d("--DownloadImp--", "task != null task.getError == null");

                                    callback.onFail(7005, "WP_COS: " + (task.getError() == null ? "WP_COS: Net Error" : task.getError().getMessage()));
                                } else {
                                    callback.onFail(7005, "WP_COS: " + "WP_COS: Net Error");
                                }
                            } else {
                                callback.onSuccess((T) fileName);
                            }

                            return null;
                        }
                    };
                }

                // The continuation uses the same executor as the other continuations in this
                // class.
                task.continueWith(c, com.wellevia.qcloud.a.e.d.a);

            }
        });
    }

    /**
     * Builds a temporary path beside fileName. For example, "/x/a.jpg" with dirName "d" at time
     * 123 gives "/x/cos_down/d/123a.jpg". With a key, the encrypted stream is written there and
     * then decrypted into fileName. Without a key, the stream is written to the temporary path and
     * renamed to fileName. fileName must have a parent directory, or getParentFile returns null
     * and the task faults.
     */
    private boolean convertAndSave(ResponseBody responseBody, final String fileName, final String key) throws IOException {
        Logger.d("downloadByParam convert savePath = " + fileName);

        String src;
        String tempPath = null;
        // The class-wide lock serialises path generation and the encrypted write across all
        // instances. The plain write-and-rename happens outside the lock.
        synchronized (DownloadImp.class) {
            if (key != null) {
                String dirName = DirNameUtils.generateDirName();
                File file = new File(fileName);
                src = file.getParentFile().getAbsolutePath() + "/" + "cos_down" + "/" + dirName
                        + "/" + System.currentTimeMillis() + file.getName();

                // The encrypted file is created before the stream is written into it.
                fileWriter.prepareFile(src, true);

                fileWriter.writeStreamToFile(responseBody.byteStream(), src);
            } else {
                String dirName = DirNameUtils.generateDirName();
                File file = new File(fileName);
                tempPath = file.getParentFile().getAbsolutePath() + "/" + "cos_down" + "/" + dirName
                        + "/" + System.currentTimeMillis() + file.getName();
                src = fileName;
            }
        }

        if (key == null) {
            Logger.d("--DownloadImp--", "shouldDecode is false,步骤生成tempPath=" + tempPath);

            fileWriter.writeStreamAndRename(responseBody.byteStream(), tempPath, fileName);
        }

        if (key != null) {
            Logger.d("downloadByParam start to covert " + src + "-->" + fileName);

            contentConverter.decryptFile(key, src, fileName, fileWriter, context);
        }
        return true;
    }

    @Override
    void execute(DownloadRequestParam requestParam) {

    }

    private void handleEmptyConfig() {
    }

    /**
     * True only when requestParam exists and its bucketAcl equals 1; a null requestParam counts as
     * false.
     */
    private boolean isPublicBucket() {
        if (requestParam != null && requestParam.getBucketAcl() == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The request's spam picture wins over the rule config's. The empty string returned when
     * neither is set tells requestDownload that no fallback exists.
     */
    private String getSpamPicture2() {
        Logger.d("downloadByParam getSpamPicture = " + requestParam.getSpamPicture());
        if (!TextUtils.isEmpty(requestParam.getSpamPicture())) {
            return requestParam.getSpamPicture();
        }

        String wpvSpamPicture = "";
        if ((ruleConfig != null && !TextUtils.isEmpty(ruleConfig.getSpamPicture()))) {
            wpvSpamPicture = ruleConfig.getSpamPicture();
        }
        return wpvSpamPicture;
    }

    /**
     * Same order as getSpamPicture2: the request's default picture first, then the rule config's,
     * otherwise an empty string.
     */
    private String getDefaultPicture() {
        if (!TextUtils.isEmpty(requestParam.getDefaultPicture())) {
            return requestParam.getDefaultPicture();
        }

        String wpvSpamPicture = "";
        if ((ruleConfig != null && !TextUtils.isEmpty(ruleConfig.getDefaultPicture()))) {
            wpvSpamPicture = ruleConfig.getDefaultPicture();
        }
        return wpvSpamPicture;
    }

    /**
     * True when DownloadTaskManager reports the identifier as cancelled. This method itself sends
     * the 7010 failure, so callers only return, and each call that finds a cancelled task sends
     * its own onFail.
     */
    private boolean isCancelled() {
        boolean isCancel = DownloadTaskManager.getInstance().checkDownloadTask(requestParam.getUniqueIdentifier());
        Logger.d("checkDownloadMethodIsCancel isCancel = " + isCancel);
        if (isCancel && callback != null) {
            callback.onFail(7010, "cancel this task.");
        }

        return isCancel;
    }
}
