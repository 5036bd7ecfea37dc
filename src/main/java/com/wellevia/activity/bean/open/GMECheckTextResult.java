package com.wellevia.activity.bean.open;

import com.google.gson.annotations.SerializedName;

/**
 * The text or voice audit's answer: result 0 passes; content is the text checked.
 */
public class GMECheckTextResult {
    @SerializedName("result")
    private int result;
    @SerializedName("content")
    private String content;

    /**
     * Any nonzero result fails; a missing result field reads 0 and so passes.
     */
    public int getResult() {
        return result;
    }

    public String getContent() {
        return content;
    }
}
