package com.wellevia.activity.audio;

/**
 * 设置参数回调
 */
public interface IAudioSetAppIdCallback extends IAudioBaseCallback {

    /**
     * @param param 成功回调的参数
     */
    void onSuccess(String param);
}
