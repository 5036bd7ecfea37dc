/*
 * Posted to the main thread when SaveImageTask's write throws FileNotFoundException. It reports a
 * -502 failure carrying that exception's message, using the request state of the task's
 * DownloadBytesCallback.
 */
package com.wellevia.activity.cos;

import java.io.FileNotFoundException;

/**
 * 上报FileNotFoundException错误
 */
class FileNotFoundReporter implements Runnable {
    final SaveImageTask saveTask;
    final FileNotFoundException error;

    FileNotFoundReporter(SaveImageTask saveTask, FileNotFoundException error) {
        this.saveTask = saveTask;
        this.error = error;
    }

    @Override
    public void run() {
        DownloadBytesCallback urlCallback = saveTask.downloadCallback;
        UploadAndDownloadManager.callbackOnFail(urlCallback.manager, urlCallback.callback, urlCallback.downloadBean, -502, "Image downloadBytes : FileNotFoundException message = " + error.getMessage(), urlCallback.reportStats, urlCallback.latch);
    }
}
