/*
 * Wraps InputMethodManager to show or hide the soft keyboard for a given view, and reads the
 * system's default input method for logging.
 */
package com.wellevia.activity.panel.view.panel.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    private static InputMethodManager manager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static boolean showKeyboard(Context context, View view) {
        // The view takes focus first because the input method shows only for the focused view.
        view.requestFocus();
        return manager(context).showSoftInput(view, 0);
    }

    public static boolean hideKeyboard(Context context, View view) {
        // The request is keyed by the view's window token, so the view must be attached to a
        // window.
        return manager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The input method in use, for the log. */
    public static String getKeyboardInfo(Context context) {
        return String.valueOf(android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.DEFAULT_INPUT_METHOD));
    }
}
