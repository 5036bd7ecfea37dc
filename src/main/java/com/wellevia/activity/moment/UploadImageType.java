package com.wellevia.activity.moment;

/**
 * 图片上传类型
 */
public enum UploadImageType {

    /**
     * 常规图片
     */
    IMAGE_NORMAL,

    /**
     * 视频封面图片
     */
    IMAGE_VIDEO_COVER,

    /**
     * 头像图片
     */
    IMAGE_AVATAR
}
