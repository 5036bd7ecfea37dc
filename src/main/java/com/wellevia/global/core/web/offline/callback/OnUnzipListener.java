/*
 * Receives the result of UnzipManager.unzip: success, or failure with a message that can be null
 * when the exception carried none.
 */
package com.wellevia.global.core.web.offline.callback;

public interface OnUnzipListener {
    void onUnzipSuccess();

    void onUnzipFail(String errorMsg);
}
