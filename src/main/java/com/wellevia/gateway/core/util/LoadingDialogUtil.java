/*
 * Shows and dismisses a LoadingDialog2 and catches window errors, so callers never see them
 * thrown.
 */
package com.wellevia.gateway.core.util;

import android.content.Context;

import com.wellevia.gateway.core.view.LoadingDialog2;

public class LoadingDialogUtil {

    /**
     * The dialog cannot be cancelled by the user. If show throws, for example on a finishing
     * activity, the error is logged and the unshown dialog is still returned.
     */
    public static LoadingDialog2 show(Context context) {
        LoadingDialog2 loadingDialog = new LoadingDialog2(context);
        loadingDialog.setCancelable(false);
        try {
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.error("--LoadingDialogUtil--show loadingDialog error!!");
        }
        return loadingDialog;
    }

    /**
     * Returns null when show is false; dismiss accepts that null.
     */
    public static LoadingDialog2 showIf(Context context, boolean show) {
        if (show) {
            return show(context);
        }

        return null;
    }

    /**
     * Does nothing for null or already hidden dialogs, so calling it twice is harmless.
     */
    public static void dismiss(LoadingDialog2 loadingDialog) {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.error("--LoadingDialogUtil--dismiss loadingDialog error!!");
        }
    }
}
