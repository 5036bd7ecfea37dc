/*
 * Runs a paid Honor purchase end to end. buildSettings switches the pay type to Honor. openStore
 * clears the ledger, offers gems_60 and marks the game-center service and the store app installed.
 * The test approves the next purchase and tells the server its token is paid. It then plays the
 * store screen and checks the purchase was consumed.
 */
package com.wellevia.global.core.moudle.pay;

import static org.junit.Assert.assertEquals;

import com.hihonor.gamecenter.gcjointoperationsdk.GCJointOperation;
import com.hihonor.iap.sdk.StandInHonorStore;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.login.SignInChannelsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stub.server.PayChannelEndpoints;

/** The game's pay on an Honor build: the store's pay screen, receipt to the SDK server, consume. */
@RunWith(RobolectricTestRunner.class)
public class HonorPayTest extends PayTestBase {
    @Override
    protected Map<String, String> buildSettings() {
        return Map.of("gateway_pay_type", String.valueOf(Constant.PAY_HONOR));
    }

    @Override
    protected void openStore() throws Exception {
        // Reset first so purchases owned from an earlier test are not counted. Both packages are
        // marked installed because the channel needs them on the phone.
        StandInHonorStore.LEDGER.reset();
        StandInHonorStore.offer("gems_60", "60 Gems", "USD", 990000);
        SignInChannelsTest.installed(GCJointOperation.SERVICE_PACKAGE);
        SignInChannelsTest.installed(StandInHonorStore.STORE_PACKAGE);
    }

    @Test
    public void paidPurchaseIsVerifiedOnTheServerThenConsumed() throws Exception {
        // The token approveNextPurchase returns is the one the server will treat as paid, so the
        // receipt check passes.
        PayChannelEndpoints.setPaid(StandInHonorStore.LEDGER.approveNextPurchase());
        addCash("g-1");
        openStoreScreen();
        game.await("IPayCallback.onPaySuccess");
        // Zero owned shows the consume ran after the server verified the receipt.
        assertEquals(0, StandInHonorStore.LEDGER.ownedCount());
    }
}
