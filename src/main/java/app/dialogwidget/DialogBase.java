package app.dialogwidget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

/**
 * A dialog of the community SDK: no title bar, its layout brings its own.
 */
public class DialogBase extends Dialog {
	public DialogBase(Activity activity) {
		super(activity);
		// Must come before any content is set; Android rejects window features requested later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
