package com.wellevia.framework.base.ad;

import android.content.Context;

/**
 * Advertise id from different source
 *
 */
public interface AdvertiseIdSource
{
    /**
     * An implementation should report through callback; BaseAdvertiseIdImpl reports only once.
     */
    void init( Context context, final AdvertiseIdCallback callback);

    String getSource();
}
