/*
 * Gson model of one activity offer: IDs, a template URL and gift details read from JSON. Setters
 * let code also build or change one by hand. The two counts are numbers, while the gift time and
 * price stay as received strings.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivityBean {

    // 活动ID
    @SerializedName("activityId")
    @Expose
    private String activityId;
    // 活动产品ID
    @SerializedName("productId")
    @Expose
    private String productId;
    /**
     * Stored as given; this class does not parse or check the URL.
     */
    @SerializedName("templateUrl")
    @Expose
    private String templateUrl;
    @SerializedName("giftImage")
    @Expose
    private String giftImage;
    @SerializedName("giftName")
    @Expose
    private String giftName;
    /**
     * Text, not a duration or timestamp, so any formatting is left to whoever calls
     * getGiftLeftTime.
     */
    @SerializedName("giftLeftTime")
    @Expose
    private String giftLeftTime;
    /**
     * Both counts are long and default to 0 when their keys are missing. They can be set and are
     * printed by toString, but this class gives them no getter.
     */
    @SerializedName("giftLeftCount")
    @Expose
    private long giftLeftCount;
    @SerializedName("giftTotalCount")
    @Expose
    private long giftTotalCount;
    /**
     * Kept as a string, so no numeric parsing or rounding is applied here.
     */
    @SerializedName("giftPrice")
    @Expose
    private String giftPrice;

    /**
     * Lists all nine fields in declaration order, with the strings quoted.
     */
    @Override
    public String toString() {
        return "ActivityBean{" +
                "activityId='" + activityId + '\'' +
                ", productId='" + productId + '\'' +
                ", templateUrl='" + templateUrl + '\'' +
                ", giftImage='" + giftImage + '\'' +
                ", giftName='" + giftName + '\'' +
                ", giftLeftTime='" + giftLeftTime + '\'' +
                ", giftLeftCount=" + giftLeftCount +
                ", giftTotalCount=" + giftTotalCount +
                ", giftPrice='" + giftPrice + '\'' +
                '}';
    }

    public String getActivityId() {
        return activityId;
    }

    public String getGiftImage() {
        return giftImage;
    }

    public String getGiftLeftTime() {
        return giftLeftTime;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftPrice() {
        return giftPrice;
    }

    public String getProductId() {
        return productId;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setGiftImage(String giftImage) {
        this.giftImage = giftImage;
    }

    public void setGiftLeftCount(long giftLeftCount) {
        this.giftLeftCount = giftLeftCount;
    }

    public void setGiftLeftTime(String giftLeftTime) {
        this.giftLeftTime = giftLeftTime;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftPrice(String giftPrice) {
        this.giftPrice = giftPrice;
    }

    public void setGiftTotalCount(long giftTotalCount) {
        this.giftTotalCount = giftTotalCount;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }
}
