/*
 * Builds the drawable that Navigation.setProgressColor installs on its ProgressBar, with only the
 * progress layer coloured.
 */
package com.wellevia.global.core.web.widget;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;

class ProgressDrawables {

    /**
     * Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
     * IllegalArgumentException otherwise, which the caller catches.
     */
    static Drawable createProgressDrawable(String percolorPart){
        int progressColor = Color.parseColor(percolorPart);
        return createLayeredDrawable(Color.TRANSPARENT, Color.TRANSPARENT, progressColor);
    }

    /**
     * ProgressBar finds layers by these ids and sets the android.R.id.progress layer's level from
     * its progress; each ClipDrawable then reveals that share from the start edge, for example
     * half its width at 50 of 100.
     */
    private static Drawable createLayeredDrawable(
            int backgroundColor, int cacheColor, int progressColor) {

        ShapeDrawable sdBackground = new ShapeDrawable();
        sdBackground.getPaint().setColor(backgroundColor);

        ShapeDrawable sdProgress = new ShapeDrawable();
        sdProgress.getPaint().setColor(progressColor);

        ShapeDrawable sdCache = new ShapeDrawable();
        sdCache.getPaint().setColor(cacheColor);
        ClipDrawable clipCaChe = new ClipDrawable(sdCache, Gravity.START,
                ClipDrawable.HORIZONTAL);
        ClipDrawable clipProgress = new ClipDrawable(sdProgress, Gravity.START,
                ClipDrawable.HORIZONTAL);
        Drawable[] arrayDrawable = new Drawable[3];
        arrayDrawable[0] = sdBackground;
        arrayDrawable[1] = clipCaChe;
        arrayDrawable[2] = clipProgress;

        LayerDrawable layerDrawable = new LayerDrawable(arrayDrawable);
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }
}
