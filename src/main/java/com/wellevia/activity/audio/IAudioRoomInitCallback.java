/*
 * Reports voice room initialization success, or failure with code and message.
 */
package com.wellevia.activity.audio;

/**
 * Des: 语音房间 初始化回调
 */

public interface IAudioRoomInitCallback {

    void onSuccess();

    void onFail(int code, String msg);
}
