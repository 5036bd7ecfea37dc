/*
 * Runnable that starts an audio download: it logs its inputs and asks the manager to check the
 * voice SDK configuration, after which DownloadInitCallback does the real work using the suffix,
 * URL, save path and callback stored here.
 */
package com.wellevia.activity.audio;

import com.wellevia.activity.utils.Logger;

class DownloadAudioTask implements Runnable {
    final AudioOperationManager manager;
    final String suffix;
    final String downloadUrl;
    final String savePath;
    final IAudioDownloadCallback callback;

    DownloadAudioTask(AudioOperationManager audioManager, String fileSuffix, String url, String path, IAudioDownloadCallback downloadCallback) {
        this.manager = audioManager;
        this.suffix = fileSuffix;
        this.downloadUrl = url;
        this.savePath = path;
        this.callback = downloadCallback;
    }

    @Override
    public void run() {
        Logger.d("downloadAudioFile suffix = " + suffix + ", downloadUrl = " + downloadUrl + ", savePath = " + savePath);
        manager.checkGMEConfig(false, new DownloadInitCallback(this));
    }
}
