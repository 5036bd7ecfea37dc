package com.navercorp.nng.android.sdk.api.entity.community

import com.google.gson.annotations.SerializedName

/**
 * The lounge's board list, and the boards of it the user can use.
 */
data class Boards(
    @SerializedName("boards") val boards: List<Board>?,
    @SerializedName("availableBoards") val availableBoards: List<Board>?
)
