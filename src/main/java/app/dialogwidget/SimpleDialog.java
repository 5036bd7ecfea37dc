/*
 * A dialog with a title, a message, an extra content area and three buttons. bindViews caches the
 * text and content views. setButtons wires each button so a click reports the matching
 * DialogInterface button constant to its listener and then closes the dialog.
 */
package app.dialogwidget;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.navercorp.nng.android.sdk.R;

/**
 * A title, a message and up to three buttons (common_dialog_simple_layout); a button with no text
 * is hidden, and a click calls its listener and closes the dialog.
 */
public class SimpleDialog extends DialogBase {
	public TextView titleView;
	public TextView messageView;
	public LinearLayout contentLayout;

	public SimpleDialog(Activity activity) {
		super(activity);
	}

	/**
	 * Must run after the layout is set as content view; until then the three fields stay null.
	 */
	public void bindViews() {
		titleView = findViewById(R.id.common_dialog_title);
		messageView = findViewById(R.id.common_dialog_message);
		contentLayout = findViewById(R.id.common_dialog_content);
	}

	public void setButtons(String negativeText, DialogInterface.OnClickListener negativeListener,
	                       String middleText, DialogInterface.OnClickListener middleListener,
	                       String positiveText, DialogInterface.OnClickListener positiveListener) {
		setButton(R.id.common_dialog_negative, negativeText, negativeListener, BUTTON_NEGATIVE);
		setButton(R.id.common_dialog_middle, middleText, middleListener, BUTTON_NEUTRAL);
		setButton(R.id.common_dialog_positive, positiveText, positiveListener, BUTTON_POSITIVE);
	}

	private void setButton(int id, String text, final DialogInterface.OnClickListener listener, final int which) {
		Button button = findViewById(id);
		// Only null hides the button; an empty string still shows it.
		if (text == null) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(text);
		// The listener gets this dialog and which, e.g. BUTTON_POSITIVE for
		// common_dialog_positive; with a null listener the click still closes the dialog.
		button.setOnClickListener(v -> {
			if (listener != null) {
				listener.onClick(this, which);
			}
			dismiss();
		});
	}
}
