/*
 * Keeps the input area in one of three states (keyboard, one panel, none) through the shownPanel
 * and keyboardShown fields, and reports each change to the listener lists passed to bind. bind
 * must run once the views exist: collect finds the input field and the panels, then each panel's
 * trigger toggles it against the keyboard and a click on the input field raises the keyboard. A
 * touch on a hooked content container leads back to checkoutPanelNoneWhenShow.
 */
package com.wellevia.activity.panel.view.panel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.wellevia.activity.panel.view.panel.BasePanel;
import com.wellevia.activity.panel.view.panel.PanelView;
import com.wellevia.activity.panel.view.panel.listener.ClickListener;
import com.wellevia.activity.panel.view.panel.listener.FocusChangeListener;
import com.wellevia.activity.panel.view.panel.listener.KeyboardStateListener;
import com.wellevia.activity.panel.view.panel.listener.PanelStateListener;
import com.wellevia.activity.panel.view.panel.util.KeyboardUtils;
import com.wellevia.activity.panel.view.panel.view.content.RelativeContentContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * The input area: the content (a RelativeContentContainer with the input field) and the panels
 * (PanelView children). Exactly one of the keyboard, one panel or nothing is shown; a panel's
 * trigger view toggles it, the input field brings the keyboard back.
 */
public class PanelSwitchLayout extends LinearLayout {
    private final List<PanelView> panels = new ArrayList<>();
    private final List<KeyboardStateListener> keyboardListeners = new ArrayList<>();
    private final List<FocusChangeListener> focusListeners = new ArrayList<>();
    private final List<ClickListener> clickListeners = new ArrayList<>();
    private final List<PanelStateListener> panelListeners = new ArrayList<>();
    /**
     * The first EditText found outside the panels; while it is null, setKeyboard never acts.
     */
    private EditText input;
    private PanelView shownPanel;
    /**
     * What setKeyboard last asked for, not what the system reports.
     */
    private boolean keyboardShown;

    public PanelSwitchLayout(Context context) {
        super(context);
        // Only this constructor sets vertical; the XML one takes orientation from the layout
        // attributes.
        setOrientation(VERTICAL);
    }

    public PanelSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Wires the input field, the panels and their triggers (once the layout is inflated). */
    public void bind(List<KeyboardStateListener> keyboard, List<FocusChangeListener> focus, List<ClickListener> click,
                     List<PanelStateListener> panel) {
        keyboardListeners.addAll(keyboard);
        focusListeners.addAll(focus);
        clickListeners.addAll(click);
        panelListeners.addAll(panel);
        // Must come before the wiring below, which reads the input and panels that collect found.
        collect(this);
        if (input != null) {
            input.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    for (FocusChangeListener l : focusListeners) {
                        l.onFocusChange(v, hasFocus);
                    }
                }
            });
            input.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clicked(v);
                    showKeyboard();
                }
            });
        }
        for (final PanelView panelView : panels) {
            panelView.setVisibility(GONE);
            String trigger = panelView.getTriggerName();
            final View triggerView = trigger == null ? null
                    : findViewById(getResources().getIdentifier(trigger, "id", getContext().getPackageName()));
            if (triggerView != null) {
                triggerView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicked(v);
                        // The shown panel's own trigger switches to the keyboard rather than to
                        // none.
                        if (shownPanel == panelView) {
                            showKeyboard();
                        } else {
                            showPanel(panelView);
                        }
                    }
                });
            }
        }
    }

    private void collect(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A PanelView's subtree is not searched, so an EditText or panel inside a panel is
            // never collected; of the rest, the first EditText in depth-first order wins.
            if (child instanceof PanelView) {
                panels.add((PanelView) child);
            } else if (child instanceof EditText && input == null) {
                input = (EditText) child;
            }
            if (child instanceof ViewGroup && !(child instanceof PanelView)) {
                collect((ViewGroup) child);
            }
        }
        // Each RelativeContentContainer found outside the panels gets a reset that calls
        // checkoutPanelNoneWhenShow, which the container runs on a touch down only while its hook
        // is on.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RelativeContentContainer) {
                ((RelativeContentContainer) child).setResetAction(new RelativeContentContainer.ResetAction() {
                    @Override
                    public void reset() {
                        checkoutPanelNoneWhenShow();
                    }
                });
            }
        }
    }

    private void clicked(View v) {
        for (ClickListener l : clickListeners) {
            l.onViewClick(v);
        }
    }

    private void setKeyboard(boolean shown) {
        // Skipping an unchanged state means listeners hear only real changes.
        if (input == null || keyboardShown == shown) {
            return;
        }
        keyboardShown = shown;
        if (shown) {
            KeyboardUtils.showKeyboard(getContext(), input);
        } else {
            KeyboardUtils.hideKeyboard(getContext(), input);
        }
        for (KeyboardStateListener l : keyboardListeners) {
            // The height is always 0; no keyboard size is measured here.
            l.onKeyboardChange(shown, 0);
        }
    }

    public void showKeyboard() {
        hidePanel();
        setKeyboard(true);
        for (PanelStateListener l : panelListeners) {
            l.onKeyboard();
        }
    }

    public void showPanel(PanelView panel) {
        // The keyboard goes down before the old panel hides; then each listener gets onPanel
        // followed by onPanelSizeChange.
        setKeyboard(false);
        hidePanel();
        shownPanel = panel;
        panel.setVisibility(VISIBLE);
        for (PanelStateListener l : panelListeners) {
            l.onPanel(panel);
            // Orientation 2 is landscape, so anything else counts as portrait, and the old size is
            // always 0 by 0. Before layout the panel measures 0, so the layout's width and the
            // panel's layout-params height are used instead; e.g. a params height of 250 px
            // reports 250.
            l.onPanelSizeChange(panel, getResources().getConfiguration().orientation != 2, 0, 0,
                    panel.getWidth() > 0 ? panel.getWidth() : getWidth(),
                    panel.getHeight() > 0 ? panel.getHeight() : panel.getLayoutParams() != null ? panel.getLayoutParams().height : 0);
        }
    }

    private void hidePanel() {
        if (shownPanel != null) {
            shownPanel.setVisibility(GONE);
            shownPanel = null;
        }
    }

    /** Hides the keyboard and any panel when one is shown. */
    public void checkoutPanelNoneWhenShow() {
        // When already at rest it returns without telling listeners, so repeated touches on the
        // content fire onNone only once.
        if (shownPanel == null && !keyboardShown) {
            return;
        }
        hidePanel();
        setKeyboard(false);
        for (PanelStateListener l : panelListeners) {
            l.onNone();
        }
    }

    /** Neither the keyboard nor a panel is shown. */
    public boolean isResetState() {
        return shownPanel == null && !keyboardShown;
    }

    public BasePanel getShownPanel() {
        return shownPanel;
    }
}
