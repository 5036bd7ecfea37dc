/*
 * Carries out per-user voice room moderation through OneVoiceSDK and turns the results into
 * RoomManagementResult objects. The two command methods run on the main thread and answer at once
 * with a failure result when no role id is given; otherwise they hand the command to the SDK and
 * return nothing themselves. receiveAudioSendMsg builds a result from the extras of a received
 * intent and passes it to the given callback.
 */
package com.wellevia.activity.audio;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.RoomManagementResult;
import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.voicesdk.OneVoiceSDK;
import com.wellevia.voicesdk.PlatformType;

public class AudioRoomManagement {

    private String getKey(String senderID, String receiverID) {

        return senderID + "_" + receiverID;
    }

    // 禁言
    public void forbidUserOperation(final PlatformType platformType, final boolean enable, final String senderId,
                                    final String roleId, final IRoomManagementCallback callback) {

        Logger.d("enableAudioSend enable = " + enable + ", roleId = " + roleId);

        // The empty role id check runs inside the main-thread task, and the failure result built
        // there uses operate type 8 and result -501 without calling the SDK; a null callback makes
        // this case silent.
        SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(roleId)) {
                    if (callback != null) {
                        callback.onRoomManagementResult(new RoomManagementResult(senderId, roleId,
                                8, -501, enable));
                    }
                } else {
                    OneVoiceSDK.getInstance().forbidUserOperation(platformType, enable, roleId);
                }
            }
        });
    }

    // 接收禁言广播
    public void receiveAudioSendMsg(Intent data, IRoomManagementCallback callback) {

        Logger.e("receiveAudioSendMsg data = " + JsonUtils.intentToString(data));

        RoomManagementResult rmResult = null;

        // Without extras no result is built and the callback is not called; a missing individual
        // key yields Bundle's defaults (null string, 0, false).
        if (data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            rmResult = new RoomManagementResult(bundle.getString("SenderID"),
                    bundle.getString("ReceiverID"), bundle.getInt("OperateType"),
                    bundle.getInt("Result"), bundle.getBoolean("OperateValue"));
        }

        if (rmResult != null) {
            // Unlike the command methods, this call does not check callback for null.
            callback.onRoomManagementResult(rmResult);
        }
    }

    // 单个用户麦克风控制
    public void setUserEnableMic(final PlatformType platformType, final boolean enable, final String senderId,
                                 final String roleId, final IRoomManagementCallback callback) {

        Logger.d("enableAudioSend enable = " + enable + ", roleId = " + roleId);

        SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Same flow as forbidUserOperation, but the failure result uses operate type 2.
                if (TextUtils.isEmpty(roleId)) {
                    if (callback != null) {
                        callback.onRoomManagementResult(new RoomManagementResult(senderId, roleId,
                                2, -501, enable));
                    }
                } else {
                    OneVoiceSDK.getInstance().enableMic(platformType, enable, roleId);
                }
            }
        });
    }
}
