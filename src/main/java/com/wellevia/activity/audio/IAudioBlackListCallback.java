package com.wellevia.activity.audio;

/**
 * 黑名单回调
 */
public interface IAudioBlackListCallback extends IAudioBaseCallback {

    // 黑名单更新成功
    void onSuccess();
}
