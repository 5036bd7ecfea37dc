/*
 * Gson wrapper for the announcements JSON array, exposing it as a list of AnnounceBean.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnnounceList {


    /**
     * Null, not empty, when the JSON has no announcements key, so callers must check before
     * iterating.
     */
    @SerializedName("announcements")
    @Expose
    private List<AnnounceBean> announcements;

    @Override
    public String toString() {
        return "AnnounceList{" +
                "announcements=" + announcements +
                '}';
    }

    public List<AnnounceBean> getAnnouncements() {
        return announcements;
    }

    public void setAnnouncements(List<AnnounceBean> announcements) {
        this.announcements = announcements;
    }
}
