package com.wellevia.activity.panel.view.panel.input;

import com.wellevia.activity.panel.view.panel.emotion.EmotionItemInfo;

/** The keyboard-input dialog as the emoji download sees it. */
public interface EmotionInputDialog {
    void showEmotion(EmotionItemInfo info);

    /**
     * A pack could not be readied; message describes why.
     */
    void showEmotionError(EmotionItemInfo info, String message);
}
