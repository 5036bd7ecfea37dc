package com.wellevia.gateway.core.bean;

/**
 * A store product as the pay channels report it. price and symbolPrice are strings as the store
 * gives them (Google: price in micros; ONE store: the price, symbolPrice currency + price).
 */
public class Product {
    private String productId;
    /**
     * Kept as the store's string. For Google it is micros: 1990000 means 1.99, so divide by
     * 1,000,000 before showing it.
     */
    private String price;
    private String currency;
    private String title;
    private String desc;
    /**
     * Display string, currency followed by price, as the store formats it. Do not parse it back
     * into a number.
     */
    private String symbolPrice;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSymbolPrice() {
        return symbolPrice;
    }

    public void setSymbolPrice(String symbolPrice) {
        this.symbolPrice = symbolPrice;
    }

    @Override
    public String toString() {
        // For logs. Prints every field, null ones as 'null'.
        return "Product{" +
                "productId='" + productId + '\'' +
                ", price='" + price + '\'' +
                ", currency='" + currency + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", symbolPrice='" + symbolPrice + '\'' +
                '}';
    }
}
