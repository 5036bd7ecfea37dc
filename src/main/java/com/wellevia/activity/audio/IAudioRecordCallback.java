/*
 * Reports recording progress with partial text, microphone volume, then final duration, path and
 * status.
 */
package com.wellevia.activity.audio;

/**
 * 录音过程回调
 */
public interface IAudioRecordCallback extends IAudioBaseCallback {

    // 当录音进行时触发
    void onProgress(String recordFilePath, String shortTextResult);

    // 录音输出音量的大小值
    void onMicVolume(int volume);

    void onComplete(int duration, String filePath, int status);
}
