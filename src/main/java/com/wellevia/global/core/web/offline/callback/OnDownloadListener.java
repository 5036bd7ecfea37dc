/*
 * Receives download progress as a double, plus success or failure with an error text.
 */
package com.wellevia.global.core.web.offline.callback;

public interface OnDownloadListener {
    void onDownLoadProgress(double progress);

    void onDownLoadSuccess();

    void onDownLoadFail(String errorString);
}
