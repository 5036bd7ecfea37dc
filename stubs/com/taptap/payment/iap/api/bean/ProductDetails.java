/* Stand-in for TapTap IAP (com.taptap.payment.iap.api.bean): a product of the catalogue. */
package com.taptap.payment.iap.api.bean;

import java.math.BigDecimal;

public class ProductDetails {
    private final String productId;
    private final String name;
    private final OneTimePurchaseOfferDetails offer;

    public ProductDetails(String productId, String name, long priceAmountMicros, String currency) {
        this.productId = productId;
        this.name = name;
        this.offer = new OneTimePurchaseOfferDetails(priceAmountMicros, currency);
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the name again, so the description always equals the name in this stub, while a
     * TapTap product carries a description of its own.
     */
    public String getDescription() {
        return name;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    public static class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;
        private final String currency;

        OneTimePurchaseOfferDetails(long priceAmountMicros, String currency) {
            this.priceAmountMicros = priceAmountMicros;
            this.currency = currency;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return currency;
        }

        public String getFormatterPrice() {
            return currency + " " + BigDecimal.valueOf(priceAmountMicros, 6).stripTrailingZeros().toPlainString();
        }
    }
}
