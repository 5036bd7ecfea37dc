/*
 * Builds a fresh fallback board on every call, with id 0 and a fixed title.
 */
package com.navercorp.nng.android.sdk.api.entity.community

/**
 * The whole-lounge entry (board id 0) shown when no board is picked.
 */
fun defaultBoard(): Board = Board(defaultBoardInfo(), "전체 게시판", "BOARD")

fun defaultBoardInfo(): BoardInfo = BoardInfo(0, "전체 게시판")
