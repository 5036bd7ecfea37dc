/*
 * Holds a list dialog's title, items, bottom text and listeners in public fields, which callers
 * set before build(). build() inflates the list layout into a ListDialog and hands it the content.
 * It then sizes the window to match its parent in both directions, anchors it to the bottom and
 * dims what lies behind it.
 */
package app.dialogwidget;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.navercorp.nng.android.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class ListDialogBuilder {
	public Activity activity;
	public String title;
	public String bottomText = null;
	public List<ListItem> items = new ArrayList<ListItem>();
	public View.OnClickListener itemClickListener;
	public DialogInterface.OnDismissListener dismissListener;

	public ListDialogBuilder(Activity activity) {
		// This list is created but never kept
		new ArrayList<>();
		this.activity = activity;
	}

	public ListDialog build() {
		ListDialog dialog = new ListDialog(activity);

		LayoutInflater layoutInflater = LayoutInflater.from(activity);
		View dialogLayout = layoutInflater.inflate(R.layout.common_dialog_list_layout, null, false);
		dialog.setContentView(dialogLayout);
		dialog.setContent(items, title, bottomText, itemClickListener);
		dialog.getWindow().setDimAmount(0.7F);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);

		// A dismiss listener is set only when one was given, so a null field leaves the dialog's
		// dismiss handling unchanged.
		if (dismissListener != null) {
			dialog.setOnDismissListener(dismissListener);
		}

		return dialog;
	}

	/**
	 * A list row pairing a display style with its text; ListDialog receives these through
	 * setContent.
	 */
	public static class ListItem {
		public enum ItemStyle {
			BOLD,
			DIVIDER,
			ICON,
			NORMAL,
		}

		public ItemStyle style;
		public String text;

		public ListItem(ItemStyle style, String text) {
			this.style = style;
			this.text = text;
		}
	}
}
