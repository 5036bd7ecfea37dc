/*
 * Request priority levels; UploadRequest ranks a later constant ahead of an earlier one by
 * comparing ordinals.
 */
package com.wellevia.dfga.sdk.upload.request;

public enum Priority {

    LOW,
    NORMAL,
    HIGH,
    IMMEDIATE,
}
