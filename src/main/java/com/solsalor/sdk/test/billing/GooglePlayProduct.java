/*
 * Immutable record of one Google Play CSV row, assembled through the nested Builder and then
 * queried by locale and price country. The constructor parses the two flag strings with
 * Boolean.parseBoolean. It indexes locales and prices in LinkedHashMaps keyed by locale code and
 * by country, keeping CSV order; a repeated key keeps the later entry's value at the first entry's
 * position. LocalisedPrice holds an amount in micro-units and formats it as a decimal string.
 */
package com.solsalor.sdk.test.billing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Contains a definition of a Google Play CSV file entry.
 */
class GooglePlayProduct {

    private final String productId;
    private final String publishedState;
    private final String purchaseType;
    private final boolean autoTranslate;
    private final Map<String, ProductLocale> productLocales;
    private final boolean autoFillPrices;
    private final Map<String, LocalisedPrice> localisedPrices;

    private GooglePlayProduct(String productId, String publishedState, String purchaseType, String autoTranslate, List<ProductLocale> productLocales, String autoFillPrices, List<LocalisedPrice> localisedPrices) {
        this.productId = productId;
        this.publishedState = publishedState;
        this.purchaseType = purchaseType;
        // parseBoolean is true only for "true" in any case, so the builder's default empty string
        // or a value like "yes" gives false.
        this.autoTranslate = Boolean.parseBoolean(autoTranslate);
        this.productLocales = new LinkedHashMap<>();
        for (ProductLocale locale : productLocales) {
            this.productLocales.put(locale.locale, locale);
        }
        this.autoFillPrices = Boolean.parseBoolean(autoFillPrices);
        this.localisedPrices = new LinkedHashMap<>();
        for (LocalisedPrice price : localisedPrices) {
            this.localisedPrices.put(price.country, price);
        }
    }

    public Collection<ProductLocale> getProductLocales() {
        return productLocales.values();
    }

    /**
     * A null or empty locale yields null rather than a default, and so does an unknown code.
     */
    public ProductLocale getProductLocale(String requestedLocale) {
        if (requestedLocale == null || requestedLocale.length() == 0) {
            return null;
        }
        return productLocales.get(requestedLocale);
    }

    public Collection<LocalisedPrice> getLocalisedPrices() {
        return localisedPrices.values();
    }

    /**
     * The first price in CSV order serves as the default; the result is null when the row had no
     * prices.
     */
    public LocalisedPrice getDefaultLocalisedPrice() {
        if (localisedPrices.size() == 0) {
            return null;
        }
        return localisedPrices.values().iterator().next();
    }

    /**
     * Unlike getProductLocale, a null or empty country falls back to the default price; an unknown
     * country still returns null.
     */
    public LocalisedPrice getLocalisedPrice(String requestedCountryLocale) {
        if (requestedCountryLocale == null || requestedCountryLocale.length() == 0) {
            return getDefaultLocalisedPrice();
        }
        return localisedPrices.get(requestedCountryLocale);
    }


    public String getProductId() {
        return productId;
    }

    public String getPublishedState() {
        return publishedState;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public boolean isAutoFillPrices() {
        return autoFillPrices;
    }

    public boolean isAutoTranslate() {
        return autoTranslate;
    }

    /**
     * Every scalar defaults to an empty string, so build works even when a setter is skipped; the
     * lists keep call order, and that order decides the default price.
     */
    public static class Builder {
        private String productId = "";
        private String publishedState = "";
        private String purchaseType = "";
        private String autoTranslate = "";
        private List<ProductLocale> productLocales = new ArrayList<>();
        private String autoFillPrices = "";
        private List<LocalisedPrice> localisedPrices = new ArrayList<>();

        public Builder productLocale(String locale, String title, String description) {
            productLocales.add(new ProductLocale(locale, title, description));
            return this;
        }

        public Builder localisedPrice(String country, String microUnitsPrice) {
            localisedPrices.add(new LocalisedPrice(country, microUnitsPrice));
            return this;
        }

        public GooglePlayProduct build() {
            return new GooglePlayProduct(productId, publishedState, purchaseType, autoTranslate,
                productLocales, autoFillPrices, localisedPrices);
        }

        public Builder autoFillPrices(String autoFillPrices) {
            this.autoFillPrices = autoFillPrices;
            return this;
        }

        public Builder autoTranslate(String autoTranslate) {
            this.autoTranslate = autoTranslate;
            return this;
        }

        public Builder productId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder publishedState(String publishedState) {
            this.publishedState = publishedState;
            return this;
        }

        public Builder purchaseType(String purchaseType) {
            this.purchaseType = purchaseType;
            return this;
        }
    }

    public static class ProductLocale {
        private final String locale;
        private final String title;
        private final String description;

        public ProductLocale(String locale, String title, String description) {
            this.locale = locale;
            this.title = title;
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public String getLocale() {
            return locale;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class LocalisedPrice {
        private final String country;
        private final Long microUnitsPrice;

        /**
         * The amount must be a decimal long; Long.valueOf throws NumberFormatException otherwise,
         * and that aborts CSV parsing.
         */
        private LocalisedPrice(String country, String microUnitsPrice) {
            this.country = country;
            this.microUnitsPrice = Long.valueOf(microUnitsPrice);
        }

        public String getFormattedPrice() {
            // Divides micro-units by one million in float: 990000 gives "0.99" and 1000000 gives
            // "1.0". Float.toString decides the digits, so very large amounts may show rounding or
            // exponent notation.
            final float formattedPrice = 1.0f * getMicroUnitsPrice() / 1000000;
            return "" + formattedPrice;
        }

        public String getCountry() {
            return country;
        }

        public Long getMicroUnitsPrice() {
            return microUnitsPrice;
        }
    }
}
