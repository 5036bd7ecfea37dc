package com.wellevia.global.core.moudle.pay;

import com.wellevia.global.core.IGlobalSdkAPICallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The default build's pay: Google Play through the gateway SDK, with the real Play Billing
 * library. The host has no Play Store to bind to, so the store is unavailable (code 3) and the
 * game hears it.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayPayTest extends PayTestBase {
    @Override
    protected Map<String, String> buildSettings() {
        return Map.of();
    }

    @Override
    protected void openStore() {
    }

    @Test
    public void withoutThePlayStoreProductsAndPayFail() {
        game.bridge.getProductList("[\"gems_60\"]", game.cb(IGlobalSdkAPICallback.IGetProductsCallback.class));
        game.await("IGetProductsCallback.onQueryFail");
        pause();
        addCash("g-1");
        game.await("IPayCallback.onPayFail[3,");
    }
}
