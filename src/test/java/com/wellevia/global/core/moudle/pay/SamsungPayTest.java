package com.wellevia.global.core.moudle.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.android.sdk.iap.lib.helper.StandInGalaxyStore;
import com.wellevia.global.GlobalTestSupport;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.common.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stub.server.PayChannelEndpoints;

/** The game's pay on a Galaxy Store build: payment, receipt to the SDK server, consume. */
@RunWith(RobolectricTestRunner.class)
public class SamsungPayTest extends PayTestBase {
    @Override
    protected Map<String, String> buildSettings() {
        return Map.of("gateway_pay_type", String.valueOf(Constant.PAY_SAMSUNG));
    }

    @Override
    protected void openStore() {
        StandInGalaxyStore.reset();
        StandInGalaxyStore.offer("gems_60", 0.99, "USD", "$", "60 Gems");
    }

    @Test
    public void paidPaymentIsVerifiedThenConsumedAndPricesComeInMinorUnits() {
        game.bridge.getProductList("[\"gems_60\"]", game.cb(IGlobalSdkAPICallback.IGetProductsCallback.class));
        assertTrue(game.await("IGetProductsCallback.onQuerySuccess").contains("price='99'"));
        PayChannelEndpoints.setPaid(StandInGalaxyStore.approveNextPayment());
        pause();
        addCash("g-1");
        game.await("IPayCallback.onPaySuccess");
        assertTrue(GlobalTestSupport.asked("/c/api/order/samsung/submit/inAppPurchaseData"));
        assertEquals(0, StandInGalaxyStore.ownedCount());
    }
}
