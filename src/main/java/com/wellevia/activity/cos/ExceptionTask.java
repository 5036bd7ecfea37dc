/*
 * Posted to the main thread by WriteFileTask for any exception other than FileNotFoundException or
 * IOException. It reports a -502 failure whose message carries the exception's message, using the
 * request state held by the task's ImageDownloadCallback.
 */
package com.wellevia.activity.cos;

class ExceptionTask implements Runnable {

    final WriteFileTask writeFileTask;
    final Exception e;

    ExceptionTask(WriteFileTask writeFileTask, Exception e) {
        this.writeFileTask = writeFileTask;
        this.e = e;
    }

    @Override
    public void run() {
        UploadAndDownloadManager.callbackOnFail(this.writeFileTask.imageCallback.manager,
                this.writeFileTask.imageCallback.callback,
                this.writeFileTask.imageCallback.bean, -502,
                "Image downloadBytes : Exception message = " + this.e.getMessage(),
                this.writeFileTask.imageCallback.notifyCaller, this.writeFileTask.imageCallback.latch);
    }
}
