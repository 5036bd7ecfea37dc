package com.wellevia.activity.bean.open;

/**
 * What a recorded voice's upload and recognition gave the game: code, message, file url, text.
 */
public class AudioUploadResult {
    /**
     * Filled through setters. Unset strings stay null and an unset code stays 0.
     */
    private int code;
    private String msg;
    private String url;
    private String content;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
