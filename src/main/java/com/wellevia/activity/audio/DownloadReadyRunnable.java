/*
 * Delivers a cached download on the main thread: it asks the SDK for the file's duration, passes
 * the URL, cached path and duration to the callback, then reports the download event with status
 * 0.
 */
package com.wellevia.activity.audio;

import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.voicesdk.OneVoiceSDK;

class DownloadReadyRunnable implements Runnable {
    final DownloadInitCallback initCallback;
    final String cachePath;

    DownloadReadyRunnable(DownloadInitCallback cb, String path) {
        initCallback = cb;
        cachePath = path;
    }

    @Override
    public void run() {
        int duration = OneVoiceSDK.getInstance().getVoiceFileDuration(initCallback.task.manager.mPlatformType, cachePath);
        // callback is not null-checked here; DownloadInitCallback posts this runnable only when a
        // callback exists.
        initCallback.task.callback.onSuccess(initCallback.task.downloadUrl, cachePath, duration);
        DfgaManager.getInstance().reportDownloadGmeVoice(initCallback.task.manager.mRoleId, initCallback.task.suffix, initCallback.task.downloadUrl, duration, 0, initCallback.task.manager.getGMEVersion());
    }
}
