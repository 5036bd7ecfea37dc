/*
 * Adds onStartRecording, which AudioSystemRecorder calls once recording has started.
 */
package com.wellevia.activity.audio;

/**
 * 系统录制aac格式语音
 */
public interface IAudioSystemStartCallback extends IAudioSystemCallback {

    void onStartRecording();
}
