/*
 * Describes one moment: text content, a picture list and a video stored as JSON strings, int
 * settings for showLocation, visibility and type, and a topicId. The Builder serializes the
 * ImageInfo list and the VideoInfo with JsonUtils.toJson as they are set, so the entity itself
 * only ever holds strings. The seven-argument constructor takes already-serialized strings
 * instead. There are no setters, so values are fixed once constructed.
 */
package com.wellevia.activity.bean.open;

import com.wellevia.activity.bean.VideoInfo;
import com.wellevia.activity.utils.JsonUtils;

import java.util.List;

public class MomentEntity {
    private String content;
    private String picList; // 动态图片列表的 json
    private String video; // 视频信息
    private int showLocation;
    private int visibility;
    private String topicId;
    private int type;

    /**
     * Copies the builder as is; no serialization happens here, because the Builder setters already
     * produced the JSON strings.
     */
    public MomentEntity(Builder builder) {
        this.content = builder.content;
        this.picList = builder.picList;
        this.video = builder.video;
        this.showLocation = builder.showLocation;
        this.visibility = builder.visibility;
        this.topicId = builder.topicId;
        this.type = builder.type;
    }

    /**
     * Bypasses the Builder, so picList and video must already be JSON text, for example a string
     * previously returned by getPicList().
     */
    public MomentEntity(String content, String picList, String video, int showLocation, int visibility, String topicId, int type) {
        this.content = content;
        this.picList = picList;
        this.video = video;
        this.showLocation = showLocation;
        this.visibility = visibility;
        this.topicId = topicId;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public String getPicList() {
        return picList;
    }

    public int getShowLocation() {
        return showLocation;
    }

    public String getTopicId() {
        return topicId;
    }

    public int getType() {
        return type;
    }

    public String getVideo() {
        return video;
    }

    public int getVisibility() {
        return visibility;
    }

    @Override
    public String toString() {
        return "MomentEntity{" +
                "content='" + content + '\'' +
                ", picList='" + picList + '\'' +
                ", video='" + video + '\'' +
                ", showLocation=" + showLocation +
                ", visibility=" + visibility +
                ", topicId='" + topicId + '\'' +
                ", type=" + type +
                '}';
    }

    public static class Builder {
        private String content;
        private String picList;
        private String video;
        private int showLocation;
        private int visibility;
        private String topicId;
        /**
         * Unset ints stay 0 and unset strings stay null, since build() passes them through without
         * checks.
         */
        private int type;

        public MomentEntity build() {
            return new MomentEntity(this);
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * 动态图片，转为 json 保存
         *
         * @param picList
         * @return
         */
        public Builder setPicList(List<ImageInfo> picList) {
            // Serializes at call time, so later changes to the passed list do not reach the stored
            // JSON; calling again replaces the earlier string.
            this.picList = JsonUtils.toJson(picList);
            return this;
        }

        public Builder setShowLocation(int showLocation) {
            this.showLocation = showLocation;
            return this;
        }

        public Builder setTopicId(String topicId) {
            this.topicId = topicId;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setVideo(VideoInfo video) {
            // Same snapshot behaviour as setPicList, for the single VideoInfo.
            this.video = JsonUtils.toJson(video);
            return this;
        }

        public Builder setVisibility(int visibility) {
            this.visibility = visibility;
            return this;
        }
    }
}
