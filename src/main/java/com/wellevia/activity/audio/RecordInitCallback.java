/*
 * Continues a recording request after the config check: it refuses with -501 while the manager
 * already holds a recording callback, otherwise builds a save path named from the current time in
 * milliseconds with a .ptt suffix and requests microphone permission, passing that path to
 * RecordPermissionCallback.
 */
package com.wellevia.activity.audio;

import com.wellevia.activity.cache.AudioFileCache;
import com.wellevia.activity.manager.PermissionManager;
import com.wellevia.activity.utils.Logger;

class RecordInitCallback implements AudioOperationManager.IGMEInitCallback {
    final StartRecordingTask task;

    RecordInitCallback(StartRecordingTask recordTask) {
        this.task = recordTask;
    }

    @Override
    public void onFail(int code, String msg) {
        IAudioBaseCallback callback = task.callback;
        if (callback != null) {
            callback.onFail(code, msg);
        }
    }

    @Override
    public void onSuccess() {
        // A non-null mRecordingCallback marks a recording in progress; the check runs before
        // permission is asked, so a busy recorder never triggers a permission prompt.
        if (task.manager.mRecordingCallback != null) {
            IAudioBaseCallback callback = task.callback;
            if (callback != null) {
                callback.onFail(-501, "already recording.");
            }
            return;
        }
        // At a time of 12345 ms the cache is asked for the record path of 12345.ptt.
        String savePath = AudioFileCache.getInstance().getRecordPath(System.currentTimeMillis() + ".ptt");
        Logger.d("requestPermission savePath = " + savePath);
        PermissionManager.getInstance().requestMicrophonePermission(task.activity, new RecordPermissionCallback(this, savePath));
    }
}
