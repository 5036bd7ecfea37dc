/* Stand-in for Xsolla's store SDK (com.xsolla.android.store.entity.response.items): a page of virtual currency. */
package com.xsolla.android.store.entity.response.items;

import java.math.BigDecimal;
import java.util.List;

public class VirtualCurrencyResponse {
    private final List<Item> items;

    public VirtualCurrencyResponse(List<Item> items) {
        this.items = items;
    }

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        private final String sku;
        private final String name;
        private final Price price;

        public Item(String sku, String name, BigDecimal amount, String currency) {
            this.sku = sku;
            this.name = name;
            this.price = new Price(amount, currency);
        }

        public String getSku() {
            return sku;
        }

        public String getName() {
            return name;
        }

        /**
         * Gives the item's name again; Xsolla's item carries its own description, so code reading
         * both here sees the same text.
         */
        public String getDescription() {
            return name;
        }

        public Price getPrice() {
            return price;
        }
    }

    public static class Price {
        private final BigDecimal amount;
        private final String currency;

        Price(BigDecimal amount, String currency) {
            this.amount = amount;
            this.currency = currency;
        }

        public BigDecimal getAmountDecimal() {
            return amount;
        }

        public String getCurrencyId() {
            return currency;
        }

        public String getCurrency() {
            return currency;
        }
    }
}
