/*
 * Stand-in for the vendor network SDK (com.one.networksdk): progress of a request body sent or a
 * response body read, passed to a service method as its @Tag.
 */
package com.one.networksdk.progress;

public interface ProgressListener {
    void onProgress(long progress, long total);
}
