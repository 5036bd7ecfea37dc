/*
 * Gson data holder for one label attached to an image check result. Each field maps to the JSON
 * key named in its @SerializedName, and the nested type holds the "details" object with its list
 * of hint strings. The class only stores values through its getters and setters and does not check
 * or convert them.
 */
package com.wellevia.cos.bean.as;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AsImageLabel {

    /**
     * Holder for the "details" object; hint stays null when the JSON has no "hint" key.
     */
    public static class AsTextLabelDetails {
        @SerializedName("hint")
        @Expose
        List<String> hint;

        public List<String> getHint() {
            return hint;
        }

        public void setHint(List<String> hint) {
            this.hint = hint;
        }

    }

    @SerializedName("details")
    @Expose
    AsTextLabelDetails details;
    @SerializedName("category")
    @Expose
    String category;
    /**
     * When the JSON lacks these keys, Gson leaves label and level at 0, so a 0 cannot be told
     * apart from a missing value.
     */
    @SerializedName("label")
    @Expose
    int label;
    @SerializedName("level")
    @Expose
    int level;
    /**
     * The score is kept as the raw JSON string; callers must parse it themselves if they need a
     * number.
     */
    @SerializedName("score")
    @Expose
    String score;

    public String getCategory() {
        return category;
    }

    public AsTextLabelDetails getDetails() {
        return details;
    }

    public int getLabel() {
        return label;
    }

    public int getLevel() {
        return level;
    }

    public String getScore() {
        return score;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDetails(AsTextLabelDetails details) {
        this.details = details;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
