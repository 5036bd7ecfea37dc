package com.wellevia.activity.bean.open;

import com.google.gson.annotations.SerializedName;

/**
 * One asset of /api/asset/getBatch: its uuid and address.
 */
public class DownloadListResult {
    /**
     * uuid ties each url back to the asset that was asked for in the batch.
     */
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("url")
    private String url;

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return url;
    }
}
