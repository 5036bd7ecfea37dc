package com.wellevia.activity.bean.open;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The text/voice audit answer: result 0 passes; content is the (recognised) text. */
public class GMECheckTextResult {
    @Expose
    @SerializedName("result")
    private int result;

    @Expose
    @SerializedName("content")
    private String content;

    public int getResult() {
        return this.result;
    }

    public String getContent() {
        return this.content;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
