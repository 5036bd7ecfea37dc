/*
 * Provides an ImageView that spins its own background drawable around its centre. startRotate
 * makes it visible and starts a long linear rotation; stopRotate clears it. onDraw paints the
 * background scaled to the view size, which is cached on the first draw where that size is
 * non-zero.
 */
package com.wellevia.gateway.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class ProgressBar extends ImageView {
    private Paint paint = null;
    private Drawable drawable = null;
    /**
     * Width and height stay 0 until onDraw reads a non-zero size, and are kept after that.
     */
    private int width = 0;
    private int height = 0;
    private RotateAnimation rotateAnimation;

    public ProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        setFocusable(true);
    }

    /**
     * start rotate bar
     */
    public void startRotate() {
        setVisibility(VISIBLE);
        // Rotates 360,000,000 degrees over 1,400,000,000 ms. That is one full turn every 1400 ms
        // (360e6 / 1.4e9 ms), so the spin looks endless. Both pivots are at 0.5 of the view, so it
        // turns about its centre.
        rotateAnimation = new RotateAnimation(0, 360*1000000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The long literal keeps 1400 × 1,000,000 from overflowing int arithmetic.
        rotateAnimation.setDuration(1400 * 1000000L);
        rotateAnimation.setInterpolator(new LinearInterpolator());//linear interpolation
        rotateAnimation.setFillAfter(true);// keep after animation finish
        startAnimation(rotateAnimation);
    }

    /**
     * stop anim
     */
    public void stopRotate() {
        // Only the animation is cleared; the view stays visible.
        clearAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        // Reads the background on every draw, so a changed background shows on the next frame.
        drawable = this.getBackground();
        if (width == 0)
            width = getWidth();
        if (height == 0)
            height = getHeight();
        // Scales the background into the cached size, so the drawable fills the view as it was
        // first measured.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
    }
}
