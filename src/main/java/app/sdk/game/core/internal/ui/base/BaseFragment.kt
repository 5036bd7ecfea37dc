package app.sdk.game.core.internal.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A screen of the community SDK that is itself a view: create() builds it, start() shows it,
 * onDataChanged() hands it the data it shows.
 */
abstract class BaseFragment(context: Context) : FrameLayout(context) {
    abstract fun getTagName(): String

    abstract fun onInit(bundle: Bundle?)

    abstract fun createView(inflater: LayoutInflater): View

    open fun onViewCreated(view: View, bundle: Bundle?) {}

    open fun onStart() {}

    open fun trackScreen() {}

    open fun onDataChanged(data: Any?) {}

    fun create(bundle: Bundle?) {
        // onInit runs before the view is built, so createView can use what it set up.
        onInit(bundle)
        onViewCreated(createView(LayoutInflater.from(context)), bundle)
    }

    fun start() {
        onStart()
        // Tracks the screen after onStart, on every start.
        trackScreen()
    }

    /**
     * Fills the parent in both directions.
     */
    fun defaultLayoutParams() = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
}
