package com.wellevia.activity.audio;

/**
 * 音视频资源下载鉴权回调
 */
public interface IAudioGetLicenseCallback extends IAudioBaseCallback {

    // 音视频资源下载鉴权成功
    void onSuccess();
}
