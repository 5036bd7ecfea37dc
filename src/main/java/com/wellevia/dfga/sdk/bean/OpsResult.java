/*
 * Models a response that adds a "data" object to the result and message fields inherited from
 * UploadResponse. toString prints all three, and getData returns null when the JSON had no "data"
 * key.
 */
package com.wellevia.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OpsResult extends UploadResponse {

    @Expose
    @SerializedName("data")
    protected SyncConfig data;

    public SyncConfig getData() {
        return data;
    }

    @Override
    public String toString() {
        return "OpsResult{" +
                "result=" + result +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Uses Integer rather than int, so a missing "piecesize" or "sendinterval" key leaves its
     * getter returning null. Callers must check for null before unboxing.
     */
    public class SyncConfig {
        @Expose
        @SerializedName("piecesize")
        private Integer pieceSize;

        @Expose
        @SerializedName("sendinterval")
        private Integer sendInterval;

        public Integer getPieceSize() {
            return pieceSize;
        }

        public Integer getSendInterval() {
            return sendInterval;
        }

    }
}
