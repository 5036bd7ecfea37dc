package com.wellevia.activity.panel.view.panel.listener;

/** The soft keyboard shown or hidden, with its height in px. */
public interface KeyboardStateListener {
    /**
     * height is in px.
     */
    void onKeyboardChange(boolean shown, int height);
}
