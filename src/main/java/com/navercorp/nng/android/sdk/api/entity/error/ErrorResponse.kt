/*
 * Gson model of an error body, where errorCode and errorMessage also read from the keys code and
 * message.
 */
package com.navercorp.nng.android.sdk.api.entity.error

import com.google.gson.annotations.SerializedName

data class ErrorResponse(
    @SerializedName(value = "errorCode", alternate = ["code"])
    val errorCode: Int,
    @SerializedName(value = "errorMessage", alternate = ["message"])
    val errorMessage: String,
    val contents: Any?,
)
