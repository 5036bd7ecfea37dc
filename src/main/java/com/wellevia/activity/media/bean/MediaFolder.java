/*
 * Collects MediasInfo under a name; callers fill the live list that getMediaList returns.
 */
package com.wellevia.activity.media.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of media on the device, newest first.
 */
public class MediaFolder {
    private final String name;
    private final List<MediasInfo> mediaList = new ArrayList<>();

    public MediaFolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<MediasInfo> getMediaList() {
        return mediaList;
    }

    public int getImageNum() {
        return mediaList.size();
    }

    public String getFirstImagePath() {
        // Null when empty; otherwise the first item's cropped copy if it has one, else its file.
        return mediaList.isEmpty() ? null : mediaList.get(0).getShowPath();
    }
}
