package com.wellevia.activity.audio;

/**
 * Reports a downloaded file's local path, its remote URL and its duration.
 */
public interface IAudioDownloadCallback extends IAudioBaseCallback {
    /**
     * @param voiceLocalPath 文件地址
     * @param fileUrl        文件远程地址
     * @param duration       音频时长
     */
    void onSuccess(String voiceLocalPath, String fileUrl, int duration);
}
