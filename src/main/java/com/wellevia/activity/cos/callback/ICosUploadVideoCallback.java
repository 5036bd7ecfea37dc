/*
 * Receives the video and cover urls of an upload, or failure.
 */
package com.wellevia.activity.cos.callback;

public interface ICosUploadVideoCallback {
    void onSuccess(String uuid, String videoUrl, String coverUrl);

    void onFail(String uuid, int code, String msg);
}
