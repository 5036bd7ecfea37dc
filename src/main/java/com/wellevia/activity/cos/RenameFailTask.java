/*
 * Main-thread failure report used by WriteFileTask when renaming the temporary file fails or the
 * final file is missing afterwards. It reports -502 with state from the task's
 * ImageDownloadCallback.
 */
package com.wellevia.activity.cos;

class RenameFailTask implements Runnable {

    final WriteFileTask writeFileTask;

    RenameFailTask(WriteFileTask writeFileTask) {
        this.writeFileTask = writeFileTask;
    }

    @Override
    public void run() {
        UploadAndDownloadManager.callbackOnFail(this.writeFileTask.imageCallback.manager, this.writeFileTask.imageCallback.callback, this.writeFileTask.imageCallback.bean, -502, "Image downloadBytes : renameTo fail or file not exists. ", this.writeFileTask.imageCallback.notifyCaller, this.writeFileTask.imageCallback.latch);
    }
}
