/*
 * Runnable holding one recording request with its translate flag, callback and activity; it logs
 * the flag and whether the manager reports a room as entered, then starts the config check that
 * RecordInitCallback continues.
 */
package com.wellevia.activity.audio;

import android.app.Activity;

import com.wellevia.activity.utils.Logger;

class StartRecordingTask implements Runnable {
    final AudioOperationManager manager;
    final boolean isTranslate;
    final IAudioRecordCallback callback;
    final Activity activity;

    StartRecordingTask(AudioOperationManager audioManager, boolean isTrans, IAudioRecordCallback cb, Activity act) {
        this.manager = audioManager;
        this.isTranslate = isTrans;
        this.callback = cb;
        this.activity = act;
    }

    @Override
    public void run() {
        Logger.d("startRecording isTranslate = " + isTranslate + ", isRoomEntered() = " + manager.isRoomEntered());
        manager.checkGMEConfig(false, new RecordInitCallback(this));
    }
}
