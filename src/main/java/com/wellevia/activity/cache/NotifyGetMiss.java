/*
 * Main-thread notice that a lookup found no readable entry; it calls the same onError(tag) as a
 * failure does.
 */
package com.wellevia.activity.cache;

class NotifyGetMiss implements Runnable {
    final GetTask getTask;

    NotifyGetMiss(GetTask getTask) {
        this.getTask = getTask;
    }

    @Override
    public void run() {
        getTask.callBack.onError(getTask.tag);
    }
}
