/*
 * Posted to the main thread by WriteFileTask when writing the cached file throws
 * FileNotFoundException. It reports a -502 failure with that exception's message, taking the
 * manager, caller callback, bean, notify flag and latch from the writing task's
 * ImageDownloadCallback.
 */
package com.wellevia.activity.cos;

import java.io.FileNotFoundException;

class FileNotFoundTask implements Runnable {

    final WriteFileTask writeFileTask;
    final FileNotFoundException e;

    FileNotFoundTask(WriteFileTask writeFileTask, FileNotFoundException e) {
        this.writeFileTask = writeFileTask;
        this.e = e;
    }

    @Override
    public void run() {
        UploadAndDownloadManager.callbackOnFail(this.writeFileTask.imageCallback.manager,
                this.writeFileTask.imageCallback.callback,
                this.writeFileTask.imageCallback.bean,
                -502, "Image downloadBytes : FileNotFoundException message = " + this.e.getMessage(),
                this.writeFileTask.imageCallback.notifyCaller,
                this.writeFileTask.imageCallback.latch);
    }
}
