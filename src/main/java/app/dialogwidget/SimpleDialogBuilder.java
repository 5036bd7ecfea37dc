/*
 * Builds a SimpleDialog from public fields. It inflates the simple dialog layout, binds its views,
 * hides the title or message when empty, and passes button texts and listeners to setButtons. The
 * activity must be set and attached to a window, since its decor view is the inflation parent.
 */
package app.dialogwidget;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.navercorp.nng.android.sdk.R;

import java.util.ArrayList;

public class SimpleDialogBuilder {
	public Activity activity;
	public String title;
	public String message;
	public String positiveText;
	public String negativeText;
	public DialogInterface.OnClickListener positiveListener;
	public DialogInterface.OnClickListener negativeListener;
	public DialogInterface.OnDismissListener dismissListener;

	public SimpleDialogBuilder(Activity activity) {
		super();
		// These lists are created but never kept
		new ArrayList<>();
		new ArrayList<>();
		this.activity = activity;
	}

	public SimpleDialog build() {
		final SimpleDialog dialog = new SimpleDialog(activity);
		LayoutInflater layoutInflater = LayoutInflater.from(activity);
		ViewGroup root = (ViewGroup) activity.getWindow().getDecorView().getRootView();
		// Inflating against the decor root with attachToRoot false resolves the layout's root
		// layout parameters without adding the view to that root.
		View dialogLayout = layoutInflater.inflate(R.layout.common_dialog_simple_layout, root, false);
		dialog.setContentView(dialogLayout);
		// bindViews must follow setContentView so the views exist; messageView and contentLayout
		// are then used below without null checks.
		dialog.bindViews();
		dialog.getWindow().setDimAmount(0.8F);

		if (dismissListener != null) {
			dialog.setOnDismissListener(dismissListener);
		}

		if (dialog.titleView != null) {
			if (title != null && !title.isEmpty()) {
				dialog.titleView.setText(title);
			} else {
				dialog.titleView.setVisibility(View.GONE);
			}
		}

		// A non-empty message switches contentLayout to horizontal; a null or empty message hides
		// messageView and leaves the layout's own orientation.
		if (message != null && !message.isEmpty()) {
			dialog.messageView.setText(message);
			dialog.contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		} else {
			dialog.messageView.setVisibility(View.GONE);
		}

		// Negative button, unused middle button, positive button
		dialog.setButtons(negativeText, negativeListener, null, null, positiveText, positiveListener);

		return dialog;
	}
}
