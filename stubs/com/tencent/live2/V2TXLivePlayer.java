/*
 * Stand-in for the Tencent LiteAV live player (com.tencent.live2, not served). It decodes no
 * stream: a live url (rtmp, http(s), webrtc, trtc) starts at once and the observer hears, on the
 * main thread, loading then playing (first play, and again after the video resumes); another
 * scheme is refused with -2 (invalid parameter), a call with nothing playing with -3.
 */
package com.tencent.live2;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Arrays;

public class V2TXLivePlayer {
    private static final int ERROR_INVALID_PARAMETER = -2;
    private static final int ERROR_REFUSED = -3;

    private final Handler main = new Handler(Looper.getMainLooper());
    private V2TXLivePlayerObserver observer;
    private TXCloudVideoView view;
    private V2TXLiveDef.V2TXLiveFillMode fillMode = V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill;
    private V2TXLiveDef.V2TXLiveRotation rotation = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0;
    private String url;
    private boolean audioPaused;
    private boolean videoPaused;
    private int volume = 100;
    private int session;

    public V2TXLivePlayer(Context context) {
    }

    /**
     * The view, fill mode and rotation are only stored and nothing is ever drawn into the view,
     * unlike Tencent's player, which renders the stream there.
     */
    public int setRenderView(TXCloudVideoView view) {
        this.view = view;
        return 0;
    }

    public int setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode) {
        fillMode = mode;
        return 0;
    }

    public int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation) {
        this.rotation = rotation;
        return 0;
    }

    public void setObserver(V2TXLivePlayerObserver observer) {
        this.observer = observer;
    }

    public int startLivePlay(String streamUrl) {
        String scheme = streamUrl == null ? null : Uri.parse(streamUrl).getScheme();
        if (scheme == null || !Arrays.asList("rtmp", "http", "https", "webrtc", "trtc").contains(scheme.toLowerCase())) {
            return ERROR_INVALID_PARAMETER;
        }
        session++;
        url = streamUrl;
        audioPaused = false;
        videoPaused = false;
        final int id = session;
        main.post(() -> {
            if (id == session && observer != null) {
                observer.onVideoLoading(this, new Bundle());
            }
        });
        playing(id, true);
        return 0;
    }

    private void playing(final int id, final boolean first) {
        main.post(() -> {
            if (id == session && observer != null) {
                observer.onVideoPlaying(this, first, new Bundle());
            }
        });
    }

    public int stopPlay() {
        session++;
        url = null;
        return 0;
    }

    /** 1 while a stream plays, 0 otherwise. */
    public int isPlaying() {
        return url != null && !videoPaused ? 1 : 0;
    }

    public int pauseAudio() {
        if (url == null) {
            return ERROR_REFUSED;
        }
        audioPaused = true;
        return 0;
    }

    public int resumeAudio() {
        if (url == null) {
            return ERROR_REFUSED;
        }
        audioPaused = false;
        return 0;
    }

    public int pauseVideo() {
        if (url == null) {
            return ERROR_REFUSED;
        }
        videoPaused = true;
        return 0;
    }

    public int resumeVideo() {
        if (url == null) {
            return ERROR_REFUSED;
        }
        if (videoPaused) {
            videoPaused = false;
            playing(session, false);
        }
        return 0;
    }

    public int setPlayoutVolume(int volume) {
        if (volume < 0 || volume > 100) {
            return ERROR_INVALID_PARAMETER;
        }
        this.volume = volume;
        return 0;
    }
}
