/*
 * Gson model describing an optional video advert: a hasAd code plus the video URL, its jump URL,
 * its title and the videoMd5 text, all with getters and setters.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdvertisementVideoBean {
    /**
     * Integer as sent, defaulting to 0 when absent; this class gives no meaning to particular
     * values.
     */
    @Expose
    @SerializedName("hasAd")
    private int hasAd;
    @Expose
    @SerializedName("videoUrl")
    private String videoUrl;
    @Expose
    @SerializedName("adJumpUrl")
    private String adJumpUrl;
    @Expose
    @SerializedName("adTitle")
    private String adTitle;
    /**
     * Only stored; no hashing or comparison happens in this class.
     */
    @Expose
    @SerializedName("videoMd5")
    private String videoMd5;

    /**
     * Prints adTitle before adJumpUrl, which differs from the declaration order.
     */
    @Override
    public String toString() {
        return "AdvertisementVideoBean{" +
                "hasAd=" + hasAd +
                ", videoUrl='" + videoUrl + '\'' +
                ", adTitle='" + adTitle + '\'' +
                ", adJumpUrl='" + adJumpUrl + '\'' +
                ", videoMd5='" + videoMd5 + '\'' +
                '}';
    }

    public String getAdJumpUrl() {
        return adJumpUrl;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public int getHasAd() {
        return hasAd;
    }

    public String getVideoMd5() {
        return videoMd5;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setAdJumpUrl(String adJumpUrl) {
        this.adJumpUrl = adJumpUrl;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public void setHasAd(int hasAd) {
        this.hasAd = hasAd;
    }

    public void setVideoMd5(String videoMd5) {
        this.videoMd5 = videoMd5;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
