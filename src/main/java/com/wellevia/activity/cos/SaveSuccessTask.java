/*
 * Main-thread success report for a SaveImageTask. It passes the task's filePath and the manager's
 * lock to callbackOnSuccess, with the caller callback, bean, reportStats flag and latch from its
 * downloadCallback.
 */
package com.wellevia.activity.cos;

class SaveSuccessTask implements Runnable {

    final SaveImageTask saveImageTask;

    SaveSuccessTask(SaveImageTask saveImageTask) {
        this.saveImageTask = saveImageTask;
    }

    @Override
    public void run() {
        UploadAndDownloadManager.callbackOnSuccess(this.saveImageTask.downloadCallback.manager, this.saveImageTask.downloadCallback.callback, this.saveImageTask.downloadCallback.downloadBean, this.saveImageTask.filePath, this.saveImageTask.downloadCallback.manager.lock, this.saveImageTask.downloadCallback.reportStats, this.saveImageTask.downloadCallback.latch);
    }
}
