package com.wellevia.activity.audio;

/**
 * 开启/关闭麦克风回调
 */
public interface IAudioMicCallback extends IAudioBaseCallback {

    // 设置 成功
    void onSuccess();
}
