/*
 * Runs a paid AppGallery purchase end to end. buildSettings switches the pay type to Huawei, and
 * openStore clears the ledger, offers gems_60 and marks the store app installed. The test approves
 * the next purchase and marks its token paid on the server. It plays the store screen and checks
 * the purchase was consumed.
 */
package com.wellevia.global.core.moudle.pay;

import static org.junit.Assert.assertEquals;

import com.huawei.hms.iap.StandInHuaweiStore;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.login.SignInChannelsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stub.server.PayChannelEndpoints;

/** The game's pay on an AppGallery build: the store's purchase screen, receipt to the SDK server, consume. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiPayTest extends PayTestBase {
    @Override
    protected Map<String, String> buildSettings() {
        return Map.of("gateway_pay_type", String.valueOf(Constant.PAY_HUAWEI));
    }

    @Override
    protected void openStore() throws Exception {
        // Reset first so an earlier test's owned purchases don't change the count at the end.
        StandInHuaweiStore.LEDGER.reset();
        StandInHuaweiStore.offer("gems_60", "60 Gems", "USD", 990000);
        SignInChannelsTest.installed(StandInHuaweiStore.STORE_PACKAGE);
    }

    @Test
    public void paidPurchaseIsVerifiedOnTheServerThenConsumed() throws Exception {
        // The approved token is marked paid on the server, so verification of the receipt
        // succeeds.
        PayChannelEndpoints.setPaid(StandInHuaweiStore.LEDGER.approveNextPurchase());
        addCash("g-1");
        // The channel opens the store screen for a result. onPaySuccess is awaited only after
        // openStoreScreen hands that screen's answer back to the game.
        openStoreScreen();
        game.await("IPayCallback.onPaySuccess");
        assertEquals(0, StandInHuaweiStore.LEDGER.ownedCount());
    }
}
