/*
 * Caller-facing share outcomes; ShareManager relays each handler result here, then cancels.
 */
package com.wellevia.global.share;

public interface ShareCallback {
    void onShareError(Throwable e);

    void onShareCancel();

    void onShareSuccess();
}
