package com.wellevia.activity.bean.open;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** One entry of /api/asset/getBatch: the asset's uuid and access url. */
public class DownloadListResult {
    @Expose
    @SerializedName("uuid")
    private String uuid;

    @Expose
    @SerializedName("url")
    private String url;

    public String getUuid() {
        return this.uuid;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
