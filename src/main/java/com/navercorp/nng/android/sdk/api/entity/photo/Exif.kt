/*
 * Holds three nullable string properties, nested in a photo upload response as exif.
 */
package com.navercorp.nng.android.sdk.api.entity.photo

data class Exif(
    val additionalProp1: String?,
    val additionalProp2: String?,
    val additionalProp3: String?
)
