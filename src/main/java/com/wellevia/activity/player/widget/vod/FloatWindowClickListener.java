package com.wellevia.activity.player.widget.vod;

public interface FloatWindowClickListener {

    void close();

    void onRestore();

    /**
     * Read when the play button is clicked, to decide which icon to show.
     */
    boolean isPlaying();
}
