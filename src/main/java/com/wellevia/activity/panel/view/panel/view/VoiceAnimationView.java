/*
 * Draws seven centred bars from a rolling window of volume levels; each addVoiceSize shifts the
 * window, appends the clamped value and redraws.
 */
package com.wellevia.activity.panel.view.panel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Bars that follow the microphone's volume while a voice message records. */
public class VoiceAnimationView extends View {
    private static final int BARS = 7;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] levels = new int[BARS];

    public VoiceAnimationView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    public VoiceAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /** Adds the latest volume (0-100) as the newest bar. */
    public void addVoiceSize(int percent) {
        // The oldest level drops off the left, so the array holds the last seven readings, with
        // zeros until it fills.
        System.arraycopy(levels, 1, levels, 0, BARS - 1);
        levels[BARS - 1] = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barWidth = getWidth() / (BARS * 2f);
        for (int i = 0; i < BARS; i++) {
            // A bar is never shorter than its width, so silence draws squares: at width 140 and
            // height 60, bars are 10 wide, level 50 is 30 tall and level 0 is 10 tall.
            float barHeight = Math.max(getHeight() * levels[i] / 100f, barWidth);
            float left = barWidth / 2 + i * barWidth * 2;
            canvas.drawRect(left, (getHeight() - barHeight) / 2, left + barWidth, (getHeight() + barHeight) / 2, paint);
        }
    }
}
