/*
 * Main-thread notice of a finished direct save; it gives onSuccess the name, the full file path
 * and the bytes written.
 */
package com.wellevia.activity.cache;

import java.io.File;

class NotifyDirectSaved implements Runnable {
    final DirectSaveTask directSaveTask;
    final String         absolutePath;
    final String         key;

    NotifyDirectSaved(DirectSaveTask directSaveTask, String absolutePath, String key) {
        this.directSaveTask = directSaveTask;
        this.absolutePath = absolutePath;
        this.key = key;
    }

    @Override
    public void run() {
        // The path is joined here, so absolutePath must hold the directory, not the file.
        directSaveTask.callBack.onSuccess(directSaveTask.url, absolutePath + File.separator + key, directSaveTask.data);
    }
}
