/*
 * Runnable holding one mic on or off request: it logs the requested state and starts the manager's
 * config check, after which MicInitCallback reads the flag, activity and callback kept here.
 */
package com.wellevia.activity.audio;

import android.app.Activity;

import com.wellevia.activity.utils.Logger;

class SetMicTask implements Runnable {
    final AudioOperationManager manager;
    final boolean enable;
    final Activity activity;
    final IAudioMicCallback callback;

    SetMicTask(AudioOperationManager audioManager, boolean enableMic, Activity act, IAudioMicCallback cb) {
        this.manager = audioManager;
        this.enable = enableMic;
        this.activity = act;
        this.callback = cb;
    }

    @Override
    public void run() {
        Logger.d("setMicEnable enable = " + enable);
        manager.checkGMEConfig(false, new MicInitCallback(this));
    }
}
