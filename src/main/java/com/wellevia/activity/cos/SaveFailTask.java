/*
 * Main-thread failure report for a SaveImageTask. It reports -502 with the rename-failure message,
 * taking the manager, caller callback, bean, reportStats flag and latch from the task's
 * downloadCallback.
 */
package com.wellevia.activity.cos;

class SaveFailTask implements Runnable {

    final SaveImageTask saveImageTask;

    SaveFailTask(SaveImageTask saveImageTask) {
        this.saveImageTask = saveImageTask;
    }

    @Override
    public void run() {
        UploadAndDownloadManager.callbackOnFail(this.saveImageTask.downloadCallback.manager, this.saveImageTask.downloadCallback.callback, this.saveImageTask.downloadCallback.downloadBean, -502, "Image downloadBytes : renameTo fail or file not exists. ", this.saveImageTask.downloadCallback.reportStats, this.saveImageTask.downloadCallback.latch);
    }
}
