package com.wellevia.activity.audio;

/**
 * 开始播放回调
 */
public interface IAudioStartPlayingCallback extends IAudioPlayCallback {

    // 添加开始播放回调
    void onStartPlaying();
}
