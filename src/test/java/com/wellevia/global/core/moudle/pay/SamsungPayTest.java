/*
 * Runs a paid Galaxy Store payment. buildSettings picks the Samsung pay type and openStore offers
 * gems_60 at 0.99 USD. The one test queries products, pays, and waits for the server's order
 * confirm to reach the attribution log. pause sits between the query and the pay so the rapid-tap
 * guard lets the pay through.
 */
package com.wellevia.global.core.moudle.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.samsung.android.sdk.iap.lib.helper.StandInGalaxyStore;
import com.tiktok.TikTokBusinessSdk;
import com.wellevia.global.GlobalTestSupport;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.common.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stub.server.PayChannelEndpoints;

/** The game's pay on a Galaxy Store build: payment, receipt to the SDK server, consume, order confirm. */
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
        // The store offers 0.99 USD and the SDK reports price 99, the same amount in cents.
        assertTrue(game.await("IGetProductsCallback.onQuerySuccess").contains("price='99'"));
        PayChannelEndpoints.setPaid(StandInGalaxyStore.approveNextPayment());
        pause();
        addCash("g-1");
        game.await("IPayCallback.onPaySuccess");
        assertTrue(GlobalTestSupport.asked("/c/api/order/samsung/submit/inAppPurchaseData"));
        // Zero owned shows the consume ran after the receipt went to the SDK's samsung endpoint.
        assertEquals(0, StandInGalaxyStore.ownedCount());
        // the server confirms the order; its answer writes the attribution logs, and nothing shows
        GlobalTestSupport.await(() -> TikTokBusinessSdk.trackedEvents().stream().anyMatch(event ->
                event.getEventName().equals("Purchase") && event.getProperties().get("description").toString().contains("g-1")));
        // Checked last, after the confirm, so a toast from any step of the flow would be caught
        // here.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
