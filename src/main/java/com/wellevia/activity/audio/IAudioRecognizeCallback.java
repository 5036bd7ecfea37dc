package com.wellevia.activity.audio;

/**
 * 语音识别回调
 */
public interface IAudioRecognizeCallback extends IAudioBaseCallback {

    /**
     * @param output 识别的文本
     * @param userId
     */
    void onSuccess(String output, String userId);
}
