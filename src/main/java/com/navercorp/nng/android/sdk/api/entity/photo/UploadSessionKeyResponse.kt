/*
 * Wraps one nullable session key, the sole field of this response.
 */
package com.navercorp.nng.android.sdk.api.entity.photo

data class UploadSessionKeyResponse(
    val sessionKey: String?,
)
