package com.wellevia.activity.cos;

/**
 * Reports a saved image path to the caller on the main thread. The manager's lock is passed where
 * the bytes argument goes.
 */
class SaveSuccessTask implements Runnable {

    final SaveImageTask saveImageTask;

    SaveSuccessTask(SaveImageTask saveImageTask) {
        this.saveImageTask = saveImageTask;
    }

    @Override
    public void run() {
        UploadAndDownloadManager.access$30100(this.saveImageTask.downloadBytesCallback.manager, this.saveImageTask.downloadBytesCallback.callback, this.saveImageTask.downloadBytesCallback.bean, this.saveImageTask.path, this.saveImageTask.downloadBytesCallback.manager.lock, this.saveImageTask.downloadBytesCallback.notifyCaller, this.saveImageTask.downloadBytesCallback.latch);
    }
}
