/*
 * Receives the video and cover urls plus a param, or failure.
 */
package com.wellevia.activity.cos.callback;

public interface ICosUploadVideoParamCallback {
    void onSuccess(String uuid, String videoUrl, String coverUrl, String param);

    void onFail(String uuid, int code, String msg);
}
