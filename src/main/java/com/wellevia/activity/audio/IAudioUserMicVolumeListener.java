package com.wellevia.activity.audio;

/**
 * Des: 获取房间内用户的麦克风音量回调
 */
public interface IAudioUserMicVolumeListener {

    /**
     * 获取当前房间里指定用户的麦克风音量。
     *
     * @param userId  获取音量的用户 ID，即上麦用户
     * @param volume 上麦用户的麦克风音量
     */
    void onMemberVolume(String userId, int volume);

    /**
     * 获取房间内用户音量大小的回调，音量大小在 0-100 之间（WMVoice内统一）
     */
    void maxVolume(String userId, int volume);
}
