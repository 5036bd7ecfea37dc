/*
 * A dialog with no title that shows a model through a subclass. onCreate builds the content, sets
 * the window dim, then reports each layout of the window's decor view.
 */
package app.sdk.internal.core.base.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window

/**
 * A popup over the game showing a model; its presenter handles the user's actions.
 */
abstract class PopupDialog<M : Any, P : DialogPresenter>(activity: Activity) : Dialog(activity) {
    var presenter: P? = null
    lateinit var model: M

    abstract fun onCreateContent(savedInstanceState: Bundle?)

    abstract fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int)

    abstract fun getDimAmount(): Float

    override fun onCreate(savedInstanceState: Bundle?) {
        // Requested before super.onCreate, before any content is set, as window features must be.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        onCreateContent(savedInstanceState)
        window?.setDimAmount(getDimAmount())
        // changed is false when the new bounds equal the old ones, e.g. a relayout at the same
        // place.
        window?.decorView?.addOnLayoutChangeListener { _, l, t, r, b, ol, ot, or, ob ->
            onLayout(l != ol || t != ot || r != or || b != ob, l, t, r, b)
        }
    }
}
