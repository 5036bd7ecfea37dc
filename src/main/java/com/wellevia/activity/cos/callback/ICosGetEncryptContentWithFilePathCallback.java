/*
 * Receives encrypted content and length for a file path, or failure.
 */
package com.wellevia.activity.cos.callback;

public interface ICosGetEncryptContentWithFilePathCallback {
    void onSuccess(String content, long length, String filePath);

    void onFail(int code, String msg);
}
