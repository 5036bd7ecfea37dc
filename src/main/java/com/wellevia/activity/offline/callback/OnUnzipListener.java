/*
 * Listener told whether an unzip finished or failed, with a message.
 */
package com.wellevia.activity.offline.callback;

public interface OnUnzipListener {
    void onUnzipSuccess();
    void onUnzipFail(String err);
}
