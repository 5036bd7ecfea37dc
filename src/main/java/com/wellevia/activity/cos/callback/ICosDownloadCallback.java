/*
 * Receives a download's data and url, or a failure code.
 */
package com.wellevia.activity.cos.callback;

public interface ICosDownloadCallback {
    void onSuccess(String uuid, String url, byte[] data);

    void onFail(String uuid, int code, String msg);
}
