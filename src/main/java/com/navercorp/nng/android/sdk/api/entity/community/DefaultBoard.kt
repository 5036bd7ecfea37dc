package com.navercorp.nng.android.sdk.api.entity.community

/**
 * The whole-lounge entry (board id 0) shown when no board is picked.
 */
fun a(): Board = Board(b(), "전체 게시판", "BOARD")

/**
 * Id 0, the same board id that startHome passes to startBoard.
 */
fun b(): BoardInfo = BoardInfo(0, "전체 게시판")
