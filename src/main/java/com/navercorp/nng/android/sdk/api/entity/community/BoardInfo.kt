/*
 * Holds one board's identity, name and access flags, filled by Gson from the annotated JSON keys;
 * every field has a default, and boardTypeId is private.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import com.google.gson.annotations.SerializedName

data class BoardInfo (
    @SerializedName("boardId") val boardId: Int = 0,
    @SerializedName("boardName") val boardName: String? = null,
    @SerializedName("boardTypeId") private val boardTypeId: Int = 0,
    @SerializedName("memberAccessBoard") val memberAccessBoard: Boolean? = false,
    @SerializedName("memberWriteBoard") val memberWriteBoard: Boolean? = false
)
