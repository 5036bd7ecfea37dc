package com.wellevia.framework.base.ad.manufacturer.impl;

import com.wellevia.framework.base.ad.BaseAdvertiseIdImpl;

/**
 * Advertise id of the first vendor. That vendor's identifier service (its package, action and
 * binder interface) is not named in this tree, so the request reports a failure.
 */
public class FirstVendorAdvertiseIdImpl extends BaseAdvertiseIdImpl {

    @Override
    public String getSource() {
        return "FirstVendor";
    }

    @Override
    protected void fetchId() {
        // Fails at once without binding any service, so every request through this impl ends in
        // failure.
        fail("identifier service unknown");
    }
}
