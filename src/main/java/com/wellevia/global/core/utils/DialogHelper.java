package com.wellevia.global.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.utils.Logger2;

/**
 * The SDK's plain alert dialogs. Nothing is shown over a finishing activity.
 */
public class DialogHelper {

    public interface ErrorDialogCallback {
        void onConfirm();
    }

    /**
     * Shows the dialog when its activity is still there.
     */
    public static void show(Dialog dialog) {
        Context context = dialog.getContext();
        // A context with no Activity in its wrapper chain, such as the application context, gives
        // null, and the dialog is then shown anyway.
        Activity activity = findActivity(context);
        if (activity != null && activity.isFinishing()) {
            Logger2.warn("---DialogHelper--- activity finishing, dialog not shown");
            return;
        }
        dialog.show();
    }

    private static Activity findActivity(Context context) {
        // The loop ends at the first base context that is not a ContextWrapper.
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static String errorText(int code, String msg) {
        // A null message gives " (500)" for code 500. "Timeout" with code 408 gives "Timeout
        // (408)".
        return (msg == null ? "" : msg) + " (" + code + ")";
    }

    /**
     * An error with its code; the button runs the listener (e.g. a retry). Not cancelable.
     */
    public static void showErrorDialog(Context context, int code, String msg, DialogInterface.OnClickListener listener) {
        // Because it is not cancelable, back presses and outside taps do not close it; only the
        // button does.
        show(new AlertDialog.Builder(context)
                .setMessage(errorText(code, msg))
                .setCancelable(false)
                .setPositiveButton(ResourceIds.getString(context, "global_lib_retry"), listener)
                .create());
    }

    public static void showErrorDialog(Context context, int code, String msg, final ErrorDialogCallback callback) {
        show(new AlertDialog.Builder(context)
                .setMessage(errorText(code, msg))
                .setCancelable(false)
                .setPositiveButton(ResourceIds.getString(context, "global_lib_alert_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a null callback the button only closes the dialog.
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .create());
    }

    /**
     * A failed login with its code; the button retries it.
     */
    public static void showLoginError(Context context, int code, String msg, DialogInterface.OnClickListener retryListener) {
        showErrorDialog(context, code, msg, retryListener);
    }

    /**
     * Tells the user that the account has no password yet and can set one in the user center.
     */
    public static void showSetPasswordDialog(Activity activity, DialogInterface.OnClickListener listener) {
        show(new AlertDialog.Builder(activity)
                .setTitle(ResourceIds.getString(activity, "global_lib_set_pwd_title"))
                .setMessage(ResourceIds.getString(activity, "global_lib_set_pwd_item"))
                .setCancelable(false)
                .setPositiveButton(ResourceIds.getString(activity, "global_lib_alert_ok"), listener)
                .create());
    }
}
