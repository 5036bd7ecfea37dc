package com.wellevia.activity.audio;

/**
 * Des: RTC 房间回调
 */

public interface IAudioRoomCallback extends IAudioBaseCallback {

    /**
     * 加入房间 成功
     */
    void onEnterRoom();

    /**
     * 人数发生变化时回调
     *
     * @param count     房间成员人数
     * @param maxMember 房间最大容量
     * @param status    房间状态 0-二人房间，1-多人房间
     */
    void onMemberCountChange(int count, int maxMember, int status);

    /**
     * 房间内用户状态变化
     *
     * @param status             用户状态：0-进入，1-离开，2-禁麦，3-开麦，4角色变化，5踢出房间
     * @param targetUserOpenId   目标用户的 openId
     */
    void onRoomMemberChange(int status, String targetUserOpenId);

    /**
     * 网络连接 断开回调
     */
    void onDisconnectRoom(int localCode, String errMsg);

    /**
     * 房间麦位数变化回调
     *
     * @param streamCount 流数量
     */
    void onAudioStreamsChange(int streamCount);
}
