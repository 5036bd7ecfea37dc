/*
 * Posted to the main thread when SaveImageTask catches a non-IO exception. It reports a -502
 * failure carrying that exception's message, using the download callback's request state.
 */
package com.wellevia.activity.cos;

/**
 * 上报Exception错误
 */
class ExceptionReporter implements Runnable {
    final SaveImageTask saveTask;
    final Exception error;

    ExceptionReporter(SaveImageTask saveTask, Exception error) {
        this.saveTask = saveTask;
        this.error = error;
    }

    @Override
    public void run() {
        DownloadBytesCallback urlCallback = saveTask.downloadCallback;
        UploadAndDownloadManager.callbackOnFail(urlCallback.manager, urlCallback.callback, urlCallback.downloadBean, -502, "Image downloadBytes : Exception message = " + error.getMessage(), urlCallback.reportStats, urlCallback.latch);
    }
}
