package app.feed.list;

import android.content.DialogInterface;

/**
 * A dialog button that only closes the dialog.
 */
final class NoOpListener implements DialogInterface.OnClickListener {
	/**
	 * It holds no state, so one shared instance serves every dialog.
	 */
	static final NoOpListener INSTANCE = new NoOpListener();

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
