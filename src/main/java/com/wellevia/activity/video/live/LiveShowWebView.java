/*
 * A WebView that logs when drawn on a canvas without hardware acceleration and shares touch with
 * its parent: after a clamped over-scroll it lets the parent intercept, otherwise it keeps
 * touches, and it passes each touch to a LiveShowView parent first.
 */
package com.wellevia.activity.video.live;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.wellevia.activity.utils.Logger;

public class LiveShowWebView extends WebView {

    private static final String TAG = "LiveShowView";
    private boolean isOverScroll = false;

    public LiveShowWebView(Context context) {
        super(context);
    }

    public LiveShowWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveShowWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    private static volatile boolean HARDWARE_ACCELERATED = false;

    private void checkHardWareAccelerated(Canvas canvas) {
        if (!canvas.isHardwareAccelerated()) {
            Logger.e("isHardwareAccelerated() is false.");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        checkHardWareAccelerated(canvas);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Records whether the last scroll hit an edge, which onTouchEvent reads.
        isOverScroll = clampedX || clampedY;
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The page keeps the gesture until it is pinned at a bound, after which the parent may
        // take over.
        getParent().requestDisallowInterceptTouchEvent(isOverScroll ? false : true);
        if (getParent() instanceof LiveShowView) {
            ((LiveShowView) getParent()).OnTouch(event);
        }
        return super.onTouchEvent(event);
    }
}
