package com.wellevia.activity.panel.view.panel;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.ViewGroup;

import com.wellevia.activity.models.InputViewStyleInfo;

/** The native chat input of a chat page (chatPage=1), around the page's browser view. */
public interface EmotionPanel {
    /** The view that takes the browser's place in the container. */
    ViewGroup root();

    /**
     * The panel is shown through one of these two, depending on whether its page sits in a dialog
     * fragment or an activity.
     */
    void onViewShow(DialogFragment dialogFragment);

    void onViewShowByActivity(Activity activity);

    void onPageComplete(InputViewStyleInfo styleInfo);

    void doAfterGetJsPicWidth(int picWidth);

    int getLeftPicWidth();

    int getEmotionViewHeight();

    void onShowCloseIcon();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStop();

    void onDetach();
}
