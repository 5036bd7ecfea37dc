/*
 * Static helpers that build, configure and show dialogs for an Activity, returning the Dialog so
 * callers can dismiss it later. The message and confirm variants go through showSimpleDialog or
 * showTwoButtonDialog, which fill a SimpleDialogBuilder. showListDialog fills a ListDialogBuilder,
 * and showViewDialog wraps any view in a ThemedDialog. Each dialog is shown before it is returned,
 * except when showSimpleDialog gets a null activity and returns null.
 */
package app.dialog;

import app.dialogwidget.DialogBase;
import app.dialogwidget.ListDialog;
import app.dialogwidget.ListDialogBuilder;
import app.dialogwidget.SimpleDialog;
import app.dialogwidget.SimpleDialogBuilder;
import app.dialogwidget.ThemedDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.navercorp.nng.android.sdk.R;

import java.util.List;

public class DialogHelper {
	/**
	 * Shows a one-button dialog whose confirm button calls the onClickListener argument.
	 */
	public static Dialog showSimpleDialog(Activity activity, String title, String message, DialogInterface.OnClickListener onClickListener) {
		// Stays null when activity is null, so callers of this method and of showMessage must
		// handle a null return.
		DialogBase dialog = null;
		int confirmStringResId = R.string.common_dialog_confirm;
		if (activity != null) {
			SimpleDialogBuilder simpleDialogBuilder = new SimpleDialogBuilder(activity);
			simpleDialogBuilder.title = title;
			simpleDialogBuilder.message = message;
			simpleDialogBuilder.positiveText = activity.getResources().getString(confirmStringResId);
			// The confirm button gets the caller's click listener
			simpleDialogBuilder.positiveListener = onClickListener;
			dialog = simpleDialogBuilder.build();
			dialog.show();
		}
		return dialog;
	}

	/**
	 * The dialog can't be cancelled with the back key, so it closes only when code dismisses it,
	 * and dismissListener then runs.
	 */
	public static Dialog showViewDialog(Activity activity, View content, DialogInterface.OnDismissListener dismissListener) {
		Dialog dialog = new ThemedDialog(activity, R.style.Theme_NNG_Android_Translucent);

		dialog.setContentView(content);
		dialog.setCancelable(false);
		dialog.setOnDismissListener(dismissListener);
		dialog.show();

		return dialog;
	}

	public static Dialog showListDialog(Activity activity, String title, List<ListDialogBuilder.ListItem> items, String bottomText,
	                                    View.OnClickListener itemClickListener, DialogInterface.OnDismissListener dismissListener) {
		ListDialogBuilder listDialogBuilder = new ListDialogBuilder(activity);
		listDialogBuilder.title = title;
		// Items are copied into the builder's own fresh list, so later changes to the caller's
		// list don't reach the builder; a null list throws at addAll.
		listDialogBuilder.items.addAll(items);
		listDialogBuilder.bottomText = bottomText;
		listDialogBuilder.itemClickListener = itemClickListener;
		listDialogBuilder.dismissListener = dismissListener;

		ListDialog listDialog = listDialogBuilder.build();
		// Unlike the other helpers, the list dialog closes on back or on a touch outside it, and
		// in either case the dismiss listener fires because cancelling dismisses.
		listDialog.setCancelable(true);
		listDialog.setCanceledOnTouchOutside(true);
		listDialog.show();

		return listDialog;
	}

	public static Dialog showTwoButtonDialog(Activity activity, String title, String message,
	                                         int positiveStringResId, DialogInterface.OnClickListener positiveListener,
	                                         int negativeStringResId, DialogInterface.OnClickListener negativeListener,
	                                         DialogInterface.OnCancelListener cancelListener,
	                                         DialogInterface.OnDismissListener dismissListener, boolean isCancellabe) {
		// The activity is dereferenced at once, so unlike showSimpleDialog a null activity throws
		// here, as does an invalid string resource id.
		SimpleDialogBuilder simpleDialogBuilder = new SimpleDialogBuilder(activity);
		simpleDialogBuilder.title = title;
		simpleDialogBuilder.message = message;
		simpleDialogBuilder.positiveText = activity.getString(positiveStringResId);
		simpleDialogBuilder.positiveListener = positiveListener;
		simpleDialogBuilder.negativeText = activity.getString(negativeStringResId);
		simpleDialogBuilder.negativeListener = negativeListener;
		simpleDialogBuilder.dismissListener = dismissListener;
		SimpleDialog dialog = simpleDialogBuilder.build();

		// Not cancellable means back and outside touches are ignored and cancelListener is never
		// attached. Cancellable means back cancels and cancelListener runs, while outside-touch
		// behaviour stays at SimpleDialog's default.
		if (!isCancellabe) {
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		} else {
			dialog.setCancelable(true);
			dialog.setOnCancelListener(cancelListener);
		}

		dialog.show();

		return dialog;
	}

	public static Dialog showMessage(Activity activity, String message) {
		// A null title makes the builder hide the title view, and the null listener is passed as
		// is to setButtons for the confirm button.
		return showSimpleDialog(activity, null, message, null);
	}

	public static Dialog showMessageWithListener(Activity activity, String message, DialogInterface.OnClickListener listener) {
		// This gives a two-button confirm and cancel dialog with no title; only the confirm button
		// runs listener.
		return showConfirmDialog(activity, null, message, listener, null);
	}

	// @formatter:off
	public static Dialog showConfirmDialog(Activity activity, String title, String message,
	                                       DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		// The title and negativeListener arguments are passed on, and the dialog is cancellable.
		return showTwoButtonDialog(activity, title, message,
				R.string.common_dialog_confirm, positiveListener,
				R.string.common_dialog_cancel, negativeListener,
				null,
				null, true);
	}
	// @formatter:on

}
