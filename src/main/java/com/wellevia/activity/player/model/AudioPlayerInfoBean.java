/*
 * Holds the playback state of one audio item: its source URL or cloud file ID and signature, rate,
 * start position, duration and player state. Instances come from AudioPlayerInfoBeanBuilder,
 * usually seeded from an AudioInfo, and setAudioInfo can point an existing bean at another item.
 * Duration and play state are filled in afterwards through their setters. The isUrl flag is always
 * derived from audioUrl, in both the constructor and setAudioInfo, rather than copied.
 */
package com.wellevia.activity.player.model;

import android.text.TextUtils;

public class AudioPlayerInfoBean {
    /**
     * Audio URL
     */
    private String audioUrl;

    /**
     * play rate
     */
    private float rate;

    /**
     * The starting position for playing
     */
    private int startPosition;

    /**
     * The duration of the current audio
     */
    private int duration;

    /**
     * The status of the current player
     */
    private int playState;

    /**
     * Tencent Cloud audio ID
     */
    private String fileId;

    /**
     * File signature
     */
    private String fileSign;

    /**
     * Whether it is a normal url address
     */
    private boolean isUrl = false;

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isUrl() {
        return isUrl;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileSign() {
        return fileSign;
    }

    private AudioPlayerInfoBean(AudioPlayerInfoBeanBuilder builder) {
        audioUrl = builder.audioUrl;
        rate = builder.rate;
        startPosition = builder.startPosition;
        playState = builder.playState;
        fileId = builder.fileId;
        fileSign = builder.fileSign;
        isUrl = !TextUtils.isEmpty(audioUrl) && audioUrl.startsWith("http");
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public int getPlayState() {
        return playState;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public int getStartPosition() {
        return startPosition;
    }

    /**
     * Defaults apply to whatever is not copied: an empty URL, rate 1.0, start 0 and play state -1.
     * audioUrl can only be set through fromAudioInfo, and duration is not part of the builder, so
     * it stays 0 until setDuration is called.
     */
    public static class AudioPlayerInfoBeanBuilder {
        private String audioUrl = "";
        private float rate = 1.0f;
        private int startPosition = 0;
        private int playState = -1;
        public String fileId = "";
        public String fileSign = "";

        public AudioPlayerInfoBeanBuilder setPlayState(int playState) {
            this.playState = playState;
            return this;
        }

        /**
         * Copies the source fields except txAppId; audioInfo must be non-null.
         */
        public AudioPlayerInfoBeanBuilder fromAudioInfo(AudioInfo audioInfo) {
            audioUrl = audioInfo.audioUrl;
            rate = audioInfo.rate;
            startPosition = audioInfo.startPosition;
            fileId = audioInfo.fileId;
            fileSign = audioInfo.fileSign;
            return this;
        }

        public AudioPlayerInfoBean build() {
            return new AudioPlayerInfoBean(this);
        }
    }

    public void setAudioInfo(AudioInfo audioInfo) {
        audioUrl = audioInfo.audioUrl;
        rate = audioInfo.rate;
        startPosition = audioInfo.startPosition;
        // Switching items resets the play state to -1, the same as the builder default, while
        // duration keeps the previous item's value until setDuration is called again.
        playState = -1;
        fileId = audioInfo.fileId;
        fileSign = audioInfo.fileSign;
        isUrl  = !TextUtils.isEmpty(audioUrl) && audioUrl.startsWith("http");
    }

    @Override
    public String toString() {
        return "AudioPlayerInfoBean{" +
                "audioUrl='" + audioUrl + '\'' +
                ", rate=" + rate +
                ", startPosition=" + startPosition +
                ", duration=" + duration +
                ", playState=" + playState +
                ", fileId=" + fileId +
                ", fileSign='" + fileSign + '\'' +
                ", isUrl=" + isUrl +
                '}';
    }
}
