package com.wellevia.activity.panel.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A panel of the input area; its android:tag names the id of the view that toggles it. */
public class PanelView extends FrameLayout implements BasePanel {

    public PanelView(Context context) {
        super(context);
    }

    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getTriggerName() {
        // Null when no tag is set, so the panel has no trigger; any other tag object gives its
        // toString.
        return getTag() == null ? null : getTag().toString();
    }
}
