/*
 * On click, logs the write event, then hands the dialog and its model to the dialog's presenter as
 * ScreenshotModel.Presenter.
 */
package app.screenshot.detect

import android.view.View
import app.tracking.ClickEvent
import app.tracking.EventLogger

class WriteClickListener(@JvmField val dialog: ScreenshotDetectDialog) : View.OnClickListener {
	override fun onClick(v: View?) {
		EventLogger.log(ClickEvent.SCREENSHOT_WRITE)
		(dialog.presenter as ScreenshotModel.Presenter).onDialogAction(dialog, dialog.model)
	}
}
