/*
 * Main-thread success report used by WriteFileTask once the temporary file has been renamed into
 * place. It passes the task's url field, which holds the cache path, to callbackOnSuccess along
 * with the manager's lock.
 */
package com.wellevia.activity.cos;

class RenameSuccessTask implements Runnable {

   final WriteFileTask writeFileTask;

    RenameSuccessTask(WriteFileTask writeFileTask) {
        this.writeFileTask = writeFileTask;
    }

    @Override
    public void run() {
       UploadAndDownloadManager.callbackOnSuccess(this.writeFileTask.imageCallback.manager, this.writeFileTask.imageCallback.callback, this.writeFileTask.imageCallback.bean, this.writeFileTask.url, this.writeFileTask.imageCallback.manager.lock, this.writeFileTask.imageCallback.notifyCaller, this.writeFileTask.imageCallback.latch);
    }
}
