/*
 * Carries one integer, "exist", read from JSON by Gson; with no setter, only deserialization fills
 * it.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareCodeExit {
    @Expose
    @SerializedName("exist")
    private int exist;

    public int getExist() {
        return exist;
    }
}
