/*
 * Runs after the config check for a mic on or off request. Turning on goes through microphone
 * permission and then MicPermissionCallback; turning off calls the SDK directly with false, where
 * a result of 0 means success. A failed config check is forwarded and also reported as a
 * close-microphone event carrying its error code.
 */
package com.wellevia.activity.audio;

import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.manager.PermissionManager;
import com.wellevia.activity.utils.Logger;
import com.wellevia.voicesdk.OneVoiceSDK;

class MicInitCallback implements AudioOperationManager.IGMEInitCallback {
    final SetMicTask task;

    MicInitCallback(SetMicTask micTask) {
        this.task = micTask;
    }

    @Override
    public void onFail(int code, String msg) {
        IAudioBaseCallback callback = task.callback;
        if (callback != null) {
            callback.onFail(code, msg);
        }
        DfgaManager.getInstance().reportCloseMicrophone(task.manager.mRoomId, 1, 1, task.manager.getEnableSpeaker(),
                                                         0, task.manager.getSpeakerVolume(), task.manager.getMicVolume(), code, task.manager.getGMEVersion());
    }

    @Override
    public void onSuccess() {
        if (task.enable) {
            // Enabling does not happen here; it continues in MicPermissionCallback once the
            // permission answer arrives.
            PermissionManager.getInstance().requestMicrophonePermission(task.activity, new MicPermissionCallback(this));
        } else {
            Logger.d("setupEnableMic false.");
            // A nonzero result is passed on as the error code, so a return of 5 gives onFail(5,
            // "GME close mic fail."); in this branch only a 0 result sends the close-microphone
            // report.
            int result = OneVoiceSDK.getInstance().setupEnableMic(task.manager.mPlatformType, false);
            if (result == 0) {
                Logger.d("setupEnableMic false. onSuccess");
                IAudioMicCallback callback = task.callback;
                if (callback != null) {
                    callback.onSuccess();
                }
                DfgaManager.getInstance().reportCloseMicrophone(task.manager.mRoomId, 1, 1, task.manager.getEnableSpeaker(),
                        0, task.manager.getSpeakerVolume(), task.manager.getMicVolume(), result, task.manager.getGMEVersion());
            } else {
                IAudioBaseCallback callback = task.callback;
                if (callback != null) {
                    callback.onFail(result, "GME close mic fail.");
                }
            }
        }
    }
}
