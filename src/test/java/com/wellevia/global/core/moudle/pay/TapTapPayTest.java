/*
 * Runs a paid TapTap purchase. buildSettings picks the TapTap pay type and openStore resets the
 * store and offers gems_60 in CNY. The test marks the approved purchase paid and pays. It then
 * checks the order reached the SDK's taptap receipt endpoint and the purchase was finished.
 */
package com.wellevia.global.core.moudle.pay;

import static org.junit.Assert.assertTrue;

import com.taptap.payment.iap.api.StandInTapStore;
import com.wellevia.global.GlobalTestSupport;
import com.wellevia.global.core.common.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stub.server.PayChannelEndpoints;

/** The game's pay on a TapTap build: the purchase sheet, the order to the SDK server, finish. */
@RunWith(RobolectricTestRunner.class)
public class TapTapPayTest extends PayTestBase {
    @Override
    protected Map<String, String> buildSettings() {
        return Map.of("gateway_pay_type", String.valueOf(Constant.PAY_TAPTAP));
    }

    @Override
    protected void openStore() {
        StandInTapStore.reset();
        StandInTapStore.offer("gems_60", 6_000_000, "CNY", "60 Gems");
    }

    @Test
    public void paidPurchaseIsReportedToTheServerThenFinished() {
        // The approved purchase's id is marked paid on the server, so the receipt submitted after
        // the purchase sheet is accepted.
        PayChannelEndpoints.setPaid(StandInTapStore.approveNextPurchase());
        addCash("g-1");
        game.await("IPayCallback.onPaySuccess");
        assertTrue(GlobalTestSupport.asked("/c/api/order/taptap/submit/receipt"));
        // An empty unfinished list shows the SDK finished the purchase after the server accepted
        // it.
        assertTrue(StandInTapStore.unfinished().isEmpty());
    }
}
