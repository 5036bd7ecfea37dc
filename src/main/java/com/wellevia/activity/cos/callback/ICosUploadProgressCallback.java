/*
 * Upload callback that also receives progress as completed and target counts.
 */
package com.wellevia.activity.cos.callback;

public interface ICosUploadProgressCallback extends ICosUploadCallback {
    void onProgress(long complete, long target);
}
