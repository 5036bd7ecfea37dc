/*
 * Gson model of the user's lounge membership; checkBoardJoin compares status with exactly "JOIN".
 */
package com.navercorp.nng.android.sdk.api.entity.community

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user in the lounge: member state ("JOIN" once joined) and activity restriction.
 */
data class SimpleUser(
    @SerializedName("status") val status: String,
    @SerializedName("restriction") val restriction: Restriction?,
    @SerializedName("restricted") val restricted: Boolean
) {
    /**
     * Carries only the restriction text; whether a restriction applies is the separate restricted
     * flag.
     */
    data class Restriction(@SerializedName("message") val message: String?)
}
