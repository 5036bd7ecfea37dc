/*
 * Stand-in for the object-storage client library the storage SDK imports under com.wellevia.qcloud,
 * com.wellevia.cos.xml and com.wellevia.sss (not served on Maven Central): only the members the
 * code calls, doing real uploads over HTTP (OkHttp) against the storage stand-in.
 */
package com.wellevia.cos.xml.d;

import android.text.TextUtils;
import android.util.Base64;

import com.wellevia.cos.xml.CosXmlSimpleService;
import com.wellevia.cos.xml.c.d;
import com.wellevia.cos.xml.exception.CosClientException;
import com.wellevia.cos.xml.exception.CosServiceException;
import com.wellevia.cos.xml.listener.CosXmlResultCallback;
import com.wellevia.cos.xml.listener.FileActionListener;
import com.wellevia.cos.xml.listener.ProgressListener2;
import com.wellevia.cos.xml.listener.UploadStateListener;
import com.wellevia.cos.xml.model.CosXmlRequest;
import com.wellevia.cos.xml.task.CosXmlModels;
import com.wellevia.qcloud.a.e.c;
import com.wellevia.qcloud.core.auth.CosSigner;
import com.wellevia.qcloud.core.auth.QCloudLifecycleCredentials;
import com.wellevia.qcloud.core.auth.SignParams;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * A transfer manager: puts a file or bytes as an object of a bucket, signed with the service's
 * credentials. With an encryption key, the content is first turned by the file action and the
 * object carries x-cos-meta-encode (Base64 of the unique id) so a download can find the key.
 */
public class h {
    private final CosXmlSimpleService service;
    private final g config;
    private String uniqueId;
    private String encryptKey;
    private FileActionListener fileAction;

    public h(CosXmlSimpleService service, g config) {
        this.service = service;
        this.config = config;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setEncryptKey(String encryptKey, FileActionListener fileAction) {
        this.encryptKey = encryptKey;
        this.fileAction = fileAction;
    }

    /** Puts the file at srcPath as bucket/key. */
    public void a(String bucket, String key, String srcPath, String uploadId, String[] signs, String extra,
                  String fileName, d listener) {
        if (TextUtils.isEmpty(srcPath)) {
            missing(listener, "srcPath");
            return;
        }
        start(bucket, key, srcPath, null, listener);
    }

    /** Puts the bytes as bucket/key. */
    public void a(String bucket, String key, byte[] data, String[] signs, String extra, String fileName, d listener) {
        if (data == null) {
            missing(listener, "data");
            return;
        }
        start(bucket, key, null, data, listener);
    }

    private static void missing(d listener, String field) {
        listener.onMissingField(field, null);
        listener.onFinished();
    }

    private void start(String bucket, String key, String srcPath, byte[] data, d listener) {
        if (TextUtils.isEmpty(bucket) || TextUtils.isEmpty(key)) {
            missing(listener, TextUtils.isEmpty(bucket) ? "bucket" : "cosPath");
            return;
        }
        CosXmlModels task = new CosXmlModels();
        listener.onPrepared(task);
        c.b.execute(() -> {
            try {
                put(bucket, key, srcPath, data, task, listener);
            } finally {
                listener.onFinished();
            }
        });
    }

    private void put(String bucket, String key, String srcPath, byte[] data, CosXmlModels task, d listener) {
        CosXmlRequest request = new CosXmlRequest(bucket, key);
        CosXmlResultCallback result = task.getResultListener();
        try {
            boolean encrypt = !TextUtils.isEmpty(encryptKey) && fileAction != null;
            byte[] body;
            if (srcPath != null) {
                String path = srcPath;
                if (encrypt) {
                    path = fileAction.doActionForPath(service.getContext().getCacheDir().getAbsolutePath(), srcPath, encryptKey);
                    if (listener instanceof UploadStateListener) {
                        ((UploadStateListener) listener).setEncryptFilePath(path);
                    }
                    if (path == null) {
                        throw new IOException("encryption failed");
                    }
                }
                body = Files.readAllBytes(new File(path).toPath());
            } else {
                body = encrypt ? fileAction.doActionForBytes(data, encryptKey) : data;
                if (body == null) {
                    throw new IOException("encryption failed");
                }
            }
            Request.Builder builder = new Request.Builder().url(service.objectUrl(key))
                    .put(progressBody(body, task.getProgressListener()));
            if (encrypt && uniqueId != null) {
                builder.header("x-cos-meta-encode",
                        Base64.encodeToString(uniqueId.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            }
            QCloudLifecycleCredentials credentials = service.getCredentialProvider().getCredentials();
            CosSigner signer = new CosSigner();
            Request unsigned = builder.build();
            Request signed = unsigned.newBuilder()
                    .header("Authorization", signer.sign(unsigned, credentials.getSecretKey(), new SignParams()))
                    .header(signer.getTokenHeaderName(), String.valueOf(credentials.getToken()))
                    .build();
            try (Response response = service.getHttpClient().newCall(signed).execute()) {
                if (!response.isSuccessful()) {
                    String message = response.body() == null ? response.message() : response.body().string();
                    if (result != null) {
                        result.onFail(request, null, new CosServiceException(response.code(), message));
                    }
                    return;
                }
                CosXmlModels.UploadTaskResult done = new CosXmlModels.UploadTaskResult();
                String location = response.header("Location");
                done.accessUrl = location != null ? location : signed.url().toString();
                if (result != null) {
                    result.onSuccess(request, done);
                }
            }
        } catch (Exception e) {
            if (result != null) {
                result.onFail(request, new CosClientException(-1, e.toString(), e), null);
            }
        }
    }

    private RequestBody progressBody(byte[] body, ProgressListener2 progress) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return body.length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                for (int off = 0; off < body.length; off += config.chunkSize) {
                    int n = Math.min(config.chunkSize, body.length - off);
                    sink.write(body, off, n);
                    if (progress != null) {
                        progress.onProgress(off + n, body.length);
                    }
                }
            }
        };
    }
}
