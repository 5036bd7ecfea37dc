/* Stand-in for Honor IAP (com.hihonor.iap.sdk.bean): the order request. */
package com.hihonor.iap.sdk.bean;

public class ProductOrderIntentReq {
    private String productId;
    private String developerPayload;
    private int productType;
    private int needSandboxTest;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setNeedSandboxTest(int needSandboxTest) {
        this.needSandboxTest = needSandboxTest;
    }

    public String getProductId() {
        return productId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
