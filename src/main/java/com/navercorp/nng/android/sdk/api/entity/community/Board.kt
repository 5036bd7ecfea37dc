package com.navercorp.nng.android.sdk.api.entity.community

import com.google.gson.annotations.SerializedName

/**
 * One entry of a lounge's board list: a board (with its info) or a group header ("BOARD_GROUP").
 */
data class Board(
    @SerializedName("boardInfo") private val boardInfo: BoardInfo?,
    @SerializedName("title") private val title: String,
    @SerializedName("type") private val type: String
) {
    /**
     * Gson fills the private fields by their serialized names; a, b and c read them back.
     */
    fun a() = boardInfo
    fun b() = title
    fun c() = type
}
