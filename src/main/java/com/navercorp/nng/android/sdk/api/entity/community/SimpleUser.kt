package com.navercorp.nng.android.sdk.api.entity.community

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user in the lounge: member state ("JOIN" once joined) and activity restriction.
 */
data class SimpleUser(
    @SerializedName("status") private val status: String,
    @SerializedName("restriction") private val restriction: Restriction?,
    @SerializedName("restricted") private val restricted: Boolean
) {
    /**
     * status is declared non-null, yet Gson leaves it null when the JSON has no status.
     */
    fun a() = status
    fun c() = restriction
    fun d() = restricted

    data class Restriction(@SerializedName("message") private val message: String?) {
        fun a() = message
    }
}
