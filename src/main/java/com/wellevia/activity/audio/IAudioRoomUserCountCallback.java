package com.wellevia.activity.audio;

/**
 * Des: 语音房间里 用户人数 回调
 */

public interface IAudioRoomUserCountCallback extends IAudioBaseCallback {

    /**
     * count is the number of users in the room.
     */
    void onSuccess(int count);
}
