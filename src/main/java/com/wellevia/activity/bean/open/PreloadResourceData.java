/*
 * Describes resources to fetch ahead of time: a page url, an app id, image urls and zip packages,
 * each described by a PreloadZipInfo. Both lists stay null until set, so callers must check before
 * iterating.
 */
package com.wellevia.activity.bean.open;

import java.util.List;

public class PreloadResourceData {
    private String url;

    private String appId;

    private List<String> imageUrl;

    private List<PreloadZipInfo> zipUrls;

    public String getAppId() {
        return appId;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public List<PreloadZipInfo> getZipUrls() {
        return zipUrls;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setImageUrl(List<String> imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setZipUrls(List<PreloadZipInfo> zipUrls) {
        this.zipUrls = zipUrls;
    }

    /**
     * Leaves out url, so two objects that differ only in url print the same.
     */
    @Override
    public String toString() {
        return "PreloadResourceData{" +
                "appId='" + appId + '\'' +
                ", imageUrl=" + imageUrl +
                ", zipUrls=" + zipUrls +
                '}';
    }
}
