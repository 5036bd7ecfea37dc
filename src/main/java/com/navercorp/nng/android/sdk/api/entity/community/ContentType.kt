/*
 * Names the four kinds a feed body block can have.
 */
package com.navercorp.nng.android.sdk.api.entity.community

enum class ContentType {
    TEXT,
    PHOTO,
    VIDEO,
    SNIPET
}
