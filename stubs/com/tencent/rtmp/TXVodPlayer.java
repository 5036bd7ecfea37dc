/*
 * Stand-in for the Tencent LiteAV VOD player (com.tencent.rtmp, not served). It decodes no
 * picture: it reads the media's duration (MediaMetadataRetriever), then reports the player's
 * events on the main thread in the player's order: prepared (2013), begin (2004, at once or on
 * resume() when auto-play is off), progress (2005) every 500 ms of play, end (2006); media it
 * can't open reports -2301. A cloud file (TXPlayInfoParams) is the source "txvod://appId/fileId".
 */
package com.tencent.rtmp;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;

public class TXVodPlayer {
    private static final long TICK_MS = 500;

    private final Handler main = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    private TXCloudVideoView view;
    private boolean autoPlay = true;
    private boolean mute;
    private float rate = 1f;
    private int volume = 100;
    private int renderMode;
    private int rotation;
    private long durationMs;
    private long positionMs;
    private float startTime;
    private long resumedAt;
    private boolean playing;
    private boolean begun;
    private int session;

    public TXVodPlayer(Context context) {
    }

    /**
     * The view is only kept in this stub and nothing is ever drawn into it, whereas the SDK's
     * player renders the video picture into the view it is given.
     */
    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    /**
     * Render mode and rotation are stored but never applied in this stub, while the SDK's player
     * scales and rotates the picture by them.
     */
    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setRenderRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Mute and playout volume are kept but never read in this stub, which plays no sound, unlike
     * the SDK's player, which applies them to its audio output.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setAudioPlayoutVolume(int volume) {
        this.volume = volume;
    }

    public void setRate(float rate) {
        advance();
        this.rate = rate;
    }

    public void setStartTime(float seconds) {
        startTime = seconds;
    }

    public int startVodPlay(String url) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        open(url);
        return 0;
    }

    public int startVodPlay(TXPlayInfoParams params) {
        if (params == null || params.fileId == null || params.fileId.isEmpty()) {
            return -1;
        }
        if (params.sign == null || params.sign.isEmpty()) {
            stopPlay(false);
            final int id = session;
            main.post(() -> event(id, TXLiveConstants.PLAY_ERR_GET_PLAYINFO_FAIL, new Bundle()));
            return 0;
        }
        open("txvod://" + params.appId + "/" + params.fileId);
        return 0;
    }

    private void open(final String source) {
        stopPlay(false);
        final int id = session;
        main.post(() -> {
            long duration = readDuration(source);
            if (duration <= 0) {
                event(id, TXLiveConstants.PLAY_ERR_NET_DISCONNECT, new Bundle());
                return;
            }
            durationMs = duration;
            positionMs = Math.min(duration, (long) (startTime * 1000));
            startTime = 0;
            event(id, TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, new Bundle());
            if (autoPlay && id == session) {
                begin(id);
            }
        });
    }

    private static long readDuration(String source) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (source.startsWith("http") || source.startsWith("txvod:")) {
                retriever.setDataSource(source, new HashMap<>());
            } else {
                retriever.setDataSource(source);
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? -1 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }

    private void begin(int id) {
        begun = true;
        playing = true;
        resumedAt = SystemClock.uptimeMillis();
        event(id, TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
        schedule(id);
    }

    private void schedule(final int id) {
        long left = (long) ((durationMs - positionMs) / rate);
        main.postDelayed(() -> tick(id), Math.max(1, Math.min(TICK_MS, left)));
    }

    private void tick(int id) {
        if (id != session || !playing) {
            return;
        }
        advance();
        if (positionMs >= durationMs) {
            playing = false;
            event(id, TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, progress());
            event(id, TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
            return;
        }
        event(id, TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, progress());
        schedule(id);
    }

    private void advance() {
        if (playing) {
            long now = SystemClock.uptimeMillis();
            positionMs = Math.min(durationMs, positionMs + (long) ((now - resumedAt) * rate));
            resumedAt = now;
        }
    }

    private Bundle progress() {
        Bundle bundle = new Bundle();
        bundle.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, (int) (positionMs / 1000));
        bundle.putInt(TXLiveConstants.EVT_PLAY_DURATION, (int) (durationMs / 1000));
        bundle.putInt(TXLiveConstants.EVT_PLAYABLE_DURATION_MS, (int) durationMs);
        return bundle;
    }

    private void event(int id, int event, Bundle bundle) {
        if (id == session && listener != null) {
            listener.onPlayEvent(this, event, bundle);
        }
    }

    /**
     * clearLastFrame is ignored in this stub; in the SDK it decides whether the view keeps showing
     * the last frame after stopping.
     */
    public int stopPlay(boolean clearLastFrame) {
        session++;
        playing = false;
        begun = false;
        durationMs = 0;
        positionMs = 0;
        return 0;
    }

    public void pause() {
        advance();
        playing = false;
    }

    public void resume() {
        if (playing || durationMs <= 0 || positionMs >= durationMs) {
            return;
        }
        if (!begun) {
            begin(session);
            return;
        }
        playing = true;
        resumedAt = SystemClock.uptimeMillis();
        schedule(session);
    }

    public void seek(int seconds) {
        seek((float) seconds);
    }

    public void seek(float seconds) {
        advance();
        positionMs = Math.max(0, Math.min(durationMs, (long) (seconds * 1000)));
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Seconds. */
    public float getDuration() {
        return durationMs / 1000f;
    }

    /** Seconds. */
    public float getCurrentPlaybackTime() {
        advance();
        return positionMs / 1000f;
    }
}
