package com.wellevia.activity.audio;

/**
 * 开始录音回调
 */
public interface IAudioStartRecordingCallback extends IAudioRecordCallback {

    // 当录音开始时触发
    void onStartRecording();
}
