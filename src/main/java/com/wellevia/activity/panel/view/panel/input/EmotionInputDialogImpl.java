/*
 * Passes download callbacks to the panel: a finished pack goes to EmotionPanel2.showEmotion, a
 * null one is dropped, and an error is only logged.
 */
package com.wellevia.activity.panel.view.panel.input;

import com.wellevia.activity.panel.view.panel.EmotionPanel2;
import com.wellevia.activity.panel.view.panel.emotion.EmotionItemInfo;
import com.wellevia.activity.utils.Logger;

/** Shows an emoji pack in the dialog's panel once it is on disk. */
public class EmotionInputDialogImpl implements EmotionInputDialog {
    private final EmotionPanel2 dialog;

    public EmotionInputDialogImpl(EmotionPanel2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void showEmotion(EmotionItemInfo info) {
        if (info != null) {
            dialog.showEmotion(info);
        }
    }

    @Override
    public void showEmotionError(EmotionItemInfo info, String message) {
        // The user sees nothing; the failure goes to the error log alone.
        Logger.e("emotion pack error. info = " + info + ", message = " + message);
    }
}
