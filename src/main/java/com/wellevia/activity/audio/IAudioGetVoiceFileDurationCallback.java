package com.wellevia.activity.audio;

/**
 * Des: 获取语音文件时长
 */

public interface IAudioGetVoiceFileDurationCallback extends IAudioBaseCallback {

    /**
     * @param path 语音文件的本地路径
     * @param duration 单位ms
     */
    void onSuccess(String path, int duration);
}
