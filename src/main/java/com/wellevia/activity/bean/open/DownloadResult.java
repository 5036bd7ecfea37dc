package com.wellevia.activity.bean.open;

import com.google.gson.annotations.SerializedName;

/**
 * The address of an uploaded asset, from /api/asset/get.
 */
public class DownloadResult {
    @SerializedName("url")
    private String url;

    /**
     * Null when the answer has no url field.
     */
    public String getUrl() {
        return url;
    }
}
