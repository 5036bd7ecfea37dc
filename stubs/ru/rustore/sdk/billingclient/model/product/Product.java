/* Stand-in for RuStore (ru.rustore.sdk.billingclient.model.product): a product of the catalogue. */
package ru.rustore.sdk.billingclient.model.product;

public class Product {
    private final String productId;
    private final String title;
    private final String currency;
    private final Integer price;

    public Product(String productId, String title, String currency, int price) {
        this.productId = productId;
        this.title = title;
        this.currency = currency;
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Gives the title again; RuStore's Product has its own description, which can differ from the
     * title.
     */
    public String getDescription() {
        return title;
    }

    public String getCurrency() {
        return currency;
    }

    /** In minor units (kopecks). */
    public Integer getPrice() {
        return price;
    }

    public String getPriceLabel() {
        return price / 100 + "." + String.format(java.util.Locale.ROOT, "%02d", price % 100) + " " + currency;
    }
}
