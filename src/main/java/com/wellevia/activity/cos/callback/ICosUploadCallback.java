/*
 * Receives the url of an upload tagged by uuid, or failure.
 */
package com.wellevia.activity.cos.callback;

public interface ICosUploadCallback {
    void onSuccess(String uuid, String url);

    void onFail(String uuid, int code, String msg);
}
