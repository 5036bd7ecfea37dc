/*
 * Holds a response envelope made of a code, a message, a trace id and a list of activities. Each
 * entry carries an activity's id, name, type, app id, SDK id, begin and end times and a nested
 * ActivityInfo with a red-dot value and a URL. The types only carry values with getters and
 * setters and do no checking.
 */
package com.wellevia.activity.bean;

import java.util.List;

/**
 * Every field is a boxed type or a reference, so all of them stay null until they are set, and
 * unboxing a null Integer code into an int throws a NullPointerException.
 */
public class ActivityListMainBean {

    private Integer code;

    private String message;

    /**
     * Can be null as well as empty; callers that iterate it must check for both.
     */
    private List<ActivityByTypeBean> result;

    private String traceid;

    /**
     * One activity entry in the result list; no field is validated or defaulted here.
     */
    public static class ActivityByTypeBean {

        private Integer activityId;

        /**
         * Nested object that holds the red-dot value and the URL, or null when it was not set.
         */
        private ActivityInfo activityInfo;

        private String activityName;

        private Integer activityType;

        private String appId;

        /**
         * Begin and end times are kept as raw strings; nothing here parses them or compares them.
         */
        private String beginTime;

        private String endTime;

        private Integer sdkId;

        /**
         * An Integer rather than an int, so a missing value stays null instead of becoming 0.
         */
        private Integer timeCustomized;

        public Integer getActivityId() {
            return this.activityId;
        }

        public ActivityInfo getActivityInfo() {
            return this.activityInfo;
        }

        public String getActivityName() {
            return this.activityName;
        }

        public Integer getActivityType() {
            return this.activityType;
        }

        public String getAppId() {
            return this.appId;
        }

        public String getBeginTime() {
            return this.beginTime;
        }

        public String getEndTime() {
            return this.endTime;
        }

        public Integer getSdkId() {
            return this.sdkId;
        }

        public Integer getTimeCustomized() {
            return this.timeCustomized;
        }

        public void setActivityId(Integer activityId) {
            this.activityId = activityId;
        }

        public void setActivityInfo(ActivityInfo activityInfo) {
            this.activityInfo = activityInfo;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public void setActivityType(Integer activityType) {
            this.activityType = activityType;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setSdkId(Integer sdkId) {
            this.sdkId = sdkId;
        }

        public void setTimeCustomized(Integer timeCustomized) {
            this.timeCustomized = timeCustomized;
        }
    }

    /**
     * Holds only a red-dot value and a URL; both stay null until they are set.
     */
    public static class ActivityInfo {

        private Integer redDot;

        private String url;

        public Integer getRedDot() {
            return this.redDot;
        }

        public String getUrl() {
            return this.url;
        }

        public void setRedDot(Integer redDot) {
            this.redDot = redDot;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public Integer getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    public List<ActivityByTypeBean> getResult() {
        return this.result;
    }

    public String getTraceid() {
        return this.traceid;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(List<ActivityByTypeBean> result) {
        this.result = result;
    }

    public void setTraceid(String traceid) {
        this.traceid = traceid;
    }
}
