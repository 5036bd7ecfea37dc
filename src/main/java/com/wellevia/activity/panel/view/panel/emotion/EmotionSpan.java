package com.wellevia.activity.panel.view.panel.emotion;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** An emoji drawn in place of its [name] in text. */
public class EmotionSpan extends ImageSpan {

    /**
     * The source is the [name] token the image stands for.
     */
    public EmotionSpan(Drawable drawable, String source) {
        super(drawable, source);
    }
}
