package com.wellevia.activity.audio;

/**
 * 获取音频时长回调
 */
public interface IGetAudioDurationCallback {
    /**
     * @param filePath 资源路径
     * @param duration 音频时长，单位ms
     */
    void onResult(String filePath, int duration);
}
