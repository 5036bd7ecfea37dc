/*
 * Displays a drawable through its own Matrix so it can be zoomed and moved. Each touch goes to two
 * detectors. A ScaleGestureDetector scales the matrix around the pinch focus while keeping the
 * total zoom between 1 and MAX_SCALE. A GestureDetector translates the matrix on drags and checks
 * confirmed single taps against the image's on-screen bounds. Whenever the view size or the
 * drawable changes, fit() resets the matrix to centre the drawable and sets the zoom back to 1.
 */
package com.wellevia.global.core.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that pinches to zoom (1x to 4x) and pans; a tap outside the shown image goes to the
 * outside-tap listener.
 */
public class ZoomImageView extends ImageView {

    public interface OnOutsidePhotoTapListener {
        void onOutsidePhotoTap(ImageView imageView);
    }

    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    /**
     * Total zoom relative to the fitted size; it tracks the factors applied in onScale and is
     * reset to 1 by fit().
     */
    private float scale = 1f;
    private OnOutsidePhotoTapListener outsideListener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is clamped so scale times factor stays between 1 and MAX_SCALE. For
                // example, at scale 3 a pinch factor of 2 is cut to 4/3, giving scale 4; at scale
                // 1 a factor of 0.5 becomes 1.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scroll distances are the previous position minus the current one, so they are
                // negated to move the image with the finger; nothing here limits how far it moves.
                matrix.postTranslate(-dx, -dy);
                setImageMatrix(matrix);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Taps inside the image are consumed without a callback. With no drawable the
                // rectangle is empty, so every tap counts as outside.
                if (outsideListener != null && !imageRect().contains(e.getX(), e.getY())) {
                    outsideListener.onOutsidePhotoTap(ZoomImageView.this);
                }
                return true;
            }
        });
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        outsideListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs once layout gives the view a size, since fit() does nothing while the width is 0.
        fit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable resets zoom and position. Before layout this does nothing, and
        // onSizeChanged fits the drawable later.
        fit();
    }

    /** The drawable's bounds as shown on the view. */
    RectF imageRect() {
        Drawable d = getDrawable();
        RectF rect = d == null ? new RectF() : new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the intrinsic bounds through the current matrix, giving the image's on-screen
        // rectangle after zoom and pan.
        matrix.mapRect(rect);
        return rect;
    }

    private void fit() {
        Drawable d = getDrawable();
        // A drawable without an intrinsic size, such as a plain colour, is left unfitted.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // CENTER scales uniformly so the whole image fits, then centres it. For example, a 200x100
        // image in a 400x400 view is scaled by 2 to 400x200 and shifted down 100.
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        scale = 1f;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always consumes the event, so the later moves of the same gesture keep arriving.
        return true;
    }
}
