package com.wellevia.activity.audio;

/**
 * 播放完成回调
 */
public interface IAudioPlayCallback extends IAudioBaseCallback {

    // 当播放完成时触发
    void onComplete(String file);
}
