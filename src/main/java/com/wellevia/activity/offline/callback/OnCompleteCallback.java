/*
 * Single-method callback invoked on completion with an error message string.
 */
package com.wellevia.activity.offline.callback;

public interface OnCompleteCallback {
    void onComplete(String err);
}
