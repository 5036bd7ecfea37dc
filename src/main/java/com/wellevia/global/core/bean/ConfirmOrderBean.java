/*
 * Gson model of an order-confirmation reply: a firstConfirm code, the productId, and one group of
 * fields for each of the four channels named by the prefixes facebook, af, adjust and tiktok. Each
 * group has an int add flag plus an amount and currency kept as strings. The class only carries
 * these values; callers decide whether and how to report.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfirmOrderBean {

    /**
     * Integer code as sent, 0 when absent; this class does not interpret it.
     */
    @SerializedName("firstConfirm")
    @Expose
    private int firstConfirm;
    @SerializedName("productId")
    @Expose
    private String productId;
    /**
     * Each channel's amount and currency are strings, so the server's exact text reaches the
     * caller with no number parsing or rounding here.
     */
    @SerializedName("facebookLogAmount")
    @Expose
    private String facebookLogAmount;
    @SerializedName("facebookLogCurrency")
    @Expose
    private String facebookLogCurrency;
    /**
     * The add flags are plain ints that default to 0 when the key is missing. Only the caller
     * decides which values mean an entry should be logged.
     */
    @SerializedName("addFacebookLog")
    @Expose
    private int addFacebookLog;
    @SerializedName("afLogAmount")
    @Expose
    private String afLogAmount;
    @SerializedName("afLogCurrency")
    @Expose
    private String afLogCurrency;
    @SerializedName("addAfLog")
    @Expose
    private int addAfLog;
    /**
     * Here the flag is declared before its amount and currency, unlike the other channels. Gson
     * ignores JSON key order, so this has no effect on parsing.
     */
    @SerializedName("addAdjustLog")
    @Expose
    private int addAdjustLog;
    @SerializedName("adjustLogAmount")
    @Expose
    private String adjustLogAmount;
    @SerializedName("adjustLogCurrency")
    @Expose
    private String adjustLogCurrency;
    /**
     * The tiktok trio has getters but no setters, so these three fields change only through
     * deserialization.
     */
    @SerializedName("addTiktokLog")
    @Expose
    private int addTiktokLog;
    @SerializedName("tiktokLogAmount")
    @Expose
    private String tiktokLogAmount;
    @SerializedName("tiktokLogCurrency")
    @Expose
    private String tiktokLogCurrency;

    /**
     * Prints all fourteen fields, with strings in single quotes.
     */
    @Override
    public String toString() {
        return "ConfirmOrderBean{" +
                "firstConfirm=" + firstConfirm +
                ", productId='" + productId + '\'' +
                ", facebookLogAmount='" + facebookLogAmount + '\'' +
                ", facebookLogCurrency='" + facebookLogCurrency + '\'' +
                ", addFacebookLog=" + addFacebookLog +
                ", afLogAmount='" + afLogAmount + '\'' +
                ", afLogCurrency='" + afLogCurrency + '\'' +
                ", addAfLog=" + addAfLog +
                ", addAdjustLog=" + addAdjustLog +
                ", adjustLogAmount='" + adjustLogAmount + '\'' +
                ", adjustLogCurrency='" + adjustLogCurrency + '\'' +
                ", addTiktokLog='" + addTiktokLog + '\'' +
                ", tiktokLogAmount='" + tiktokLogAmount + '\'' +
                ", tiktokLogCurrency='" + tiktokLogCurrency + '\'' +
                '}';
    }

    /**
     * Getters return the stored values unchanged; no default is substituted for a null string.
     */
    public int getAddAdjustLog() {
        return addAdjustLog;
    }

    public int getAddAfLog() {
        return addAfLog;
    }

    public int getAddFacebookLog() {
        return addFacebookLog;
    }

    public int getAddTiktokLog() {
        return addTiktokLog;
    }

    public String getAdjustLogAmount() {
        return adjustLogAmount;
    }

    public String getAdjustLogCurrency() {
        return adjustLogCurrency;
    }

    public String getAfLogAmount() {
        return afLogAmount;
    }

    public String getAfLogCurrency() {
        return afLogCurrency;
    }

    public String getFacebookLogAmount() {
        return facebookLogAmount;
    }

    public String getFacebookLogCurrency() {
        return facebookLogCurrency;
    }

    public int getFirstConfirm() {
        return firstConfirm;
    }

    public String getProductId() {
        return productId;
    }

    public String getTiktokLogAmount() {
        return tiktokLogAmount;
    }

    public String getTiktokLogCurrency() {
        return tiktokLogCurrency;
    }

    /**
     * Each setter overwrites a single field, so a flag can be set without its amount or currency.
     */
    public void setAddAdjustLog(int addAdjustLog) {
        this.addAdjustLog = addAdjustLog;
    }

    public void setAddAfLog(int addAfLog) {
        this.addAfLog = addAfLog;
    }

    public void setAddFacebookLog(int addFacebookLog) {
        this.addFacebookLog = addFacebookLog;
    }

    public void setAdjustLogAmount(String adjustLogAmount) {
        this.adjustLogAmount = adjustLogAmount;
    }

    public void setAdjustLogCurrency(String adjustLogCurrency) {
        this.adjustLogCurrency = adjustLogCurrency;
    }

    public void setAfLogAmount(String afLogAmount) {
        this.afLogAmount = afLogAmount;
    }

    public void setAfLogCurrency(String afLogCurrency) {
        this.afLogCurrency = afLogCurrency;
    }

    public void setFacebookLogAmount(String facebookLogAmount) {
        this.facebookLogAmount = facebookLogAmount;
    }

    public void setFacebookLogCurrency(String facebookLogCurrency) {
        this.facebookLogCurrency = facebookLogCurrency;
    }

    public void setFirstConfirm(int firstConfirm) {
        this.firstConfirm = firstConfirm;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
