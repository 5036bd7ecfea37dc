/*
 * Told by PanelSwitchLayout of each focus change of its input field.
 */
package com.wellevia.activity.panel.view.panel.listener;

import android.view.View;

public interface FocusChangeListener {
    void onFocusChange(View focusView, boolean hasFocus);
}
