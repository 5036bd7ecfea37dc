package com.wellevia.global.core.bean.js_bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The product ids a page asks the store about.
 */
public class JsProductIdList {
    @SerializedName("products")
    @Expose
    private ArrayList<String> products;

    /**
     * Returns the list Gson built, not a copy; null when the page sends no "products".
     */
    public ArrayList<String> getProducts() {
        return products;
    }
}
