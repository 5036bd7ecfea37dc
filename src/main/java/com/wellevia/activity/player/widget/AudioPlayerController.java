/*
 * Wraps one WMVodChildPlayer to play one audio item at a time and turns the player's event codes
 * into IAudioPlayerListener callbacks. An item is played either from a URL or from an app id, file
 * id and signature. startPlayAudio stores the item in an AudioPlayerInfoBean. The event handler
 * later reads that bean to name the item in begin and end callbacks and to apply a start position,
 * and writes play state and duration back into it. Autoplay is turned off, so sound starts when
 * the prepared event calls resume. stopPlay drops both the bean and the listener, so later events
 * reach no listener.
 */
package com.wellevia.activity.player.widget;

import android.content.Context;
import android.os.Bundle;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXPlayInfoParams;
import com.tencent.rtmp.TXVodPlayer;
import com.wellevia.activity.audio.IAudioPlayerListener;
import com.wellevia.activity.player.model.AudioInfo;
import com.wellevia.activity.player.model.AudioPlayerInfoBean;
import com.wellevia.activity.utils.Logger;
import com.wellevia.player.WMVodChildPlayer;

/**
 * Controller for audio player with state management
 */
public class AudioPlayerController {

    /**
     * Created once in the constructor and reused for every item; startPlayAudio stops the previous
     * item on it before starting the next one.
     */
    private WMVodChildPlayer player;
    private IAudioPlayerListener listener;
    /**
     * Per-item state shared with the event callback; it is null until the first startPlayAudio and
     * null again after stopPlay.
     */
    private AudioPlayerInfoBean playerInfo;

    public AudioPlayerController(Context context) {
        this.initPlayer(context);
    }

    /**
     * Passes the position to the player unchanged and returns 0 whether or not a player exists.
     */
    public int seekTo(int position) {
        Logger.d("seekTo time = " + position);
        if (this.player != null) {
            this.player.seek(position);
        }

        return 0;
    }

    /**
     * Returns the player's result for URL playback, 0 for file-id playback, or -3 when there is no
     * player.
     */
    public int startPlayAudio(AudioInfo audioInfo) {
        int result = 0;
        if (this.player != null) {
            this.player.stopPlay(false);
        }

        // Reusing the bean keeps its rate across items, so a rate set with setRate (say 1.5) also
        // applies to the next item. After stopPlay the bean is rebuilt from audioInfo and that
        // rate is lost.
        if (this.playerInfo == null) {
            this.playerInfo = new AudioPlayerInfoBean.AudioPlayerInfoBeanBuilder().fromAudioInfo(audioInfo).build();
        } else {
            this.playerInfo.setAudioInfo(audioInfo);
        }

        Logger.d("startPlayAudio mAudioPlayerInfoBean = " + this.playerInfo);
        if (this.player != null) {
            // The rate is taken from the bean, so it is applied to the player again for each new
            // item.
            this.player.setRate(this.playerInfo.getRate());
            // With autoplay off, the prepared event can seek to the start position before its
            // resume call starts the sound.
            this.player.setAutoPlay(false);
            if (audioInfo.isUrl) {
                result = this.player.startPlayUrl(audioInfo.audioUrl);
            } else {
                TXPlayInfoParams params = new TXPlayInfoParams(audioInfo.txAppId, audioInfo.fileId, audioInfo.fileSign);
                this.player.startPlayParams(params);
            }

            return result;
        } else {
            return -3;
        }
    }

    public AudioPlayerInfoBean getPlayerInfo() {
        return this.playerInfo;
    }

    /**
     * Also stores the rate in the bean so that startPlayAudio reapplies it to later items; when
     * there is no bean yet, only the live player gets the rate.
     */
    public void setRate(float rate) {
        Logger.d("setRate rate = " + rate);
        if (this.playerInfo != null) {
            this.playerInfo.setRate(rate);
        }

        if (this.player != null) {
            this.player.setRate(rate);
        }

    }

