/*
 * Main-thread notice that the file for a direct save could not be opened; it passes the name and
 * the exception message to onError.
 */
package com.wellevia.activity.cache;

import java.io.FileNotFoundException;

class NotifyFileNotFound implements Runnable {
    final DirectSaveTask      directSaveTask;
    final FileNotFoundException exception;

    NotifyFileNotFound(DirectSaveTask directSaveTask, FileNotFoundException exception) {
        this.directSaveTask = directSaveTask;
        this.exception = exception;
    }

    @Override
    public void run() {
        // This is only posted when a callback exists, so no null check is made here.
        directSaveTask.callBack.onError(directSaveTask.url, exception.getMessage());
    }
}
