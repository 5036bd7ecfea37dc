/*
 * Holds two process-wide flags. active is on by default and toggled by disable and enable; ready
 * stays off until markReady, and nothing here clears it. All accessors are synchronized on the
 * instance.
 */
package com.wellevia.dfga.sdk.device;

public class SdkState {
    private boolean active = true;
    private boolean ready = false;

    private static volatile SdkState instance;

    private SdkState() {
    }

    public static SdkState getInstance() {
        // Created lazily on the first call; the volatile field publishes the new instance to other
        // threads.
        if (instance == null) {
            synchronized (SdkState.class) {
                instance = new SdkState();
            }
        }
        return instance;
    }

    public synchronized void disable() {
        this.active = false;
    }

    public synchronized void enable() {
        this.active = true;
    }

    public synchronized boolean isActive() {
        return active;
    }

    public synchronized boolean isReady() {
        return ready;
    }

    public synchronized void markReady() {
        this.ready = true;
    }
}
