/*
 * Every toast in the SDK ends in show, which drops the message when the switch is off or the text
 * is empty, then takes the application context and makes the toast. showToast, showMessage,
 * showHint and showShort only forward to show.
 */
package com.wellevia.global.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.wellevia.global.base.AppContextProvider;

/**
 * Shows a short toast with the application context, from any thread (it is posted to the main
 * thread). Empty texts are not shown; ToastUtil.setEnabled(false) silences all toasts.
 */
public class ToastUtils {

    /**
     * Built on the main looper when the class loads, so a post from any thread runs on the UI
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Package-private so that ToastUtil.setEnabled can write it; show reads it on every call.
     */
    static boolean sEnabled = true;

    public static void show(final String msg) {
        if (!sEnabled || TextUtils.isEmpty(msg)) {
            return;
        }
        final Context context = AppContextProvider.getContext();
        // Without a context the message is only logged, never shown.
        if (context == null) {
            Logger2.warn("---ToastUtils--- no context for toast: " + msg);
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        };
        // On the main thread the toast is made at once; from any other thread it is queued and
        // shows after the caller returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static void showMessage(String msg) {
        show(msg);
    }

    public static void showHint(String msg) {
        show(msg);
    }

    public static void showShort(String msg) {
        show(msg);
    }
}
