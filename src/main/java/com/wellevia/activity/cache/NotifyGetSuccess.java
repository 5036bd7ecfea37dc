/*
 * Main-thread delivery of a successful lookup; it hands the tag, the file path and the bytes read
 * to onComplete.
 */
package com.wellevia.activity.cache;

class NotifyGetSuccess implements Runnable {
    final GetTask getTask;
    final String  path;
    final byte[] bytes;

    NotifyGetSuccess(GetTask getTask, String path, byte[] bytes) {
        this.getTask = getTask;
        this.path = path;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        getTask.callBack.onComplete(getTask.tag, path, bytes);
    }
}
