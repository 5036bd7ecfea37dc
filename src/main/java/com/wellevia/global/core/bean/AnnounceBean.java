/*
 * Gson model of one announcement: two integer display codes, a title, an image URL, content text,
 * a start and end time, and extraInfo text. The fields are package-private, so classes in this
 * package can read them directly as well as through the getters.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnnounceBean {

    /**
     * showtimeType and showType are raw integers whose meanings are not defined in this class;
     * both default to 0 if missing.
     */
    @SerializedName("showtimeType")
    @Expose
    int showtimeType;
    @SerializedName("showType")
    @Expose
    int showType;
    @SerializedName("title")
    @Expose
    String title;
    @SerializedName("imageUrl")
    @Expose
    String imageUrl;
    @SerializedName("content")
    @Expose
    String content;
    /**
     * Both times are long and default to 0 when absent. This class neither compares them nor
     * checks that the start comes before the end.
     */
    @SerializedName("startTime")
    @Expose
    long startTime;
    @SerializedName("endTime")
    @Expose
    long endTime;
    /**
     * Free text that getExtraInfo passes through unchanged.
     */
    @SerializedName("extraInfo")
    @Expose
    String extraInfo;


    /**
     * Prints every field, with strings in single quotes and numbers bare.
     */
    @Override
    public String toString() {
        return "AnnounceBean{" +
                "showtimeType=" + showtimeType +
                ", showType=" + showType +
                ", title='" + title + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", content='" + content + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", extraInfo='" + extraInfo + '\'' +
                '}';
    }

    public String getContent() {
        return content;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getShowType() {
        return showType;
    }

    public int getShowtimeType() {
        return showtimeType;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setShowtimeType(int showtimeType) {
        this.showtimeType = showtimeType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
