/*
 * Share request from the JavaScript side: which platform and message kind, plus the title,
 * description, image URL and web page URL of the content. Gson fills the fields from matching
 * keys, and a getter and setter expose each one.
 */
package com.wellevia.global.core.bean.js_bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JsShareParam {
    /**
     * platformType and messageType are ints whose meanings are decided by the code that reads
     * them. A missing key leaves 0.
     */
    @SerializedName("platformType")
    @Expose
    private int platformType;
    @SerializedName("messageType")
    @Expose
    private int messageType;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("describe")
    @Expose
    private String describe;
    /**
     * The two URL fields are stored as given, with no parsing or checks.
     */
    @SerializedName("imageURL")
    @Expose
    private String imageURL;
    @SerializedName("webPageURL")
    @Expose
    private String webPageURL;

    @Override
    public String toString() {
        // Prints every field, with the string fields quoted and the two ints bare.
        return "JsShareParam{" +
                "platformType=" + platformType +
                ", messageType=" + messageType +
                ", title='" + title + '\'' +
                ", describe='" + describe + '\'' +
                ", imageURL='" + imageURL + '\'' +
                ", webPageURL='" + webPageURL + '\'' +
                '}';
    }

    public String getDescribe() {
        return describe;
    }

    public String getImageURL() {
        return imageURL;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getPlatformType() {
        return platformType;
    }

    public String getTitle() {
        return title;
    }

    public String getWebPageURL() {
        return webPageURL;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWebPageURL(String webPageURL) {
        this.webPageURL = webPageURL;
    }
}
