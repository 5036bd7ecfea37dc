package app.dialogwidget;

import android.app.Activity;
import android.app.Dialog;

/**
 * A dialog in the given theme.
 */
public class ThemedDialog extends Dialog {
	/**
	 * theme is a style resource id handed straight to Dialog.
	 */
	public ThemedDialog(Activity activity, int theme) {
		super(activity, theme);
	}
}
