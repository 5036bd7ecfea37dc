package com.wellevia.activity.audio;

import com.wellevia.activity.bean.open.RoomManagementResult;

/**
 * Des: 房间 管理回调
 */

public interface IRoomManagementCallback {

    /**
     * 房间管理 成功回调
     *
     * @param roomManagementResult {
     *                             "oid":"xxx",
     *                             "operations":[1,4],   // 0-加入房间，1-上麦，2-下麦，3-禁麦，4-解除禁麦，5-踢房
     *                             "status":10000,
     *                             "message":"操作成功"
     *                             }
     */
    void onRoomManagementResult(RoomManagementResult roomManagementResult);

    /**
     * 房间成员 改变回调
     *
     * @param operateType
     *            0-进入房间，1-上麦，2-下麦，3-禁麦，4-解除禁麦，5-踢房
     * @param openIds 目标用户ID
     */
    void onRoomMemberListChange(int operateType, String[] openIds);
}
