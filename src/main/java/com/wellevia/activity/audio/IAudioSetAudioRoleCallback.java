package com.wellevia.activity.audio;

/**
 * 设置语音角色的回调
 */
public interface IAudioSetAudioRoleCallback extends IAudioBaseCallback {

    // 设置成功
    void onSuccess();
}
