package com.wellevia.activity.player.widget.vod;

public interface FloatWindowClickListener {

    void close();

    void onRestore();

    /**
     * Called when the play button is clicked: toggles playback, and returns true unless it plays
     * afterwards, to decide which icon to show.
     */
    boolean isPlaying();
}
