package app.sdk.game.core.internal.api

import android.app.Activity

/**
 * An answer for a screen of the activity; it is dropped once the activity is finishing.
 */
abstract class ApiCallback<T>(val activity: Activity?) {
    /**
     * ApiCall skips this while the activity is finishing; with a null activity it always runs.
     */
    abstract fun onSuccess(response: T)
}
