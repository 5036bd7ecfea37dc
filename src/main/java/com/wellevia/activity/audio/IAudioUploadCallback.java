package com.wellevia.activity.audio;

/**
 * Called after the upload succeeds, with the server file ID.
 */
public interface IAudioUploadCallback extends IAudioBaseCallback {

    /**
     * @param fileId         文件ID
     * @param voiceLocalPath 文件地址
     * @param duration       音频时长
     */
    void onSuccess(String fileId, String voiceLocalPath, int duration);

}
