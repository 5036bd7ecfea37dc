/*
 * Reads share details from the top level of the message, not from "data": url, image, title,
 * content and target app. Parsing needs only a parsed JSON object; getters and setters then expose
 * and override the values, and toString lists all five.
 */
package com.wellevia.activity.models;

public class ShareInfo extends BaseInfo {
    private String mContent;
    private String mImg;
    private String mShareApp;
    private String mTitle;
    private String mUrl;

    public ShareInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    public String getContent() {
        return mContent;
    }

    public String getImg() {
        return mImg;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public void parseJson() {
        // Each optString gives an empty string for an absent key, while a message that failed to
        // parse leaves every field null.
        if (getJsonObject() != null) {
            mUrl = getJsonObject().optString("url");
            mImg = getJsonObject().optString("img");
            mTitle = getJsonObject().optString("title");
            mContent = getJsonObject().optString("content");
            mShareApp = getJsonObject().optString("shareApp");
        }
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setImg(String img) {
        mImg = img;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public String toString() {
        return "ShareInfo{" + "mUrl='" + this.mUrl + '\'' + ", mImg='" + this.mImg + '\'' + ", mTitle='" + this.mTitle + '\'' + ", mContent='" + this.mContent + '\'' + ", mShareApp='" + this.mShareApp + '\'' + '}';
    }
}
