/*
 * Posted to the main thread when an album save returns false; it reports code -502 to the listener
 * held by the permission callback, if one was given.
 */
package com.wellevia.activity;

class NotifySaveFailure implements Runnable {
    final SavePhotoRunnable runnable;

    NotifySaveFailure(SavePhotoRunnable saveRunnable) {
        this.runnable = saveRunnable;
    }

    @Override
    public void run() {
        ActivitySDK.ISaveAlbumPhotoListener listener = runnable.callback.listener;
        if (listener != null) {
            listener.onFail(-502, "save errors.");
        }
    }
}
