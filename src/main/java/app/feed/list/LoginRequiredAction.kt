package app.feed.list

import app.community.service.CommunityRepository
import app.sdk.game.core.internal.Session

/**
 * Loads the board list once the sign-in state is known (with the user's profile when signed in),
 * then shows the board.
 */
class LoginRequiredAction(
    val repository: CommunityRepository,
    private val fragment: FeedListFragment,
    private val boardId: Int,
    private val fromExternal: Boolean
) {
    operator fun invoke() {
        // Runs whether or not sign-in succeeded; the board list loads before the chosen board.
        Session.SessionManager.checkLogin(fragment.context) {
            fragment.loadBoards { fragment.loadBoard(boardId, fromExternal) }
        }
    }
}
