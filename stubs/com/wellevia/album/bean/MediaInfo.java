/*
 * Stand-in for the SDK maker's album and editor library (com.wellevia.album), which this tree
 * lacks: picking goes through the system picker and camera and returns the media chosen; crop,
 * cover and video edit do their work without an editor screen.
 */
package com.wellevia.album.bean;

/** One picked or edited medium: its file, compressed copy and cover, and its size in pixels. */
public class MediaInfo {
    public String path;
    public String compressPath;
    public String coverPath;
    public int width;
    public int height;
    public long duration;
    public int mediaType = MediaType.IMAGE.mediaType;

    /** The compressed copy when there is one, else the file itself. */
    public String getShowPath() {
        return compressPath != null && !compressPath.isEmpty() ? compressPath : path;
    }

    public boolean isImage() {
        return mediaType == MediaType.IMAGE.mediaType;
    }

    @Override
    public String toString() {
        return "MediaInfo{path='" + path + "', compressPath='" + compressPath + "', coverPath='" + coverPath
                + "', width=" + width + ", height=" + height + ", mediaType=" + mediaType + '}';
    }
}
