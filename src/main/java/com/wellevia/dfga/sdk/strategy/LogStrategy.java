package com.wellevia.dfga.sdk.strategy;

/**
 * The jobs the upload scheduler runs: the two upload kinds and the two storage clean-ups.
 */
public enum LogStrategy {
    /**
     * Add new jobs at the end so the ordinals of existing constants stay unchanged.
     */
    CLIENT,
    MONITOR,
    REACHED_DB_FILE_LIMITATION,
    DELETE_OLDER_EVENTS
}
