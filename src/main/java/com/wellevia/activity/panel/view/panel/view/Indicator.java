/*
 * Draws a centred row of dots for a pager: setCount and setSelectedPage store their numbers and
 * redraw, and onDraw paints nothing for one page or none.
 */
package com.wellevia.activity.panel.view.panel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots, one a page, the current one in the selected colour. */
public class Indicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selected;
    private int selectedColor = Color.parseColor("#5a90d4");
    private int normalColor = Color.parseColor("#c8c8c8");

    public Indicator(Context context) {
        super(context);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setSelectedPage(int selected) {
        this.selected = selected;
        invalidate();
    }

    public void setSelectedColor(int selectedColor) {
        // No invalidate here, so the new colour shows only at the next redraw.
        this.selectedColor = selectedColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 1) {
            return;
        }
        // Sizes follow the view's height: at height 40 the radius is 10 and centres are 30 apart;
        // with 3 dots in width 200 the first centre sits at (200 - 60) / 2 = 70.
        float radius = getHeight() / 4f;
        float gap = radius * 3;
        float start = (getWidth() - (count - 1) * gap) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? selectedColor : normalColor);
            canvas.drawCircle(start + i * gap, getHeight() / 2f, radius, paint);
        }
    }
}
