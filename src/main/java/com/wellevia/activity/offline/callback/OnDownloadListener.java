/*
 * Listener for a download's outcome: success, failure with a message, or progress.
 */
package com.wellevia.activity.offline.callback;

public interface OnDownloadListener {

    //下载成功
    void onDownLoadSuccess();

    //下载失败
    void onDownLoadFail(String err);

    //下载进度
    void onDownLoadProgress(double process);
}
