/*
 * Picker settings carried to the selector screen as one Intent extra, which is why the class is
 * Serializable; defaults allow one image and no crop.
 */
package com.wellevia.activity.media;

import com.wellevia.activity.media.scanner.MediaType;

import java.io.Serializable;

public class MediaOptions implements Serializable {

    // 固定宽高比
    public int aspectRatioX = 1;
    public int aspectRatioY = 1;
    // 是否裁剪
    public boolean isCrop = false;
    public int maxPickedNum = 1;

    public MediaType mMediaType = MediaType.IMAGE;
    public boolean isContainGif = false;

    public long videoLimitDuration = 0;
    public long videoLimitSize = 0;
}
