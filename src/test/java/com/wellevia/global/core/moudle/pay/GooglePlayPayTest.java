package com.wellevia.global.core.moudle.pay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.wellevia.global.GlobalTestSupport;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.ui.ActivityPhone;
import com.wellevia.global.core.ui.FragmentPmtSelect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import stub.server.PayChannelEndpoints;

/**
 * The default build's pay: Google Play through the gateway SDK, with the real Play Billing
 * library. The host has no Play Store to bind to, so the store is unavailable (code 3) and the
 * game hears it. A guest whose app pays on the web chooses on the pay-select screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayPayTest extends PayTestBase {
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

    @Test
    public void withWebPayTheGamesPayOpensThePaySelectScreen() {
        PayChannelEndpoints.setWebPay("100002");
        game.calls.clear();
        game.init();
        addCash("g-1");
        Intent screen = GlobalTestSupport.nextStarted();
        assertEquals(ActivityPhone.class.getName(), screen.getComponent().getClassName());
        assertEquals(FragmentPmtSelect.class, screen.getSerializableExtra("fragmentClazz"));
    }
}
