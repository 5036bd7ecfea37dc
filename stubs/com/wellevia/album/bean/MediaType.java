/*
 * Stand-in for the SDK maker's album and editor library (com.wellevia.album), which this tree
 * lacks: picking goes through the system picker and camera and returns the media chosen; crop,
 * cover and video edit do their work without an editor screen.
 */
package com.wellevia.album.bean;

public enum MediaType {
    ALL(0), IMAGE(1), VIDEO(2);

    /** The kind as MediaInfo keeps it. */
    public final int mediaType;

    MediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
