package com.wellevia.activity.media.scanner;

/**
 * Which media the picker shows.
 */
public enum MediaType {
    /**
     * ALL scans both stores; IMAGE skips the video store and VIDEO the image store.
     */
    IMAGE, VIDEO, ALL
}
