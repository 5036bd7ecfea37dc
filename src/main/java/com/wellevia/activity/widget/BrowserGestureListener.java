package com.wellevia.activity.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.wellevia.activity.ActivityHost;
import com.wellevia.activity.utils.Logger;

/**
 * browser gesture.
 */
public class BrowserGestureListener extends GestureDetector.SimpleOnGestureListener {

    private ActivityHost target;

    public BrowserGestureListener(ActivityHost activityHost) {
        target = activityHost;
    }

    /**
     * just override onSingleTapUp callback.
     *
     * @param e the motion event.
     * @return true when handled, otherwise false.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Logger.d("AbstractBrowserGesture onSingleTapUp");
        // A single tap closes the host. It still returns the superclass result, so the detector
        // reports the tap as unhandled.
        if (target != null) {
            target.close();
        }
        return super.onSingleTapUp(e);
    }
}
