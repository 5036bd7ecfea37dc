package com.wellevia.activity.panel.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The root of a chat page's layout: the page and chat bar above, the input panels below. */
public class EmotionKeyBoardBottomView extends FrameLayout {

    public EmotionKeyBoardBottomView(Context context) {
        super(context);
    }

    /**
     * The attribute constructor is the one layout inflation calls, which this view needs as a
     * layout root.
     */
    public EmotionKeyBoardBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
