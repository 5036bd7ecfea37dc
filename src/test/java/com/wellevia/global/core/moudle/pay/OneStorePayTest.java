/*
 * Runs ONE store pays with the device region set to mcc 450 and no buildSettings, so the region
 * picks the pay type. openStore resets the store and server ledgers and offers gems_60 at 1200
 * KRW. JUnit runs the base class's launch, login included, before gatewayServer, which points the
 * gateway at the server. The tests cover the product list, a paid purchase, and a purchase the
 * store never approves. They also cover a purchase the server refuses, which stays owned until the
 * next pay or the next login settles it.
 */
package com.wellevia.global.core.moudle.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gaa.sdk.iap.StandInStore;
import com.wellevia.gateway.core.SdkConfig;
import com.wellevia.global.GlobalTestSupport;
import com.wellevia.global.core.IGlobalSdkAPICallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.server.PayEndpoints;
import stub.server.StubServer;

/**
 * The game's pay through the gateway SDK on ONE store (the pay type a Korean build, mcc 450,
 * picks): order on the SDK server, store purchase, receipt to the gateway server, consume.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc450")
public class OneStorePayTest extends PayTestBase {
    @Override
    protected void openStore() {
        StandInStore.reset();
        StandInStore.offer("gems_60", "1200", "KRW", "60 Gems");
        PayEndpoints.reset();
    }

    /** The gateway server knows the app's public key; the gateway's requests reach the stand-in. */
    @Before
    public void gatewayServer() throws Exception {
        // Runs after the base class's launch and login, so the gateway's key and domain are set
        // once the SDK is up but before any pay call.
        PayEndpoints.setGatewayKey(SdkConfig.getInstance().getPrivateKey());
        SdkConfig.getInstance().setDomain(StubServer.baseUrl() + PayEndpoints.GATEWAY_PATH);
    }

    @Test
    public void productListComesFromTheStore() {
        game.bridge.getProductList("[\"gems_60\"]", game.cb(IGlobalSdkAPICallback.IGetProductsCallback.class));
        assertTrue(game.await("IGetProductsCallback.onQuerySuccess").contains("productId='gems_60'"));
    }

    @Test
    public void paidPurchaseIsOrderedVerifiedAndConsumed() {
        // Marking the approved token paid lets the receipt check pass. The pay must reach both the
        // SDK's order endpoint and the gateway's receipt endpoint.
        PayEndpoints.setPaid(StandInStore.approveNextPurchase());
        addCash("g-1");
        game.await("IPayCallback.onPaySuccess");
        assertTrue(GlobalTestSupport.asked("/c/api/order/onestore/create"));
        assertTrue(GlobalTestSupport.asked(PayEndpoints.GATEWAY_PATH + "onestore/submitReceipt"));
        assertTrue(StandInStore.owned().isEmpty());
    }

    @Test
    public void purchaseTheStoreDoesNotPayIsCancelled() {
        // No purchase was approved in the store, so the pay ends in cancel and nothing is left
        // owned.
        addCash("g-1");
        game.await("IPayCallback.onPayCancel");
        assertTrue(StandInStore.owned().isEmpty());
    }

    @Test
    public void purchaseTheServerRefusesStaysOwnedUntilSettledBeforeTheNextPay() {
        // The token is approved in the store but not yet marked paid, so the server refuses it and
        // one purchase stays owned.
        String token = StandInStore.approveNextPurchase();
        addCash("g-1");
        game.await("IPayCallback.onPayFail");
        assertEquals(1, StandInStore.owned().size());

        // The token is now paid. Old callbacks are cleared and the guard is let pass, so pay g-2
        // settles the leftover; owned ends empty and the game hears success.
        PayEndpoints.setPaid(token);
        game.calls.clear();
        pause();
        addCash("g-2");
        game.await("IPayCallback.onPaySuccess");
        assertTrue(StandInStore.owned().isEmpty());
    }

    @Test
    public void leftoverPurchaseIsSettledAfterTheNextLogin() {
        String token = StandInStore.approveNextPurchase();
        addCash("g-1");
        game.await("IPayCallback.onPayFail");
        PayEndpoints.setPaid(token);
        // Logout and a fresh guest login with no new pay. The leftover is settled after login, so
        // the test only waits for the owned list to empty.
        game.bridge.logout();
        game.await("ILogoutCallback.onLogoutSuccess");
        game.bridge.guestLoginByGame();
        GlobalTestSupport.await(() -> StandInStore.owned().isEmpty());
    }
}
