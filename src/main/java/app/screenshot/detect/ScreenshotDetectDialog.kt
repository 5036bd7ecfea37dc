/*
 * A popup dialog with a 0.7 dim. It inflates its layout when content is created, then finds the
 * write view and sets WriteClickListener on it. bindViews must run before the listener is
 * attached, because writeImageView is lateinit.
 */
package app.screenshot.detect

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.sdk.internal.core.base.ui.dialog.PopupDialog
import com.navercorp.nng.android.sdk.R

class ScreenshotDetectDialog(context: Activity) : PopupDialog<ScreenshotModel, ScreenshotModel.Presenter>(context) {
	lateinit var rootView: View
	lateinit var writeImageView: View
	
	override fun onCreateContent(savedInstanceState: Bundle?) {
		// Inflating against the decor root without attaching lets layout params resolve, and
		// setContentView then attaches the view.
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.dlg_popup_screenshot_detect, window!!.decorView.rootView as ViewGroup, false)
		setContentView(rootView)
		bindViews()
		writeImageView.setOnClickListener(WriteClickListener(this))
	}
	
	override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
	}
	
	override fun getDimAmount(): Float {
		return 0.7f
	}
	
	fun bindViews() {
		writeImageView = rootView.findViewById(R.id.dlg_popup_screenshot_detect_write_iv)
	}
	
	companion object {
	}
	
	
}
