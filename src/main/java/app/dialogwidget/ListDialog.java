/*
 * Builds a list dialog from ListDialogBuilder items. A divider becomes a one-pixel grey line, and
 * a BOLD item becomes a header row with no click. Any other item becomes a row that calls the
 * shared listener with its row view and then closes the dialog.
 */
package app.dialogwidget;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.navercorp.nng.android.sdk.R;

import java.util.List;

/**
 * A titled list (common_dialog_list_layout): bold items are headers, dividers are lines, the other
 * items are picked by a click, which closes the dialog. The bottom text closes it too.
 */
public class ListDialog extends DialogBase {
	public ListDialog(Activity activity) {
		super(activity);
	}

	/**
	 * Expects the list layout to be the content view already, since every view is looked up by id.
	 * Items are appended in list order, so a second call adds them again.
	 */
	public void setContent(List<ListDialogBuilder.ListItem> items, String title, String bottomText, View.OnClickListener itemClickListener) {
		((TextView) findViewById(R.id.common_dialog_list_title)).setText(title);
		TextView bottom = findViewById(R.id.common_dialog_list_bottom);
		bottom.setText(bottomText);
		bottom.setOnClickListener(v -> dismiss());
		LinearLayout container = findViewById(R.id.common_dialog_list_items);
		for (ListDialogBuilder.ListItem item : items) {
			if (item.style == ListDialogBuilder.ListItem.ItemStyle.DIVIDER) {
				View line = new View(getContext());
				line.setBackgroundColor(0xFFDDDDDD);
				container.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
				continue;
			}
			TextView row = new TextView(getContext());
			row.setText(item.text);
			row.setPadding(24, 24, 24, 24);
			if (item.style == ListDialogBuilder.ListItem.ItemStyle.BOLD) {
				row.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				// A null listener still leaves the row closing the dialog.
				row.setOnClickListener(v -> {
					if (itemClickListener != null) {
						itemClickListener.onClick(v);
					}
					dismiss();
				});
			}
			container.addView(row);
		}
	}
}
