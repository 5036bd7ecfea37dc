package com.wellevia.activity.panel.view.panel.listener;

import com.wellevia.activity.panel.view.panel.BasePanel;

/** Which of keyboard, a panel or nothing the input area shows. */
public interface PanelStateListener {
    void onKeyboard();

    void onNone();

    void onPanel(BasePanel panel);

    /**
     * Sizes are in px; the old values are those before the change.
     */
    void onPanelSizeChange(BasePanel panel, boolean portrait, int oldWidth, int oldHeight, int width, int height);
}
