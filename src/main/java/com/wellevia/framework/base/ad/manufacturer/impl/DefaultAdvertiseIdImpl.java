package com.wellevia.framework.base.ad.manufacturer.impl;

import com.wellevia.framework.base.ad.BaseAdvertiseIdImpl;

/**
 * Used when no vendor check matches: such a device has no known identifier service, so the
 * request fails and the caller falls back to its stored or random uuid.
 */
public class DefaultAdvertiseIdImpl extends BaseAdvertiseIdImpl {

    @Override
    public String getSource() {
        return "Default";
    }

    @Override
    protected void fetchId() {
        // Fails synchronously on each call. No service is bound, so nothing needs releasing
        // afterwards.
        fail("unsupported manufacturer");
    }
}
