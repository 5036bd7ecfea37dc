/*
 * Stand-in for a store SDK's product entry, the base of the vendor ProductInfo stand-ins (Huawei
 * IAP, Honor IAP): the product id, its name, the currency and the price in micros.
 */
package stub.store;

import java.math.BigDecimal;

public class MicrosProduct {
    private final String productId;
    private final String name;
    private final String currency;
    protected final long micros;

    public MicrosProduct(String productId, String name, String currency, long micros) {
        this.productId = productId;
        this.name = name;
        this.currency = currency;
        this.micros = micros;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return name;
    }

    public String getProductDesc() {
        return name;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPrice() {
        // Returns the name here; Huawei IAP's ProductInfo keeps a separate description.
        return currency + " " + BigDecimal.valueOf(micros, 6).stripTrailingZeros().toPlainString();
    }
}
