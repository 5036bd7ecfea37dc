/*
 * Holds an image URL plus the presenter contract through which the dialog reports actions.
 */
package app.screenshot.detect

import android.content.DialogInterface
import app.sdk.internal.core.base.ui.dialog.DialogPresenter

class ScreenshotModel(val imageUrl: String) {
	interface Presenter : DialogPresenter {
		fun onDialogAction(dialog: DialogInterface, model: ScreenshotModel)
	}
	
}
