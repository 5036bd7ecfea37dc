/*
 * Receives uploaded urls for selected images, or a failure code.
 */
package com.wellevia.activity.cos.callback;

public interface ICosSelectImgUploadCallback {
    void onSuccess(String[] urls);

    void onFail(int code, String msg);
}
