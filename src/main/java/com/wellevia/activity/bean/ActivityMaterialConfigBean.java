/*
 * Maps a JSON material configuration through Gson annotations onto a list of detail entries, each
 * of which may hold a nested server board object. Every field has @Expose and @SerializedName with
 * the Java field name, so it maps the same way whether or not Gson is set to skip fields that lack
 * @Expose. The types only carry values; they do no checking or conversion.
 */
package com.wellevia.activity.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivityMaterialConfigBean {

    /**
     * Null when the JSON has no "details" key, since Gson leaves the field unset.
     */
    @Expose
    @SerializedName("details")
    private List<ActivityMaterialDetailBean> details;

    public List<ActivityMaterialDetailBean> getDetails() {
        return this.details;
    }

    public void setDetails(List<ActivityMaterialDetailBean> details) {
        this.details = details;
    }

    /**
     * One material entry; its primitive fields read as 0 when their JSON key is absent, and its
     * references read as null.
     */
    public static class ActivityMaterialDetailBean {

        /**
         * Begin and end are longs, so a missing key gives 0 rather than null; a caller cannot tell
         * "absent" apart from an explicit 0.
         */
        @Expose
        @SerializedName("actBeginTimeStamp")
        private long actBeginTimeStamp;

        @Expose
        @SerializedName("actEndTimeStamp")
        private long actEndTimeStamp;

        @Expose
        @SerializedName("actId")
        private String actId;

        /**
         * Stored as int codes with no mapping or range check here; boardType, ignoreFlag and
         * isProd all default to 0.
         */
        @Expose
        @SerializedName("boardType")
        private int boardType;

        @Expose
        @SerializedName("ignoreFlag")
        private int ignoreFlag;

        @Expose
        @SerializedName("isProd")
        private int isProd;

        /**
         * A plain string; nothing here restricts which OS values are allowed.
         */
        @Expose
        @SerializedName("osType")
        private String osType;

        @Expose
        @SerializedName("serverBoardInfo")
        private ServerBoardInfo serverBoardInfo;

        /**
         * A single string, not a list; any splitting into separate ids would have to happen in the
         * caller.
         */
        @Expose
        @SerializedName("serverIds")
        private String serverIds;

        public long getActBeginTimeStamp() {
            return this.actBeginTimeStamp;
        }

        public long getActEndTimeStamp() {
            return this.actEndTimeStamp;
        }

        public String getActId() {
            return this.actId;
        }

        public int getBoardType() {
            return this.boardType;
        }

        public int getIgnoreFlag() {
            return this.ignoreFlag;
        }

        public int getIsProd() {
            return this.isProd;
        }

        public String getOsType() {
            return this.osType;
        }

        public ServerBoardInfo getServerBoardInfo() {
            return this.serverBoardInfo;
        }

        public String getServerIds() {
            return this.serverIds;
        }

        public void setActBeginTimeStamp(long actBeginTimeStamp) {
            this.actBeginTimeStamp = actBeginTimeStamp;
        }

        public void setActEndTimeStamp(long actEndTimeStamp) {
            this.actEndTimeStamp = actEndTimeStamp;
        }

        public void setActId(String actId) {
            this.actId = actId;
        }

        public void setBoardType(int boardType) {
            this.boardType = boardType;
        }

        public void setIgnoreFlag(int ignoreFlag) {
            this.ignoreFlag = ignoreFlag;
        }

        public void setIsProd(int isProd) {
            this.isProd = isProd;
        }

        public void setOsType(String osType) {
            this.osType = osType;
        }

        public void setServerBoardInfo(ServerBoardInfo serverBoardInfo) {
            this.serverBoardInfo = serverBoardInfo;
        }

        public void setServerIds(String serverIds) {
            this.serverIds = serverIds;
        }
    }

    /**
     * Nested board object holding display content, error content and a status code, where
     * serverStatus is 0 when the key is absent.
     */
    public static class ServerBoardInfo {
        @Expose
        @SerializedName("errorContent")
        private String errorContent;

        @Expose
        @SerializedName("serverBoardContent")
        private String serverBoardContent;

        @Expose
        @SerializedName("serverStatus")
        private int serverStatus;

        public String getErrorContent() {
            return this.errorContent;
        }

        public String getServerBoardContent() {
            return this.serverBoardContent;
        }

        public int getServerStatus() {
            return this.serverStatus;
        }

        public void setErrorContent(String errorContent) {
            this.errorContent = errorContent;
        }

        public void setServerBoardContent(String serverBoardContent) {
            this.serverBoardContent = serverBoardContent;
        }

        public void setServerStatus(int serverStatus) {
            this.serverStatus = serverStatus;
        }
    }
}
