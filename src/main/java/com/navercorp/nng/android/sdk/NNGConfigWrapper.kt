/*
 * Sets the global API mode from a string and then loads the request-signing key that mode needs.
 * The modes at ordinals 3 and 4 load a different key.
 */
package com.navercorp.nng.android.sdk

import app.core.common.crypto.KeySource
import app.signing.RequestSigner
import nng.core.android.sdk.internal.common.ApiConfig

import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

object NNGConfigWrapper {
    @Throws(IOException::class, InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun configuration(apiMode: String) {
        ApiConfig.apiMode = ApiConfig.ApiMode.from(apiMode)
        // The modes at ordinals 3 and 4 sign requests with their own key
        val ordinal = ApiConfig.apiMode.ordinal
        // This depends on the declaration order of ApiMode, so reordering that enum changes which
        // key gets loaded.
        if (ordinal != 3 && ordinal != 4) {
            RequestSigner.loadKey(KeySource.KEY, "YOUR_SIGNING_KEY")
        } else {
            RequestSigner.loadKey(KeySource.KEY, "YOUR_ALTERNATE_SIGNING_KEY")
        }
    }
}
