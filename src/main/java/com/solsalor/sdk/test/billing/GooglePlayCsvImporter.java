/*
 * Reads the assetFile, locale and priceCountry attributes of a gpItemCsvImport XML element. When
 * loadGooglePlayCsvFile is later called, it opens that asset, parses it into Google Play products
 * and turns each product into a simulated in-app item. parseXml must run before loading, because
 * the asset path and both locale settings are set only there.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

class GooglePlayCsvImporter implements XmlParserUtil.IXmlParser {

    private String assetFilePath;
    private String locale;
    private String priceCountry;

    @Override
    public void parseXml(XmlPullParser parser, String ns) throws Exception {
        assetFilePath = parser.getAttributeValue(ns, "assetFile");
        locale = parser.getAttributeValue(ns, "locale");
        priceCountry = parser.getAttributeValue(ns, "priceCountry");
    }

    /**
     * The asset is opened through the descriptor parser's asset manager; each parsed product
     * yields exactly one item in the returned set.
     */
    Set<Item> loadGooglePlayCsvFile(DescriptorXmlParser descriptorXmlParser) throws Exception {
        InputStream in = descriptorXmlParser.assetManager.open(assetFilePath);
        Set<GooglePlayProduct> gpProducts = new GooglePlayCsvParser(assetFilePath).parse(in);
        Set<Item> result = new HashSet<>(gpProducts.size());
        for (GooglePlayProduct product : gpProducts) {
            result.add(gpProduct2Item(product, locale, priceCountry));
        }
        return result;
    }

    private Item gpProduct2Item(GooglePlayProduct product, String locale, String priceCountry) {

        final String id = product.getProductId();
        final ItemType type = ItemType.IN_APP;
        product.getLocalisedPrice(locale);
        // A null or empty priceCountry falls back to the first price listed in the CSV row; a
        // country with no price entry gives an empty price string.
        final GooglePlayProduct.LocalisedPrice localisedPrice = product.getLocalisedPrice(priceCountry);
        String price = localisedPrice == null ? "" : localisedPrice.getFormattedPrice();
        // Title and description come from the locale entry whose code equals locale exactly.
        final GooglePlayProduct.ProductLocale productLocale = product.getProductLocale(locale);
        final String title = productLocale.getTitle();
        final String description = productLocale.getDescription();
        // Fields the CSV does not carry get fixed values: billing version 0 and an empty store
        // URL.
        final long billingVersion = 0;
        final String storeUrl = "";
        return new SimulatedItem(id, type, price, title, description, billingVersion, storeUrl);
    }

    public String getAssetFilePath() {
        return assetFilePath;
    }

    @Override
    public void validateXml() throws Exception {

    }

    @Override
    public String xmlTagName() {
        return "gpItemCsvImport";
    }
}
