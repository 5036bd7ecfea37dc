/*
 * Receives playback lifecycle events: loading, start and end per oid, progress and errors.
 */
package com.wellevia.activity.audio;

public interface IAudioPlayerListener {

    /**
     * Playing, paused and complete are non-negative; default, uninitialized and error states are
     * negative.
     */
    int DEFAULT_STATE = -1;
    int PLAYING_STATE = 0;
    int PAUSE_STATE = 1;
    int COMPLETE_STATE = 2;
    int NOT_INIT_STATE = -2;
    int ERROR_STATE = -3;

    // 开始加载
    void playLoading();

    // 播放开始
    void beginPlaying(String oid);

    // 播放结束
    void endPlaying(String oid);

    // 播放进度反馈
    void onPlayProgress(int allTime, int currentTime, boolean isOver);

    void playError(int what, String error);

    void playLoadingEnd();
}
