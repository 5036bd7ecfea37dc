package com.navercorp.navergamesdk.nidadapter

import android.content.Context
import app.sdk.game.core.internal.Session
import app.sdk.game.core.internal.config.SdkContext

/**
 * The Naver ID sign-in session the community uses: its access token, kept on the device. The
 * SDK's Naver login (NaverLoginPlatform) hands the token in through login().
 */
object NaverLoginAdapter {
    private const val PREFS = "nng_nid_adapter"
    private const val KEY_TOKEN = "access_token"

    @JvmStatic
    fun isLogin(context: Context): Boolean = accessToken(context) != null

    @JvmStatic
    fun accessToken(context: Context): String? = prefs(context).getString(KEY_TOKEN, null)

    @JvmStatic
    fun login(context: Context, accessToken: String) {
        // apply writes in the background, but later reads see the new token at once.
        prefs(context).edit().putString(KEY_TOKEN, accessToken).apply()
    }

    /** Forgets the token: the community's token was refused, or the player logged out. */
    @JvmStatic
    fun logout(context: Context) {
        prefs(context).edit().remove(KEY_TOKEN).apply()
        // Also drops the cached lounge profile.
        Session.currentUser = null
    }

    /** Runs the sign-in again on the kept session and reports whether the user is signed in. */
    @JvmStatic
    fun reexecuteLoginProcess(callback: LoginCallback) {
        // Only reports whether a token is stored; the callback runs before this returns.
        callback.onLoginResult(isLogin(SdkContext.context))
    }

    /**
     * The application context makes every caller reach the same private store.
     */
    private fun prefs(context: Context) = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    interface LoginCallback {
        fun onLoginResult(success: Boolean)
    }
}
