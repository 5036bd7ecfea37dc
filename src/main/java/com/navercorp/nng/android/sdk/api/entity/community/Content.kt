package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcelable

/**
 * One block of a feed body; FeedContentDeserializer picks the subclass from the contentType.
 */
abstract class Content : Parcelable
