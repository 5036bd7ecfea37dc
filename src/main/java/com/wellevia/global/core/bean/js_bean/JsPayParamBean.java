/*
 * Payment request from the JavaScript side: product, order, role and service ids, a URL for after
 * success, and a free-form extra info string. Every field is a String with a getter and setter.
 * Because Gson maps each key to a String field, a JSON number in one of these keys is read as its
 * text.
 */
package com.wellevia.global.core.bean.js_bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JsPayParamBean {
    @SerializedName("productId")
    @Expose
    private String productId;
    @SerializedName("orderId")
    @Expose
    private String orderId;
    @SerializedName("roleId")
    @Expose
    private String roleId;
    @SerializedName("serviceId")
    @Expose
    private String serviceId;
    /**
     * The URL is stored as plain text, and nothing here checks its form.
     */
    @SerializedName("paySuccessUrl")
    @Expose
    private String paySuccessUrl;
    /**
     * Passed through as one opaque string; any structure inside it is for the reader to parse.
     */
    @SerializedName("extraInfo")
    @Expose
    private String extraInfo;

    @Override
    public String toString() {
        // Labels the output PayParamBean rather than the class name, so log searches must use that
        // label.
        return "PayParamBean{" +
                "productId='" + productId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", serviceId='" + serviceId + '\'' +
                ", paySuccessUrl='" + paySuccessUrl + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                '}';
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPaySuccessUrl() {
        return paySuccessUrl;
    }

    public String getProductId() {
        return productId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaySuccessUrl(String paySuccessUrl) {
        this.paySuccessUrl = paySuccessUrl;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}
