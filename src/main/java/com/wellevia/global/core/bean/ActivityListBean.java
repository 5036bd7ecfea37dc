package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Result of /c/api/activity/list: the activities open to the role.
 */
public class ActivityListBean {

    /**
     * Null, not an empty list, when the response has no activities field.
     */
    @Expose
    @SerializedName("activities")
    private List<ActivityBean> activities;

    public List<ActivityBean> getActivities() {
        return activities;
    }
}
