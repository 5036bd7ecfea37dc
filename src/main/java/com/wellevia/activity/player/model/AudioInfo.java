package com.wellevia.activity.player.model;

import android.text.TextUtils;

import com.wellevia.activity.utils.Logger;

/**
 * Immutable-style snapshot of what to play, built only through Builder; fields are public and can
 * still be changed after build.
 */
public class AudioInfo {
    /**
     * Audio URL
     */
    public String audioUrl;

    /**
     * Play rate
     */
    public float rate;

    /**
     * The starting position for playing
     */
    public int startPosition;

    /**
     * Tencent Cloud audio ID
     */
    public String fileId;

    /**
     * File signature
     */
    public String fileSign;

    /**
     * Whether it is a normal audio url address
     */
    public boolean isUrl = false;

    /**
     * Tencent Cloud account ID
     */
    public int txAppId;

    private AudioInfo(Builder builder) {
        audioUrl = builder.audioUrl;
        rate = builder.rate;
        startPosition = builder.startPosition;
        fileId = builder.fileId;
        fileSign = builder.fileSign;
        txAppId = builder.txAppId;
        isUrl = !TextUtils.isEmpty(audioUrl) && audioUrl.startsWith("http");
        Logger.e("AudioInfo isUrl = " + isUrl);
    }

    /**
     * <p>This is an example of building an {@link AudioInfo} object: </p>
     * <pre>{@code
     * AudioInfo audioInfo = new AudioInfo.Builder()
     *                          // Audio URL
     *                        .setAudioUrl("https://media.example/audio.mp3")
     *                         // play rate
     *                        .setRate(1.2f)
     *                         // The starting position for playing
     *                        .setStartPosition(200)
     *                         // Tencent Cloud audio ID
     *                        .setFileId("YOUR_FILE_ID")
     *                         // File signature
     *                        .setFileSign("YOUR_FILE_SIGN")
     *                         // Tencent Cloud account ID
     *                        .setTXAppId(0)
     *                        .build();
     * }</pre>
     */
    public static class Builder {
        /**
         * audioUrl has no default, so an unset URL stays null and isUrl ends up false.
         */
        private String audioUrl;
        /**
         * Rate defaults to 1.0 so an unset rate plays at normal speed rather than 0.
         */
        private float rate = 1.0f;
        private int startPosition = 0;
        /**
         * fileId defaults to the empty string, while fileSign defaults to null; code reading
         * fileSign must handle null.
         */
        private String fileId = "";
        private String fileSign;
        /**
         * txAppId defaults to -1, so an unset account ID is distinguishable from a real one such
         * as 0.
         */
        private int txAppId = -1;

        /**
         * No validation is done here; any combination of URL and file ID fields is accepted.
         */
        public AudioInfo build() {
            return new AudioInfo(this);
        }

        /**
         * Set audio URL
         *
         * @param audioUrl audio URL
         * @return builder
         */
        public Builder setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
            return this;
        }

        /**
         * Set Tencent Cloud audio ID
         *
         * @param fileId Tencent Cloud audio ID
         * @return builder
         */
        public Builder setFileId(String fileId) {
            this.fileId = fileId;
            return this;
        }

        /**
         * Set file signature
         *
         * @param fileSign file signature
         * @return builder
         */
        public Builder setFileSign(String fileSign) {
            this.fileSign = fileSign;
            return this;
        }

        /**
         * Set play rate
         *
         * @param rate play rate
         * @return builder
         */
        public Builder setRate(float rate) {
            this.rate = rate;
            return this;
        }

        /**
         * Set the starting position for playing
         *
         * @param startPosition The starting position for playing
         * @return builder
         */
        public Builder setStartPosition(int startPosition) {
            this.startPosition = startPosition;
            return this;
        }

        /**
         * Set Tencent Cloud account ID
         *
         * @param txAppId TencentCloud account ID
         * @return builder
         */
        public Builder setTXAppId(int txAppId) {
            this.txAppId = txAppId;
            return this;
        }
    }

    @Override
    public String toString() {
        return "AudioInfo{" +
                "audioUrl='" + audioUrl + '\'' +
                ", rate=" + rate +
                ", startPosition=" + startPosition +
                ", fileId='" + fileId + '\'' +
                ", fileSign='" + fileSign + '\'' +
                ", txAppId=" + txAppId +
                ", isUrl=" + isUrl +
                '}';
    }
}
