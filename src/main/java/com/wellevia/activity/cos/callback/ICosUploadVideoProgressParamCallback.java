/*
 * Video param callback that also receives completed and target progress counts.
 */
package com.wellevia.activity.cos.callback;

public interface ICosUploadVideoProgressParamCallback extends ICosUploadVideoParamCallback {
    void onProgress(long complete, long target);
}
