package com.wellevia.activity.callback;

/**
 * Callback for data results; unlike StringCallBackWithFail, the error code here is a String, not
 * an int.
 */
public interface DataCallBack {

    /**
     * 接口调用成功回调
     */
    void onSuccess(String id, String name, byte[] data);

    /**
     * 接口调用失败回调
     *
     * @param errorCode 错误码
     * @param errorMsg  接口错误描述
     */
    void onError(String errorCode, String errorMsg);
}
