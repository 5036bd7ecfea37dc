package com.wellevia.activity.panel.view.panel;

/** A panel the input area can show in place of the keyboard. */
public interface BasePanel {
    /** The id name of the view whose click shows or hides this panel. */
    String getTriggerName();
}
