/*
 * Runnable that starts speech recognition for an audio URL: it logs the URL and runs the manager's
 * config check, with RecognizeInitCallback continuing on success using the URL and callback kept
 * here.
 */
package com.wellevia.activity.audio;

import com.wellevia.activity.utils.Logger;

class RecognizeAudioTask implements Runnable {
    final AudioOperationManager manager;
    final String url;
    final IAudioRecognizeCallback callback;

    RecognizeAudioTask(AudioOperationManager audioManager, String audioUrl, IAudioRecognizeCallback recognizeCallback) {
        this.manager = audioManager;
        this.url = audioUrl;
        this.callback = recognizeCallback;
    }

    @Override
    public void run() {
        Logger.d("recognizeAudioUrl url = " + url);
        manager.checkGMEConfig(false, new RecognizeInitCallback(this));
    }
}
