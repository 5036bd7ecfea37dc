/*
 * Receives a request's JSON and key on success, or an error code and message.
 */
package com.wellevia.activity.net;

public interface RequestCallback {

    void onSuccess(String json, String key);

    void onFail(int code, String errMessage);
}
