package com.navercorp.nng.android.sdk.api.entity.community

/**
 * The kind of a feed's representative attachment; the list row shows its video mark for VIDEO.
 */
enum class RepresentContentType {
    /**
     * Unlike ContentType, this has no TEXT value and adds UNKNOWN.
     */
    PHOTO,
    VIDEO,
    SNIPET,
    UNKNOWN
}
