/*
 * Main-thread notice that a direct save failed with an I/O error; it passes the saved name and the
 * exception message to onError.
 */
package com.wellevia.activity.cache;

import java.io.IOException;

class NotifyDirectIOError implements Runnable {
    final DirectSaveTask directSaveTask;
    final IOException    exception;

    NotifyDirectIOError(DirectSaveTask directSaveTask, IOException exception) {
        this.directSaveTask = directSaveTask;
        this.exception = exception;
    }

    @Override
    public void run() {
        // callBack is not null-checked here, because DirectSaveTask only posts this when it has
        // one.
        directSaveTask.callBack.onError(directSaveTask.url, exception.getMessage());
    }
}
