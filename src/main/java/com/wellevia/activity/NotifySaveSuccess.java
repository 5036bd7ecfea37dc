/*
 * Posted to the main thread after an album save succeeds; it calls onSuccess on the listener
 * stored in the permission callback, when one was given.
 */
package com.wellevia.activity;

class NotifySaveSuccess implements Runnable {
    final SavePhotoRunnable runnable;

    NotifySaveSuccess(SavePhotoRunnable saveRunnable) {
        this.runnable = saveRunnable;
    }

    @Override
    public void run() {
        ActivitySDK.ISaveAlbumPhotoListener listener = runnable.callback.listener;
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
