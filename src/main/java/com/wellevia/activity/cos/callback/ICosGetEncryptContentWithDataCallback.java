/*
 * Receives encrypted content and length for byte data, or failure.
 */
package com.wellevia.activity.cos.callback;

public interface ICosGetEncryptContentWithDataCallback {
    void onSuccess(String content, long length, byte[] data);

    void onFail(int code, String msg);
}
