package com.wellevia.global.base.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows a dialog over the full-screen game without bringing back the system bars: the window is
 * not focusable while it is shown, takes the immersive flags, and becomes focusable after.
 */
public class WindowUtils {

    /**
     * Deprecated flags that Android still honors. Sticky immersive lets a swipe show the bars for
     * a while before they hide again.
     */
    @SuppressWarnings("deprecation")
    static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * Call before the dialog is shown. A focusable window taking focus would bring back the system
     * bars.
     */
    public static void prepareWindow(Window window) {
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @SuppressWarnings("deprecation")
    public static void setupWindow(Window window) {
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The dialog's own window gets the flags, so it does not show the bars while it is on
            // screen.
            window.getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
        }
    }

    public static void finishWindow(Window window) {
        if (window != null) {
            // Call after show, so the dialog takes touches and keys again.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
}
