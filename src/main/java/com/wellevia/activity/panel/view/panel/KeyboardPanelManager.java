/*
 * Finds the first PanelSwitchLayout under the root view of an activity or a dialog fragment and
 * gives it the listener lists the Builder gathered; the manager only keeps that layout. Which
 * constructor is used ties a Builder to either an activity or a dialog fragment. build has to run
 * once the views exist: if the layout cannot be found yet, build returns null and no listener is
 * bound.
 */
package com.wellevia.activity.panel.view.panel;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;

import com.wellevia.activity.panel.view.panel.listener.ClickListener;
import com.wellevia.activity.panel.view.panel.listener.FocusChangeListener;
import com.wellevia.activity.panel.view.panel.listener.KeyboardStateListener;
import com.wellevia.activity.panel.view.panel.listener.PanelStateListener;
import com.wellevia.activity.panel.view.panel.view.PanelSwitchLayout;

import java.util.ArrayList;
import java.util.List;

/** Wires the PanelSwitchLayout of an activity's or dialog's views to the listeners given. */
public class KeyboardPanelManager {
    private final PanelSwitchLayout layout;

    private KeyboardPanelManager(PanelSwitchLayout layout) {
        this.layout = layout;
    }

    public PanelSwitchLayout getLayout() {
        return layout;
    }

    public static class Builder {
        private final Activity activity;
        private final DialogFragment dialogFragment;
        /**
         * Each list keeps its listeners in the order they were added, and build passes all four to
         * the layout in one bind call.
         */
        private final List<KeyboardStateListener> keyboardListeners = new ArrayList<>();
        private final List<FocusChangeListener> focusListeners = new ArrayList<>();
        private final List<ClickListener> clickListeners = new ArrayList<>();
        private final List<PanelStateListener> panelListeners = new ArrayList<>();
        private boolean logEnabled;
        private boolean contentScrollOutside;
        /** The window keeps its own insets handling (no soft-input adjust of the dialog). */
        private final boolean keepWindowInsets;

        public Builder(Activity activity) {
            this.activity = activity;
            this.dialogFragment = null;
            this.keepWindowInsets = false;
        }

        /**
         * keepWindowInsets defaults to false.
         */
        public Builder(DialogFragment dialogFragment) {
            this(dialogFragment, false);
        }

        public Builder(DialogFragment dialogFragment, boolean keepWindowInsets) {
            this.activity = null;
            this.dialogFragment = dialogFragment;
            this.keepWindowInsets = keepWindowInsets;
        }

        public Builder addKeyboardStateListener(KeyboardStateListener listener) {
            keyboardListeners.add(listener);
            return this;
        }

        public Builder addEditTextFocusChangeListener(FocusChangeListener listener) {
            focusListeners.add(listener);
            return this;
        }

        public Builder addViewClickListener(ClickListener listener) {
            clickListeners.add(listener);
            return this;
        }

        public Builder addPanelChangeListener(PanelStateListener listener) {
            panelListeners.add(listener);
            return this;
        }

        public Builder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder setEnableKeyboard(boolean enableKeyboard) {
            return this;
        }

        public Builder setContentScrollOutside(boolean contentScrollOutside) {
            this.contentScrollOutside = contentScrollOutside;
            return this;
        }

        /** Null when the views hold no PanelSwitchLayout. */
        public KeyboardPanelManager build() {
            View root = null;
            // The dialog fragment wins when set; the activity branch runs only for a Builder made
            // from an activity.
            if (dialogFragment != null) {
                root = dialogFragment.getView();
                // Falls back to the dialog window's decor view when the fragment has no view yet,
                // for example before onCreateView has returned one.
                if (root == null && dialogFragment.getDialog() != null && dialogFragment.getDialog().getWindow() != null) {
                    root = dialogFragment.getDialog().getWindow().getDecorView();
                }
            } else if (activity != null) {
                // The decor view covers the whole window, so a layout anywhere in the activity's
                // content is found.
                root = activity.getWindow().getDecorView();
            }
            PanelSwitchLayout layout = find(root);
            if (layout == null) {
                return null;
            }
            // The lists are bound once here; listeners added to the Builder after build are never
            // passed to bind.
            layout.bind(keyboardListeners, focusListeners, clickListeners, panelListeners);
            return new KeyboardPanelManager(layout);
        }

        /**
         * Searches depth first, children in index order, and returns the first match. A view is
         * checked before its children, so in nested layouts the outer one wins, and a null view
         * gives null.
         */
        private static PanelSwitchLayout find(View view) {
            if (view instanceof PanelSwitchLayout) {
                return (PanelSwitchLayout) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    PanelSwitchLayout found = find(group.getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
