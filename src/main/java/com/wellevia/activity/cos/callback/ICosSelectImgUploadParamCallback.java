/*
 * Receives uploaded urls with matching params for selected images, or failure.
 */
package com.wellevia.activity.cos.callback;

public interface ICosSelectImgUploadParamCallback {
    void onSuccess(String[] urls, String[] params);

    void onFail(int code, String msg);
}
