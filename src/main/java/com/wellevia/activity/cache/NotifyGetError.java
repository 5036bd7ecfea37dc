/*
 * Main-thread notice that a background lookup failed; it reports only the tag to onError.
 */
package com.wellevia.activity.cache;

class NotifyGetError implements Runnable {
    final GetTask getTask;

    NotifyGetError(GetTask getTask) {
        this.getTask = getTask;
    }

    @Override
    public void run() {
        getTask.callBack.onError(getTask.tag);
    }
}
