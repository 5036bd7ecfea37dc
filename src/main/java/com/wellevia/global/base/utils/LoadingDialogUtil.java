package com.wellevia.global.base.utils;

import android.app.Activity;
import android.content.Context;

import com.wellevia.global.base.ui.view.LoadingDialog;

/**
 * Shows and dismisses the SDK's loading dialog. It needs a live activity: with another context,
 * or a finishing activity, nothing is shown and null is returned.
 */
public class LoadingDialogUtil {

    public static LoadingDialog showLoadingDialog(Context context) {
        // A finishing activity can no longer add windows, so showing there is skipped.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            Logger2.warn("---LoadingDialogUtil--- no live activity to show the loading dialog");
            return null;
        }
        LoadingDialog dialog = new LoadingDialog(context);
        // Back does not close it, so every caller must end it through dismissLoadingDialog.
        dialog.setCancelable(false);
        try {
            // The dialog is returned even when show throws. dismissLoadingDialog then finds it not
            // showing and does nothing.
            dialog.show();
        } catch (RuntimeException e) {
            Logger2.error("---LoadingDialogUtil--- show loadingDialog failed: " + e.getMessage());
        }
        return dialog;
    }

    /**
     * Takes null. Dismissing after the activity's window is gone may throw, which is only logged.
     */
    public static void dismissLoadingDialog(LoadingDialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (RuntimeException e) {
            Logger2.error("---LoadingDialogUtil--- dismiss loadingDialog failed: " + e.getMessage());
        }
    }
}
