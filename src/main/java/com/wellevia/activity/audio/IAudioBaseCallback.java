/*
 * Shared failure callback; AudioSystemRecorder reports negative error codes through it.
 */
package com.wellevia.activity.audio;

/**
 * 基础回调
 */
public interface IAudioBaseCallback {
    void onFail(int errorCode, String msg);
}
