/*
 * Runs a paid RuStore purchase. buildSettings sets the RuStore pay type and the ru_deeplink_scheme
 * entry, and openStore resets the store and offers gems_60 at 99 RUB. The test checks the receipt
 * reached the SDK's rustore endpoint and no purchase was left behind.
 */
package com.wellevia.global.core.moudle.pay;

import static org.junit.Assert.assertTrue;

import com.wellevia.global.GlobalTestSupport;
import com.wellevia.global.core.common.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import ru.rustore.sdk.billingclient.StandInRuStore;
import stub.server.PayChannelEndpoints;

/** The game's pay on a RuStore build: the payment sheet, receipt to the SDK server, confirm. */
@RunWith(RobolectricTestRunner.class)
public class RuStorePayTest extends PayTestBase {
    @Override
    protected Map<String, String> buildSettings() {
        return Map.of("gateway_pay_type", String.valueOf(Constant.PAY_RUSTORE), "ru_deeplink_scheme", "wvpay");
    }

    @Override
    protected void openStore() {
        StandInRuStore.reset();
        StandInRuStore.offer("gems_60", 99, "RUB", "60 Gems");
    }

    @Test
    public void paidPurchaseIsVerifiedOnTheServerThenConfirmed() {
        // The approved purchase is marked paid so the receipt check succeeds. An empty purchases
        // list afterwards shows the confirm step ran.
        PayChannelEndpoints.setPaid(StandInRuStore.approveNextPurchase());
        addCash("g-1");
        game.await("IPayCallback.onPaySuccess");
        assertTrue(GlobalTestSupport.asked("/c/api/order/rustore/submit/receipt"));
        assertTrue(StandInRuStore.purchases().isEmpty());
    }
}
