package com.wellevia.activity.panel.view.panel;

import android.view.View;

/** Where the chat bar sits: the page's size and margins in dp (-1 unset), then the sizes worked out in px. */
public class LayoutInfo {
    /**
     * Check these for -1 before turning them into px.
     */
    public int width = -1;
    public int height = -1;
    public int marginLeft = -1;
    public int marginTop = -1;
    public float leftOffset;
    public int totalWidth;
    public int chatWidth;
    public View bottomView;
}
