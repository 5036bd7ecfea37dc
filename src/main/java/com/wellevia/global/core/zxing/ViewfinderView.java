/*
 * Draws a half-transparent black cover over the whole view except a centred square, then outlines
 * that square in green. The square comes from getFramingRect, which works from the current view
 * size, so the drawing and any other caller of that method get the same frame.
 */
package com.wellevia.global.core.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scan frame over the camera preview: a square in the middle, the rest dimmed.
 */
public class ViewfinderView extends View {

    /**
     * One paint is reused; its style and colour are reset on each draw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The frame, centred, two thirds of the shorter side. */
    public Rect getFramingRect() {
        // Example: a 1080 x 1920 view gives a side of 720, left 180 and top 600; before layout
        // both sizes are 0 and the frame is empty.
        int side = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = getFramingRect();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x80000000);
        // Four strips above, left of, right of and below the frame dim everything but its inside.
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
        canvas.drawRect(frame, paint);
    }
}
