/*
 * Describes a file to share: a path, raw bytes, a share type and a video size limit. The
 * constructor is private, so instances come only from Builder, which starts from the defaults
 * shown in its fields and copies them across in build. The object's own setters still allow
 * changes after it is built.
 */
package com.wellevia.activity.bean.open;

import java.util.Arrays;

public class SocialForumShareImgInfo {

    private String filePath;
    private byte[] fileBytes;
    private int shareType;
    private int videoLimitSize;

    private SocialForumShareImgInfo(Builder builder){
        this.filePath = builder.filePath;
        // Assigns the same array reference the builder holds, so later writes to that array show
        // up in every object built from it.
        this.fileBytes = builder.fileBytes;
        this.shareType = builder.shareType;
        this.videoLimitSize = builder.videoLimitSize;
    }


    public byte[] getFileBytes() {
        return fileBytes;
    }

    public int getShareType() {
        return shareType;
    }

    public int getVideoLimitSize() {
        return videoLimitSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFileBytes(byte[] fileBytes) {
        this.fileBytes = fileBytes;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setVideoLimitSize(int videoLimitSize) {
        this.videoLimitSize = videoLimitSize;
    }

    @Override
    public String toString() {
        return "SocialForumShareImgInfo{" +
                "filePath='" + filePath + '\'' +
                ", fileBytes=" + Arrays.toString(fileBytes) +
                ", shareType=" + shareType +
                ", videoLimitSize=" + videoLimitSize +
                '}';
    }

    public static class Builder{

        /**
         * Defaults to an empty string rather than null, so a built object has a non-null path
         * unless setFilePath(null) is called, while fileBytes stays null when unset.
         */
        private String filePath = "";
        private byte[] fileBytes;
        /**
         *  分享类型
         */
        private int shareType = 0;
        /**
         * 视频大小限制
         */
        private int videoLimitSize = -1;

        public Builder() {
        }

        /**
         * Copies the builder's current values at call time, so one builder can be changed and
         * built again without affecting objects already built.
         */
        public SocialForumShareImgInfo build(){
            return new SocialForumShareImgInfo(this);
        }

        public Builder setFileBytes(byte[] fileBytes) {
            this.fileBytes = fileBytes;
            return this;
        }

        public Builder setShareType(int shareType) {
            this.shareType = shareType;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setVideoLimitSize(int videoLimitSize) {
            this.videoLimitSize = videoLimitSize;
            return this;
        }
    }
}
