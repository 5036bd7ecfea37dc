package com.navercorp.nng.android.sdk

/**
 * What the community tells the game: a menu of the game to open, and its screens opening and
 * closing.
 */
interface NNGCallbackListener {
    /**
     * Carries the menu code the community asks the game to open.
     */
    fun onCallInGameMenuCode(inGameMenuCode: String)
    /**
     * Comes when the first community screen opens; onSdkDidUnloaded comes when the last one
     * closes.
     */
    fun onSdkDidLoaded()
    fun onSdkDidUnloaded()
}
