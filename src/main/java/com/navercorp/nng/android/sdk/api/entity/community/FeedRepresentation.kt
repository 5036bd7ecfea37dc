/*
 * Gives FeedRepresentContent a second name; both denote one type.
 */
package com.navercorp.nng.android.sdk.api.entity.community

typealias FeedRepresentation = FeedRepresentContent
