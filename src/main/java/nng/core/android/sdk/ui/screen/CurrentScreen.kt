package nng.core.android.sdk.ui.screen

import android.content.Context

/**
 * The display the SDK's screens are laid out for.
 */
class CurrentScreen private constructor(private val density: Float) {
    /**
     * Rounds to nearest: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28 px.
     */
    fun dpToPx(dp: Float): Int = (dp * density + 0.5f).toInt()

    companion object {
        // Null until initInstance runs.
        var instance: CurrentScreen? = null

        fun initInstance(context: Context) {
            instance = CurrentScreen(context.resources.displayMetrics.density)
        }
    }
}
