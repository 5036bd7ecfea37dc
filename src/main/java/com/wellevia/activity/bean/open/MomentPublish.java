/*
 * Holds one published moment as mapped from JSON by Gson: the author, text, media, like and reply
 * data, location, and the status, visibility and topic values. Every field carries @Expose, so
 * each is still read and written when Gson is built to skip fields without that annotation.
 * Accessors box and unbox between the primitive fields and wrapper types. The nested UpvoteUser
 * and Comment types give the element shapes for the two lists and can be read only through
 * toString.
 */
package com.wellevia.activity.bean.open;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MomentPublish {
    @SerializedName("userId")
    @Expose
    private int userId;

    @SerializedName("roleName")
    @Expose
    private String roleName;

    /**
     * Kept as a primitive long, so a payload without "date" leaves it at 0 rather than null;
     * getDate then boxes that 0.
     */
    @SerializedName("date")
    @Expose
    private long date;

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("avatar")
    @Expose
    private String avatar;

    @SerializedName("content")
    @Expose
    private String content;

    /**
     * A single string rather than a list, unlike topicList, so any splitting into separate
     * pictures happens outside this class.
     */
    @SerializedName("picList")
    @Expose
    private String picList;

    /**
     * Has no getter or setter here, like videoSnapshot below; both are filled only by Gson and
     * shown only in toString.
     */
    @SerializedName("videoUrl")
    @Expose
    private String videoUrl;

    @SerializedName("videoSnapshot")
    @Expose
    private String videoSnapshot;

    @SerializedName("upvote")
    @Expose
    private boolean upvote;


    @SerializedName("upvoteCount")
    @Expose
    private int upvoteCount;

    /**
     * Stays null when the key is absent from the JSON, as do the other list fields, so callers
     * must check before iterating.
     */
    @SerializedName("upvoteUserList")
    @Expose
    private List<UpvoteUser> upvoteUserList;

    @SerializedName("replyList")
    @Expose
    private List<Comment> replyList;

    @SerializedName("publishLocation")
    @Expose
    private String publishLocation;

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("replyCount")
    @Expose
    private int replyCount;

    @SerializedName("visibility")
    @Expose
    private int visibility;

    @SerializedName("topicList")
    @Expose
    private List<String> topicList;



    /**
     * Declared to return Object although the field is a String, so callers must cast to use it as
     * text; getPublishLocation does the same.
     */
    public Object getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    /**
     * Autoboxes the primitive field, so this and the other wrapper-typed getters never return
     * null.
     */
    public Long getDate() {
        return date;
    }

    public Integer getId() {
        return id;
    }

    public String getPicList() {
        return picList;
    }

    public Object getPublishLocation() {
        return publishLocation;
    }

    public Integer getReplyCount() {
        return replyCount;
    }

    public List<Comment> getReplyList() {
        return replyList;
    }

    public String getRoleName() {
        return roleName;
    }

    public Integer getStatus() {
        return status;
    }

    public List<String> getTopicList() {
        return topicList;
    }


    public Boolean getUpvote() {
        return upvote;
    }

    public Integer getUpvoteCount() {
        return upvoteCount;
    }

    public List<UpvoteUser> getUpvoteUserList() {
        return upvoteUserList;
    }

    public Integer getUserId() {
        return userId;
    }

    public Integer getVisibility() {
        return visibility;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Unboxes on assignment, so passing null here, or to any other wrapper-typed setter, throws
     * NullPointerException.
     */
    public void setDate(Long date) {
        this.date = date;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setPicList(String picList) {
        this.picList = picList;
    }

    public void setPublishLocation(String publishLocation) {
        this.publishLocation = publishLocation;
    }

    public void setReplyCount(Integer replyCount) {
        this.replyCount = replyCount;
    }

    public void setReplyList(List<Comment> replyList) {
        this.replyList = replyList;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTopicList(List<String> topicList) {
        this.topicList = topicList;
    }

    public void setUpvote(Boolean upvote) {
        this.upvote = upvote;
    }

    public void setUpvoteCount(Integer upvoteCount) {
        this.upvoteCount = upvoteCount;
    }

    public void setUpvoteUserList(List<UpvoteUser> upvoteUserList) {
        this.upvoteUserList = upvoteUserList;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setVisibility(Integer visibility) {
        this.visibility = visibility;
    }

    /**
     * Lists id first rather than in field order; the two lists print through their elements' own
     * toString, which is why the nested types override it.
     */
    @Override
    public String toString() {
        return "MomentPublish{" +
                "id=" + id +
                ", userId=" + userId +
                ", roleName='" + roleName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", content='" + content + '\'' +
                ", picList='" + picList + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", videoSnapshot='" + videoSnapshot + '\'' +
                ", upvote=" + upvote +
                ", upvoteCount=" + upvoteCount +
                ", replyCount=" + replyCount +
                ", upvoteUserList=" + upvoteUserList +
                ", replyList=" + replyList +
                ", publishLocation='" + publishLocation + '\'' +
                ", date=" + date +
                ", status=" + status +
                ", visibility=" + visibility +
                ", topicList=" + topicList +
                '}';
    }


    /**
     * Element type for upvoteUserList; it is a non-static inner class, so any instance made with
     * new needs an enclosing MomentPublish.
     */
    class UpvoteUser {
        @SerializedName("userId")
        @Expose
        private int userId;

        @SerializedName("roleName")
        @Expose
        private String roleName;

        @SerializedName("avatar")
        @Expose
        private String avatar;

        @Override
        public String toString() {
            return "UpvoteUser{" +
                    "userId=" + userId +
                    ", roleName='" + roleName + '\'' +
                    ", avatar='" + avatar + '\'' +
                    '}';
        }
    }

    /**
     * Element type for replyList, also a non-static inner class; its fields have no accessors, so
     * code outside this file sees them only through toString.
     */
    class Comment {
        @SerializedName("id")
        @Expose
        private int id;

        @SerializedName("userId")
        @Expose
        private int userId;

        @SerializedName("roleName")
        @Expose
        private String roleName;

        @SerializedName("avatar")
        @Expose
        private String avatar;

        @SerializedName("type")
        @Expose
        private int type;

        @SerializedName("content")
        @Expose
        private String content;

        /**
         * Kept as an int alongside the reply's own id; this class does not check it against any
         * other field.
         */
        @SerializedName("contentId")
        @Expose
        private int contentId;

        @SerializedName("date")
        @Expose
        private long date;

        @Override
        public String toString() {
            return "Comment{" +
                    "id=" + id +
                    ", userId=" + userId +
                    ", roleName='" + roleName + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", type=" + type +
                    ", content='" + content + '\'' +
                    ", contentId=" + contentId +
                    ", date=" + date +
                    '}';
        }
    }
}
