/*
 * A (Boolean) -> Unit callback, the shape checkBoardJoin takes. True with board info selects that
 * board by its name, its info and the boardInfoAvailable flag. False, or a board without info,
 * makes the fragment load board 0 with fromExternal.
 */
package app.feed.list

import com.navercorp.nng.android.sdk.api.entity.community.Board
import com.navercorp.nng.android.sdk.api.entity.community.BoardInfo

/**
 * Shows a members-only board once the user is known to have joined the lounge; otherwise falls
 * back to the whole lounge.
 */
class BoardJoinCallback(
    private val onBoardSelected: (String?, BoardInfo, Boolean) -> Unit,
    private val board: Board,
    private val boardInfoAvailable: Boolean,
    private val fromExternal: Boolean,
    private val fragment: FeedListFragment
) : (Boolean) -> Unit {
    override fun invoke(joined: Boolean) {
        val info = board.boardInfo
        if (joined && info != null) {
            onBoardSelected(info.boardName, info, boardInfoAvailable)
        } else {
            fragment.loadBoard(0, fromExternal)
        }
    }
}
