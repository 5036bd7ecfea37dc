package com.wellevia.dfga.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

/**
 * Counts the frames the main thread draws each second. A fixed value set by the game replaces
 * the measurement.
 */
public class FpsMonitor implements Choreographer.FrameCallback {
    private static final FpsMonitor INSTANCE = new FpsMonitor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean running;
    private volatile long fps;
    private volatile long fixedFps = -1;
    private long windowStartNanos;
    private int frames;

    public static FpsMonitor getInstance() {
        return INSTANCE;
    }

    /** The frames of the last whole second, or the fixed value when one is set. */
    public long getFps() {
        return fixedFps >= 0 ? fixedFps : fps;
    }

    public void setFixedFps(long value) {
        fixedFps = value;
    }

    /** Starts counting on the main thread; a fixed value keeps measurement off. */
    public void start() {
        if (fixedFps >= 0) {
            return;
        }
        mainHandler.post(() -> {
            if (!running) {
                running = true;
                frames = 0;
                windowStartNanos = 0;
                Choreographer.getInstance().postFrameCallback(this);
            }
        });
    }

    public void stop() {
        mainHandler.post(() -> {
            running = false;
            Choreographer.getInstance().removeFrameCallback(this);
        });
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!running) {
            return;
        }
        if (windowStartNanos == 0) {
            windowStartNanos = frameTimeNanos;
        }
        frames++;
        long elapsed = frameTimeNanos - windowStartNanos;
        if (elapsed >= 1_000_000_000L) {
            fps = Math.round(frames * 1_000_000_000.0 / elapsed);
            frames = 0;
            windowStartNanos = frameTimeNanos;
        }
        Choreographer.getInstance().postFrameCallback(this);
    }
}
