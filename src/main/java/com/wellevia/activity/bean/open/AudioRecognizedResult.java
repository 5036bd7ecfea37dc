/*
 * Public Gson-mapped fields for a recognition result: content, a numeric label and its name, and a
 * numeric result, where the ints read 0 when their key is absent.
 */
package com.wellevia.activity.bean.open;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AudioRecognizedResult {

    @Expose
    @SerializedName("content")
    public String content;

    @Expose
    @SerializedName("label")
    public int label;

    @Expose
    @SerializedName("labelName")
    public String labelName;

    @Expose
    @SerializedName("result")
    public int result;
}
