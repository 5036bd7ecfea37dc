/*
 * Stand-in for the object-storage client library the storage SDK imports under com.wellevia.qcloud,
 * com.wellevia.cos.xml and com.wellevia.sss (not served on Maven Central): only the members the
 * code calls, doing real uploads over HTTP (OkHttp) against the storage stand-in.
 */
package com.wellevia.cos.xml.task;

import com.wellevia.cos.xml.listener.CosXmlResultCallback;
import com.wellevia.cos.xml.listener.ProgressListener2;

/** One transfer: the listeners told its progress and its result. */
public class CosXmlModels {
    volatile ProgressListener2 progressListener;
    volatile CosXmlResultCallback resultListener;

    public void setProgressListener(ProgressListener2 progressListener) {
        this.progressListener = progressListener;
    }

    public void setResultListener(CosXmlResultCallback resultListener) {
        this.resultListener = resultListener;
    }

    public ProgressListener2 getProgressListener() {
        return progressListener;
    }

    public CosXmlResultCallback getResultListener() {
        return resultListener;
    }

    /** The result of an upload. */
    public static class UploadTaskResult extends com.wellevia.cos.xml.model.CosXmlModels.CosXmlResult {
    }
}
