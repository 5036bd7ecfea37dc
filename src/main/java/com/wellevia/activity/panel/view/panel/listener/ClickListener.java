package com.wellevia.activity.panel.view.panel.listener;

import android.view.View;

/** A click on the input field or a panel trigger. */
public interface ClickListener {
    /**
     * clickView is the view that was clicked.
     */
    void onViewClick(View clickView);
}
