/*
 * Receives the fetched upload url, or a failure code and message.
 */
package com.wellevia.activity.cos.callback;

public interface ICosGetUploadUrlCallback {
    void onSuccess(String url);

    void onFail(int code, String msg);
}
