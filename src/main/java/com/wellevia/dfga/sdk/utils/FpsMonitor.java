package com.wellevia.dfga.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

/**
 * Measures the frames the main thread draws: one second of frames every five seconds, so the
 * monitor itself asks for no frames in between. A fixed value set by the game replaces the
 * measurement.
 */
public class FpsMonitor implements Choreographer.FrameCallback {
    private static final FpsMonitor INSTANCE = new FpsMonitor();
    private static final long WINDOW_NANOS = 1_000_000_000L;
    private static final long PAUSE_MS = 4000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable beginWindow = new Runnable() {
        @Override
        public void run() {
            // A window posted before stop may still run; this check keeps it from starting again.
            if (running) {
                frames = 0;
                // Zero marks that the next frame opens the window and is not counted itself.
                windowStartNanos = 0;
                Choreographer.getInstance().postFrameCallback(FpsMonitor.this);
            }
        }
    };
    private volatile boolean running;
    private volatile long fps;
    /**
     * Negative means no fixed value; zero or more replaces the measurement.
     */
    private volatile long fixedFps = -1;
    private long windowStartNanos;
    private int frames;

    public static FpsMonitor getInstance() {
        return INSTANCE;
    }

    /** The frames per second of the last window, or the fixed value when one is set. */
    public long getFps() {
        return fixedFps >= 0 ? fixedFps : fps;
    }

    public void setFixedFps(long value) {
        fixedFps = value;
    }

    /** Starts measuring on the main thread; a fixed value keeps measurement off. */
    public void start() {
        if (fixedFps >= 0) {
            return;
        }
        // Posted to the main thread, so running, frames and windowStartNanos change only there.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!running) {
                    running = true;
                    beginWindow.run();
                }
            }
        });
    }

    public void stop() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                running = false;
                mainHandler.removeCallbacks(beginWindow);
                Choreographer.getInstance().removeFrameCallback(FpsMonitor.this);
            }
        });
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!running) {
            return;
        }
        // The first frame only sets the start; what is counted are the intervals after it.
        if (windowStartNanos == 0) {
            windowStartNanos = frameTimeNanos;
        } else {
            frames++;
        }
        long elapsed = frameTimeNanos - windowStartNanos;
        if (elapsed >= WINDOW_NANOS) {
            // Example: 60 frames over 1.0 s gives 60; 59 frames over 1.017 s gives 58.
            fps = Math.round(frames * 1_000_000_000.0 / elapsed);
            // A 4 s pause after a window of about 1 s gives one window every 5 s.
            mainHandler.postDelayed(beginWindow, PAUSE_MS);
        } else {
            Choreographer.getInstance().postFrameCallback(this);
        }
    }
}
