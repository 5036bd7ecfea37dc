/*
 * Describes one purchasable product for the JavaScript side: id, currency, description, price,
 * price with symbol, and title. All six fields are Strings with getters and setters.
 */
package com.wellevia.global.core.bean.js_bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * There is no toString override, so printing an instance shows only the class name and hash code.
 */
public class JsProduct {
    @SerializedName("productId")
    @Expose
    private String productId;

    @SerializedName("currency")
    @Expose
    private String currency;

    @SerializedName("desc")
    @Expose
    private String desc;

    /**
     * price is kept as a String, so no parsing or rounding happens here. symbolPrice is a separate
     * field, not derived from price and currency.
     */
    @SerializedName("price")
    @Expose
    private String price;

    @SerializedName("symbolPrice")
    @Expose
    private String symbolPrice;

    @SerializedName("title")
    @Expose
    private String title;

    public String getCurrency() {
        return currency;
    }

    public String getDesc() {
        return desc;
    }

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getSymbolPrice() {
        return symbolPrice;
    }

    public String getTitle() {
        return title;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSymbolPrice(String symbolPrice) {
        this.symbolPrice = symbolPrice;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
