package com.wellevia.activity.audio;

/**
 * 退出房间回调
 */
public interface IAudioRoomExitCallback extends IAudioBaseCallback {

    // 退出房间成功
    void onExitRoom();
}
