/*
 * Gson model of a created order: the SDK's order ID, the gateway's order ID and an integer sandbox
 * code.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateOrderBean {

    @SerializedName("sdkOrderId")
    @Expose
    private String sdkOrderId;
    @SerializedName("gatewayOrderId")
    @Expose
    private String gatewayOrderId;
    @SerializedName("sandbox")
    @Expose
    private int sandbox;

    public String getGatewayOrderId() {
        return gatewayOrderId;
    }

    public int getSandbox() {
        return sandbox;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    /**
     * The only setter, so sdkOrderId and sandbox are filled only by deserialization.
     */
    public void setGatewayOrderId(String gatewayOrderId) {
        this.gatewayOrderId = gatewayOrderId;
    }
}
