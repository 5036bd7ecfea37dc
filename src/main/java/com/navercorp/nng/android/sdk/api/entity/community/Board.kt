package com.navercorp.nng.android.sdk.api.entity.community

import com.google.gson.annotations.SerializedName

/**
 * One entry of a lounge's board list: a board (with its info) or a group header ("BOARD_GROUP").
 */
data class Board(
    @SerializedName("boardInfo") val boardInfo: BoardInfo?,
    @SerializedName("title") val title: String,
    @SerializedName("type") val type: String
)
