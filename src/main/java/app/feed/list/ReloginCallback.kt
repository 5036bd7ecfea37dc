package app.feed.list

import com.navercorp.navergamesdk.nidadapter.NaverLoginAdapter

/**
 * Goes on with the board load whether or not the sign-in could be renewed.
 */
class ReloginCallback(private val action: LoginRequiredAction) : NaverLoginAdapter.LoginCallback {
    override fun onLoginResult(success: Boolean) {
        // success is ignored; the action checks sign-in again itself.
        action.invoke()
    }
}
