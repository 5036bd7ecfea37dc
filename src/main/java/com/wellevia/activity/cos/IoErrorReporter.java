/*
 * Posted to the main thread when SaveImageTask's write or flush throws an IOException that is not
 * a FileNotFoundException. It reports a -502 failure carrying that exception's message.
 */
package com.wellevia.activity.cos;

import java.io.IOException;

/**
 * 上报IOException错误
 */
class IoErrorReporter implements Runnable {
    final SaveImageTask saveTask;
    final IOException error;

    IoErrorReporter(SaveImageTask saveTask, IOException error) {
        this.saveTask = saveTask;
        this.error = error;
    }

    @Override
    public void run() {
        DownloadBytesCallback urlCallback = saveTask.downloadCallback;
        UploadAndDownloadManager.callbackOnFail(urlCallback.manager, urlCallback.callback, urlCallback.downloadBean, -502, "Image downloadBytes : IOException message = " + error.getMessage(), urlCallback.reportStats, urlCallback.latch);
    }
}
