/*
 * Receives the microphone permission answer for an enable request and hands the granted list,
 * activity and callback to the manager's Bluetooth-connect permission step; the two denied lists
 * are not passed on.
 */
package com.wellevia.activity.audio;

import com.wellevia.activity.utils.Logger;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.List;

class MicPermissionCallback implements PermissionUtil.PermissionCallback {
    final MicInitCallback initCallback;

    MicPermissionCallback(MicInitCallback cb) {
        this.initCallback = cb;
    }

    @Override
    public void onPermissionResult(List<String> granted, List<String> denied, List<String> askNeverAgain) {
        Logger.d("onPermissionResult setupEnableMic");
        initCallback.task.manager.askBlueConnectPermissionWhenSetMic(
                initCallback.task.activity, granted, initCallback.task.callback);
    }
}
