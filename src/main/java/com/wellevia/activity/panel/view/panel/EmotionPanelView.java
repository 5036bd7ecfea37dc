/*
 * Gives the emoji panel a view type of its own; all behaviour, including the trigger name read
 * from the tag, comes from PanelView.
 */
package com.wellevia.activity.panel.view.panel;

import android.content.Context;
import android.util.AttributeSet;

/** The emoji panel. */
public class EmotionPanelView extends PanelView {

    public EmotionPanelView(Context context) {
        super(context);
    }

    public EmotionPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