    public void initPlayer(Context context) {
        this.player = new WMVodChildPlayer(context);
        // Each branch below reads the controller's listener and bean as they are when the event
        // arrives, not as they were when the item started.
        this.player.setVodListener(new ITXVodPlayListener() {
            public void onPlayEvent(TXVodPlayer vodPlayer, int event, Bundle bundle) {
                Logger.d("event = " + event);
                switch (event) {
                    // Reports the URL for URL items and the file id otherwise, then records state
                    // 0 and the player's duration, cast to int.
                    case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                        if (AudioPlayerController.this.listener != null) {
                            if (AudioPlayerController.this.playerInfo.isUrl()) {
                                AudioPlayerController.this.listener.beginPlaying(AudioPlayerController.this.playerInfo.getAudioUrl());
                            } else {
                                AudioPlayerController.this.listener.beginPlaying(AudioPlayerController.this.playerInfo.getFileId());
                            }
                        }

                        if (AudioPlayerController.this.playerInfo != null) {
                            AudioPlayerController.this.playerInfo.setPlayState(0);
                            AudioPlayerController.this.playerInfo.setDuration((int)AudioPlayerController.this.player.getDuration());
                        }
                        break;
                    // Progress and duration are read as ints from the event bundle and passed to
                    // the listener together with the live playing flag.
                    case TXLiveConstants.PLAY_EVT_PLAY_PROGRESS:
                        int progress = bundle.getInt("EVT_PLAY_PROGRESS");
                        int duration = bundle.getInt("EVT_PLAY_DURATION");
                        Logger.e("progressDuration = " + progress + ", duration = " + duration + ", isPlaying = " + AudioPlayerController.this.isPlaying());
                        if (AudioPlayerController.this.listener != null) {
                            AudioPlayerController.this.listener.onPlayProgress(progress, duration, AudioPlayerController.this.isPlaying());
                        }
                        break;
                    // Records state 2 and stops the player directly rather than through stopPlay,
                    // so the listener and the bean survive for the next item.
                    case TXLiveConstants.PLAY_EVT_PLAY_END:
                        if (AudioPlayerController.this.listener != null && AudioPlayerController.this.playerInfo != null) {
                            if (AudioPlayerController.this.playerInfo.isUrl()) {
                                AudioPlayerController.this.listener.endPlaying(AudioPlayerController.this.playerInfo.getAudioUrl());
                            } else {
                                AudioPlayerController.this.listener.endPlaying(AudioPlayerController.this.playerInfo.getFileId());
                            }
                        }

                        if (AudioPlayerController.this.playerInfo != null) {
                            AudioPlayerController.this.playerInfo.setPlayState(2);
                        }

                        AudioPlayerController.this.player.stopPlay(false);
                        break;
                    case TXLiveConstants.PLAY_EVT_PLAY_LOADING:
                        if (AudioPlayerController.this.listener != null) {
                            AudioPlayerController.this.listener.playLoading();
                        }
                        break;
                    // Seeks only when the bean's state is -1, a value none of these handlers
                    // write, and a positive start position is set. resume runs in every case, and
                    // that call is what starts playback.
                    case TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED:
                        if (AudioPlayerController.this.playerInfo != null && AudioPlayerController.this.playerInfo.getPlayState() == -1 && AudioPlayerController.this.playerInfo.getStartPosition() > 0) {
                            AudioPlayerController.this.seekTo(AudioPlayerController.this.playerInfo.getStartPosition());
                        }

                        AudioPlayerController.this.resume();
                        break;
                    // resume is called whenever loading ends, whatever play state the bean holds.
                    case TXLiveConstants.PLAY_EVT_VOD_LOADING_END:
                        if (AudioPlayerController.this.listener != null) {
                            AudioPlayerController.this.listener.playLoadingEnd();
                        }

                        AudioPlayerController.this.resume();
                        break;
                    // Resumes the underlying player directly; no listener is told.
                    case 2019:
                        AudioPlayerController.this.player.resume();
                        break;
                    // These four codes and every other negative code take the same path: the
                    // listener is told and the state is set to -3. Here, a missing bean ends the
                    // callback early.
                    case TXLiveConstants.PLAY_ERR_NET_DISCONNECT:
                    case -2305:
                    case TXLiveConstants.PLAY_ERR_GET_PLAYINFO_FAIL:
                    case -2307:
                        if (AudioPlayerController.this.listener != null) {
                            AudioPlayerController.this.listener.playError(event, "TXVodPlayer play error.");
                        }

                        if (AudioPlayerController.this.playerInfo == null) {
                            return;
                        }

                        AudioPlayerController.this.playerInfo.setPlayState(-3);
                        break;
                    default:
                        // Non-negative codes not listed above are ignored; negative ones are
                        // reported as generic errors.
                        if (event >= 0) {
                            return;
                        }
                        if (AudioPlayerController.this.listener != null) {
                            AudioPlayerController.this.listener.playError(event, "play errors.");
                        }

                        if (AudioPlayerController.this.playerInfo != null) {
                            AudioPlayerController.this.playerInfo.setPlayState(-3);
                        }
                }

            }

            // Network status updates are ignored.
            public void onNetStatus(TXVodPlayer vodPlayer, Bundle bundle) {
            }
        });
    }

    public void setListener(IAudioPlayerListener listener) {
        Logger.d("setIAudioPlayerListener");
        this.listener = listener;
    }

    public IAudioPlayerListener getListener() {
        return this.listener;
    }

    public void setVolume(int volume) {
        Logger.d("setVolume volume = " + volume);
        if (this.player != null) {
            this.player.setAudioPlayoutVolume(volume);
        }

    }

    /**
     * False when there is no player.
     */
    public boolean isPlaying() {
        return this.player != null ? this.player.isPlaying() : false;
    }

    /**
     * Records state 1 even when there is no player, and always returns 0.
     */
    public int pause() {
        Logger.d("pause");
        if (this.player != null) {
            this.player.pause();
        }

        if (this.playerInfo != null) {
            this.playerInfo.setPlayState(1);
        }

        return 0;
    }

    /**
     * Only the player is touched; the bean's play state is left as it was.
     */
    public int resume() {
        Logger.d("resume");
        if (this.player != null) {
            this.player.resume();
        }

        return 0;
    }

    /**
     * Clears the bean and the listener before stopping, so any event fired while stopping reaches
     * no listener. Returns the player's result, or -3 when there is no player.
     */
    public int stopPlay() {
        Logger.d("stopPlay");
        this.playerInfo = null;
        this.listener = null;
        return this.player != null ? this.player.stopPlay(true) : -3;
    }
}
