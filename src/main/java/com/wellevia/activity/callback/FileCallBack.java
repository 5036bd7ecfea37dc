/*
 * Reports a file operation's outcome: path, callback id and description bytes on completion, or a
 * message.
 */
package com.wellevia.activity.callback;

public interface FileCallBack {

    /**
     * 接口调用成功回调
     */
    void onComplete(String filePath, String callbackId, byte[] description);

    /**
     * 接口调用失败回调
     *
     * @param errorMsg 接口错误描述
     */
    void onError(String errorMsg);
}
