/*
 * Events a floating playback window reports: close, restore, play-state changes.
 */
package com.wellevia.activity.player.widget.vod;

public interface FloatWindowEvents {

    void close();

    void onRestore();

    void onPlayStateChanged(boolean isPlaying);

    void isPlaying();
}
