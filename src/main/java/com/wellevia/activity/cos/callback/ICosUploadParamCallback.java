/*
 * Receives an upload's url and param by uuid, or failure.
 */
package com.wellevia.activity.cos.callback;

public interface ICosUploadParamCallback {
    void onSuccess(String uuid, String url, String param);

    void onFail(String uuid, int code, String msg);
}
