/*
 * Maps touch events to the callback. DOWN records the time and calls onStart. MOVE, with the
 * gesture open, reports crossings of the view's top edge. UP or CANCEL chooses one end call.
 * downTime and inCancelArea hold one gesture's state and reset on each DOWN.
 */
package com.wellevia.activity.panel.view.panel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Hold to talk: press starts, release finishes, sliding up out of the button moves into the
 * cancel area (release there cancels), a press shorter than MIN_INTERVAL_MS is too short. With the
 * gesture closed (no microphone permission yet) a press only reports onStart.
 */
public class VoiceTouchImageView extends ImageView {
    /**
     * Measured between the DOWN and UP event times, so a 999 ms press is too short and a 1000 ms
     * press finishes.
     */
    private static final long MIN_INTERVAL_MS = 1000;

    public interface ButtonTouchCallback {
        void onStart();

        void onFinish();

        void onCancel();

        void onTouchCancelArea();

        void onRestoreNormalTouchArea();

        void onTouchIntervalTimeSmall();
    }

    private ButtonTouchCallback callback;
    private boolean gestureOpen;
    private boolean inCancelArea;
    private long downTime;

    public VoiceTouchImageView(Context context) {
        super(context);
    }

    public VoiceTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonTouchCallback(ButtonTouchCallback callback) {
        this.callback = callback;
    }

    public void setGestureOpen(boolean gestureOpen) {
        this.gestureOpen = gestureOpen;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (callback == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downTime = event.getEventTime();
                inCancelArea = false;
                setPressed(true);
                callback.onStart();
                // Consuming DOWN is what makes the view receive the later MOVE and UP events.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (gestureOpen) {
                    // Y is relative to the view, so any point above its top edge is the cancel
                    // area; sliding sideways or below does not cancel.
                    boolean cancel = event.getY() < 0;
                    // Callbacks fire only when the area changes, not on every move.
                    if (cancel != inCancelArea) {
                        inCancelArea = cancel;
                        if (cancel) {
                            callback.onTouchCancelArea();
                        } else {
                            callback.onRestoreNormalTouchArea();
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                // With the gesture closed, release reports nothing, so onStart gets no matching
                // end call.
                if (!gestureOpen) {
                    return true;
                }
                // A system CANCEL always counts as a cancel, even outside the cancel area or after
                // a long press, and the cancel area takes precedence over the length check.
                if (inCancelArea || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    callback.onCancel();
                } else if (event.getEventTime() - downTime < MIN_INTERVAL_MS) {
                    callback.onTouchIntervalTimeSmall();
                } else {
                    callback.onFinish();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
