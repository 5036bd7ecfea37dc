/*
 * Param upload callback that also receives completed and target progress counts.
 */
package com.wellevia.activity.cos.callback;

public interface ICosUploadProgressParamCallback extends ICosUploadParamCallback {
    void onProgress(long complete, long target);
}
