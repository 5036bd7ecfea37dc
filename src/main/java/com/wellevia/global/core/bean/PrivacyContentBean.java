/*
 * Gson-mapped holder for four strings: the language key plus the content, privacy and protocol
 * texts. Each is filled from the JSON key of the same name and left null when that key is absent.
 * Getters and setters read and replace them directly, and toString wraps each value in quotes.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 隐私协议内容
 */
public class PrivacyContentBean {

    /**
     * Stored as received; the class does not validate or normalize the language value.
     */
    @Expose
    @SerializedName("language")
    private String language;

    /** 当先选择弹框内容 */
    @Expose
    @SerializedName("content")
    private String content;

    /** 隐私文件 */
    @Expose
    @SerializedName("privacy")
    private String privacy;

    /** 协议文件 */
    @Expose
    @SerializedName("protocol")
    private String protocol;

    /**
     * A null field prints as 'null' inside its quotes.
     */
    @Override
    public String toString() {
        return "PrivacyContentBean{"
                + "language='"
                + language
                + '\''
                + ", content='"
                + content
                + '\''
                + ", privacy='"
                + privacy
                + '\''
                + ", protocol='"
                + protocol
                + '\''
                + '}';
    }

    public String getContent() {
        return content;
    }

    public String getLanguage() {
        return language;
    }

    public String getPrivacy() {
        return privacy;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
}
