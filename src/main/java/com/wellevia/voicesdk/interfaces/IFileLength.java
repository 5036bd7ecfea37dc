package com.wellevia.voicesdk.interfaces;

/**
 * Answer of getFileParamPlatform: the file's size in bytes and its duration.
 */
public interface IFileLength {
    /**
     * Called with the size and duration of the file named in the getFileParamPlatform call.
     */
    void onComplete(int length, float seconds);
}
