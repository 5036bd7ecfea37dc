/*
 * Stand-in for the ONE store in-app purchase SDK (com.gaa.sdk.iap): only the members the gateway
 * calls. The store behind it is StandInStore, which answers unpaid: a purchase is cancelled
 * unless a test approves it.
 */
package com.gaa.sdk.iap;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailsParams {
    final List<String> productIdList;
    final String productType;

    private ProductDetailsParams(List<String> productIdList, String productType) {
        this.productIdList = productIdList;
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<String> productIdList = new ArrayList<>();
        private String productType;

        public Builder setProductIdList(List<String> productIdList) {
            this.productIdList = new ArrayList<>(productIdList);
            return this;
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public ProductDetailsParams build() {
            return new ProductDetailsParams(productIdList, productType);
        }
    }
}
