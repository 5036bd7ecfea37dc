package com.wellevia.activity.callback;

/**
 * Success and failure callback pair in which success carries the result as a string and failure
 * carries an int code and a message.
 */
public interface StringCallBackWithFail {

    /**
     * 接口调用成功回调
     *
     * @param result 接口返回参数字符串格式
     */
    void onSuccess(String result);

    /**
     * 接口调用失败回调
     *
     * @param errorCode 接口错误码
     * @param errorMsg 接口错误描述
     */
    void onFail(int errorCode, String errorMsg);
}
