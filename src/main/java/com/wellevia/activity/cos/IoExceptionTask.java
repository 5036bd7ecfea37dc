/*
 * Posted to the main thread by WriteFileTask when writing or flushing the bytes throws an
 * IOException other than FileNotFoundException. It reports a -502 failure carrying the exception
 * message, with all request state taken from the task's ImageDownloadCallback.
 */
package com.wellevia.activity.cos;

import java.io.IOException;

class IoExceptionTask implements Runnable {

    final WriteFileTask writeFileTask;
    final IOException e;

    IoExceptionTask(WriteFileTask writeFileTask, IOException e) {
        this.writeFileTask = writeFileTask;
        this.e = e;
    }

    @Override
    public void run() {
        UploadAndDownloadManager.callbackOnFail(this.writeFileTask.imageCallback.manager,
                this.writeFileTask.imageCallback.callback,
                this.writeFileTask.imageCallback.bean, -502,
                "Image downloadBytes : IOException message = " + this.e.getMessage(),
                this.writeFileTask.imageCallback.notifyCaller, this.writeFileTask.imageCallback.latch);
    }
}
