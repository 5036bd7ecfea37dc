/*
 * Stand-in for the ONE store in-app purchase SDK (com.gaa.sdk.iap): only the members the gateway
 * calls. The store behind it is StandInStore, which answers unpaid: a purchase is cancelled
 * unless a test approves it.
 */
package com.gaa.sdk.iap;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseData {
    private final String originalJson;
    private final String signature;

    PurchaseData(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    private JSONObject json() {
        try {
            return new JSONObject(originalJson);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getProductId() {
        return json().optString("productId");
    }

    public String getPurchaseToken() {
        return json().optString("purchaseToken");
    }

    /** 0: purchased. */
    public int getPurchaseState() {
        return json().optInt("purchaseState");
    }

    public String getDeveloperPayload() {
        return json().optString("developerPayload");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
