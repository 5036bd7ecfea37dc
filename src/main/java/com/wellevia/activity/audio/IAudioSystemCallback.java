/*
 * AudioSystemRecorder reports the finished AAC file path and duration here.
 */
package com.wellevia.activity.audio;

/**
 * 系统录制aac格式语音
 */
public interface IAudioSystemCallback extends IAudioBaseCallback {

    void onComplete(String filePath, int duration);
}
