/*
 * Describes one zip package for preloading: a url, the zip's own url and an md5 string, stored as
 * given. No check of the md5 against any content happens in this class.
 */
package com.wellevia.activity.bean.open;

public class PreloadZipInfo {

    private String url;

    private String zipUrl;

    private String md5;

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }
    public String getZipUrl() {
        return zipUrl;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    @Override
    public String toString() {
        return "PreloadZipInfo{" +
                "url='" + url + '\'' +
                ", zipUrl='" + zipUrl + '\'' +
                ", md5='" + md5 + '\'' +
                '}';
    }
}
