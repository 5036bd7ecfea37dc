/*
 * Receives the microphone permission answer for a recording and forwards all three permission
 * lists, the activity, callback, translate flag and the save path chosen earlier to the manager's
 * Bluetooth-connect permission step, which decides what happens next.
 */
package com.wellevia.activity.audio;

import com.wellevia.permission.newapi.PermissionUtil;

import java.util.List;

class RecordPermissionCallback implements PermissionUtil.PermissionCallback {
    final RecordInitCallback initCallback;
    final String savePath;

    RecordPermissionCallback(RecordInitCallback cb, String path) {
        this.initCallback = cb;
        this.savePath = path;
    }

    @Override
    public void onPermissionResult(List<String> granted, List<String> denied, List<String> askNeverAgain) {
        initCallback.task.manager.askBlueConnectPermissionWhenStartRecording(initCallback.task.activity, granted, denied, askNeverAgain,
                                                                    initCallback.task.callback, initCallback.task.isTranslate, savePath);
    }
}
