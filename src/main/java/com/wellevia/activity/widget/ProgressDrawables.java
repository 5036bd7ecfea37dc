/*
 * Makes a horizontal progress drawable in a single given color, with a transparent background and
 * secondary layer, so only the filled part of the bar is drawn.
 */
package com.wellevia.activity.widget;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;

/**
 * tools for built-in progress drawable.
 */
class ProgressDrawables {
    private static Drawable buildProgressDrawable(int bgColor, int secondaryColor, int progressColor) {
        // Build background
        ShapeDrawable background = new ShapeDrawable();
        background.getPaint().setColor(bgColor);

        // Build secondary progress
        ShapeDrawable secondaryProgress = new ShapeDrawable();
        secondaryProgress.getPaint().setColor(secondaryColor);
        // Each ClipDrawable reveals its shape from the start edge in proportion to its level,
        // which ProgressBar sets from the progress value.
        ClipDrawable secondaryProgressDrawable = new ClipDrawable(secondaryProgress, Gravity.START,
                ClipDrawable.HORIZONTAL);

        // Build progress
        ShapeDrawable progress = new ShapeDrawable();
        progress.getPaint().setColor(progressColor);
        ClipDrawable progressDrawable = new ClipDrawable(progress, Gravity.START,
                ClipDrawable.HORIZONTAL);

        Drawable[] drawables = new Drawable[]{background, secondaryProgressDrawable, progressDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        // ProgressBar finds the layers by these standard ids; without android.R.id.progress its
        // progress value would not change the drawing.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);

        return layerDrawable;
    }

    static Drawable createProgressDrawable(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse; this
        // method lets that reach the caller.
        return buildProgressDrawable(Color.TRANSPARENT, Color.TRANSPARENT, Color.parseColor(color));
    }
}
