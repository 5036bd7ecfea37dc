/*
 * Wraps one V2TXLivePlayer made at construction and forwards each call to it unchanged, returning
 * the player's own int result codes. Render view, fill mode, rotation and observer all go to that
 * same player; startPlayUrl maps to startLivePlay.
 */
package com.wellevia.player;

import android.content.Context;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * The live player under the SDK's own name: plays a live stream url into a video view.
 */
public class WMLiveChildPlayer {
    /**
     * Final, so each wrapper drives exactly one player for its whole life.
     */
    private final V2TXLivePlayer player;

    public WMLiveChildPlayer(Context context) {
        player = new V2TXLivePlayer(context);
    }

    public void setRenderView(TXCloudVideoView view) {
        player.setRenderView(view);
    }

    public void setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode) {
        player.setRenderFillMode(mode);
    }

    public void setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation) {
        player.setRenderRotation(rotation);
    }

    public void setObserver(V2TXLivePlayerObserver observer) {
        player.setObserver(observer);
    }

    /**
     * No check on the url here; the live player's result code comes back as is.
     */
    public int startPlayUrl(String url) {
        return player.startLivePlay(url);
    }

    public int stopPlay() {
        return player.stopPlay();
    }

    /** 1 while playing. */
    public int isPlaying() {
        return player.isPlaying();
    }

    public int pauseAudio() {
        return player.pauseAudio();
    }

    public int resumeAudio() {
        return player.resumeAudio();
    }

    public int pauseVideo() {
        return player.pauseVideo();
    }

    public int resumeVideo() {
        return player.resumeVideo();
    }

    public int setPlayoutVolume(int volume) {
        return player.setPlayoutVolume(volume);
    }
}
