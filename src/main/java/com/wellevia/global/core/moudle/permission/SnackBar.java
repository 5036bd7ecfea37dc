/*
 * Shows a dialog styled like a snackbar: anchored at the bottom, not cancellable, with an optional
 * HTML message and action button, closing itself after a set number of seconds. The setters store
 * the message, duration, action and dismiss listener. show builds a new Dialog from those values,
 * displays it and starts a one-shot Timer. The Timer dismisses the dialog and notifies the
 * listener.
 */
package com.wellevia.global.core.moudle.permission;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.wellevia.global.base.commom.ResourceIds;

import java.util.Timer;
import java.util.TimerTask;

public class SnackBar {

    private String message = "";
    /**
     * The duration is in seconds, not milliseconds; 0 schedules dismissal with no delay.
     */
    private int durationSeconds = 0;
    private String actionText = "";
    private View.OnClickListener actionClickListener;
    private Dialog dialog;
    private final Context context;
    private final int themeResId;
    private OnSnackBarDismissListener dismissListener;

    private SnackBarDialogBuilder snackBarDialogBuilder;

    public SnackBar(Context context) {
        this.context = context;
        // The theme is looked up once per instance by style name and used for every dialog this
        // instance builds.
        themeResId = ResourceIds.getStyle(context, "Global_Snack_CustomDialog");
    }

    interface OnSnackBarDismissListener {
        void onDismiss();
    }

    /**
     * Building replaces the outer dialog field and reads the message and action at that moment, so
     * the setters must run before show.
     */
    private class SnackBarDialogBuilder {
        private SnackBarDialogBuilder() {
            dialog = new Dialog(context, themeResId);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // 设置背景模糊
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

            dialog.setContentView(ResourceIds.getLayout(context, "global_snack_bar"));

            // 获取dialog的window对象
            Window window = dialog.getWindow();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Width is 90% of screen width, truncated: a screen 1080 px wide gives 972 px.
            WindowManager.LayoutParams params = window.getAttributes();
            // 设置Dialog位置
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // 设置Dialog宽度为全屏的90%
            params.width = (int) (dm.widthPixels * 0.9);
            window.setAttributes(params);

            bindViews(dialog);
        }

        private void bindViews(Dialog dialog) {
            TextView messageText = dialog.findViewById(ResourceIds.getId(context, "global_snack_bar_msg"));
            Button actionButton = dialog.findViewById(ResourceIds.getId(context, "global_snack_bar_action"));

            // An empty message hides the text view; otherwise the message is parsed as HTML.
            if (message.isEmpty()) {
                messageText.setVisibility(View.GONE);
            } else {
                messageText.setText(Html.fromHtml(message));
            }

            if (!actionText.isEmpty()) {
                actionButton.setText(actionText);
                actionButton.setVisibility(View.VISIBLE);
            } else {
                actionButton.setVisibility(View.GONE);
            }

            // With no listener, the button has no click handler set here, and nothing here
            // dismisses the dialog on click.
            if (actionClickListener != null) {
                actionButton.setOnClickListener(actionClickListener);
            }
        }
    }

    public void scheduleAutoDismiss() {
        Timer timer = new Timer();
        // Example: a duration of 3 gives a 3000 ms delay; the timer cancels itself after its
        // single run, which ends its thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dismissDialog();
                timer.cancel();
            }
        }, durationSeconds * 1000L);
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The listener is called whether or not the dialog was showing, for both timed and manual
        // dismissal.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public SnackBar show() {
        // Each call builds a new dialog, so values set since the last show take effect.
        snackBarDialogBuilder = new SnackBarDialogBuilder();
        if (!dialog.isShowing()) {
            dialog.show();
            scheduleAutoDismiss();
        } else {
            dialog.dismiss();
        }

        return this;
    }

    public SnackBar dismiss() {
        dismissDialog();
        return this;
    }

    public SnackBar setOnDismissListener(OnSnackBarDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public SnackBar setMessage(String message, int durationSeconds) {
        this.message = message;
        this.durationSeconds = durationSeconds;
        return this;
    }

    public SnackBar setAction(String text, View.OnClickListener listener) {
        this.actionText = text;
        this.actionClickListener = listener;
        return this;
    }
}
