/*
 * Main-thread notice of a committed cache write; it reports the tag, the cache directory joined
 * with the key, and the bytes.
 */
package com.wellevia.activity.cache;

import java.io.File;

class NotifySaved implements Runnable {
    final SaveTask saveTask;

    NotifySaved(SaveTask saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public void run() {
        // The check is needed here because SaveTask posts this notice even when it has no
        // callback.
        if ( saveTask.callBack != null ) {
            saveTask.callBack.onSuccess(saveTask.tag, saveTask.diskCache.cache.getDirectory().getAbsolutePath() + File.separator + saveTask.url, saveTask.data);
        }
    }
}
