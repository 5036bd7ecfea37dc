package com.wellevia.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The remote config of an app. Each value stays null when the server leaves it out, and the
 * stored or default value is used then.
 */
public class RemoteConfig extends UploadResponse {

    /**
     * Null when the response has no data.
     */
    @Expose
    @SerializedName("data")
    protected RemoteConfigValues data;

    public RemoteConfigValues getData() {
        return data;
    }

    public static class RemoteConfigValues {
        /** Seconds between client-log uploads; -1 and -2 are errors, -3 turns uploads off. */
        @Expose
        @SerializedName("uploadinterval")
        private Integer uploadInterval;

        /**
         * Read from "piecesize".
         */
        @Expose
        @SerializedName("piecesize")
        private Integer pieceCount;

        /** Seconds between device-data events. */
        @Expose
        @SerializedName("devicesendinterval")
        private Integer deviceSendInterval;

        @Expose
        @SerializedName("collatesdkversion")
        private Integer collateSdkVersion;

        @Expose
        @SerializedName("uploadflag")
        private Integer uploadFlag;

        /** 1 takes the OAID from the vendor services, anything else from the MIIT SDK. */
        @Expose
        @SerializedName("sendmode")
        private Integer sendMode;

        /**
         * These return null when the value was left out. Unboxing null throws, so check before
         * using it as an int.
         */
        public Integer getUploadInterval() {
            return uploadInterval;
        }

        public Integer getPieceCount() {
            return pieceCount;
        }

        public Integer getDeviceSendInterval() {
            return deviceSendInterval;
        }

        public Integer getCollateSdkVersion() {
            return collateSdkVersion;
        }

        public Integer getUploadFlag() {
            return uploadFlag;
        }

        public Integer getSendMode() {
            return sendMode;
        }
    }
}
