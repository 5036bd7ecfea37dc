/*
 * Runs GWSdkPlatform's product query, purchase and consume flows against StandInStore and the
 * PayEndpoints of StubServer. Each test gets a fresh RSA key pair, whose public half goes to the
 * endpoints and whose private half goes into InitParam, one offered product gems_60 at 1200 KRW,
 * and an initialised platform. A purchase counts as paid only once PayEndpoints.setPaid receives
 * the token from approveNextPurchase. The tests check that purchases the server has not accepted
 * stay owned in the store and are consumed only after it accepts them, including after login. One
 * Result collects every callback, and await polls it.
 */
package com.wellevia.gateway.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.gaa.sdk.iap.StandInStore;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.bean.param.InitParam;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.PayEndpoints;
import stub.server.StubServer;

/** The gateway pay SDK on ONE store (mcc 450 builds pay there) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc450")
public class GWSdkPlatformTest {
    private Activity activity;
    /**
     * Shared by every call in a test; its fields are volatile because await reads them while
     * callbacks may set them from other threads.
     */
    private final Result result = new Result();

    @Before
    public void setUp() throws Exception {
        String base = StubServer.start();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        // The public key goes to PayEndpoints, and the matching private key's encoded form is
        // passed Base64 without line wraps as the SDK's private key.
        KeyPair key = generator.generateKeyPair();
        // The endpoints and the store are reset here and again in tearDown, so purchases and paid
        // tokens never carry from one test into the next.
        PayEndpoints.reset();
        PayEndpoints.setGatewayKey(key.getPublic());
        StandInStore.reset();
        StandInStore.offer("gems_60", "1200", "KRW", "60 Gems");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        InitParam param = new InitParam.Builder()
                .setAppId(7)
                .setDeviceId("device-1")
                .setDomain(base + PayEndpoints.GATEWAY_PATH)
                .setPrivateKey(Base64.encodeToString(key.getPrivate().getEncoded(), Base64.NO_WRAP))
                .setDfgaParam(new InitParam.DfgaParam("ad", "af", 1, "android", 1, base + "/dfga/", new String[]{base + "/logx/"}))
                .build();
        GWSdkPlatform.getInstance().init(activity, param);
        // Idling after init lets any main-thread work queued by init run before a test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        StandInStore.reset();
        PayEndpoints.reset();
    }

    @Test
    public void productListComesFromTheStoreAndAnEmptyRequestFails() {
        // products is set only on success; the test waits for it, then checks the price and the
        // currency-prefixed symbol price, KRW plus 1200 giving KRW1200.
        GWSdkPlatform.getInstance().getPurchaseProducts(activity, Collections.singletonList("gems_60"), false, result);
        await(() -> result.products != null);
        Product product = result.products.get(0);
        assertEquals("gems_60", product.getProductId());
        assertEquals("1200", product.getPrice());
        assertEquals("KRW1200", product.getSymbolPrice());

        // An empty id list fails with 40002, and the check follows the call with no wait, so the
        // failure must be reported before the call returns.
        GWSdkPlatform.getInstance().getPurchaseProducts(activity, Collections.emptyList(), false, result);
        assertEquals(Integer.valueOf(40002), result.queryFailure);
    }

    @Test
    public void paidPurchaseIsVerifiedThenConsumed() throws Exception {
        // The store approves the next purchase and the server marks its token paid, so the flow
        // verifies the receipt and consumes the purchase; the submitted orderId JSON carries the
        // game order GW-1 as psSubmitOrderId.
        PayEndpoints.setPaid(StandInStore.approveNextPurchase());
        GWSdkPlatform.getInstance().doSdkPay(activity, "gems_60", "uid-1", "GW-1", result);
        await(() -> result.paid != null);
        assertEquals("gems_60", new JSONObject(result.paid.getReceipt()).getString("productId"));
        assertTrue(StandInStore.owned().isEmpty());
        StubServer.Request submit = last("onestore/submitReceipt");
        assertEquals("GW-1", new JSONObject(submit.form().get("orderId")).getString("psSubmitOrderId"));
    }

    @Test
    public void purchaseNotApprovedByTheStoreIsCancelled() {
        // Without approveNextPurchase the store does not approve, so pay ends in onPayCancel and
        // no receipt is submitted.
        GWSdkPlatform.getInstance().doSdkPay(activity, "gems_60", "uid-1", "GW-2", result);
        await(() -> result.cancelled);
        assertNull(last("onestore/submitReceipt"));
    }

    @Test
    public void unpaidPurchaseStaysOwnedUntilTheServerAcceptsIt() {
        // The store approves but the server has not yet been told the token is paid, so pay fails
        // with 40001 and the purchase stays owned. consumeBeforePay then fails and leaves it owned
        // too, and only after setPaid does a second consumeBeforePay consume it.
        String token = StandInStore.approveNextPurchase();
        GWSdkPlatform.getInstance().doSdkPay(activity, "gems_60", "uid-1", "GW-3", result);
        await(() -> result.payFailure != null);
        assertEquals(Integer.valueOf(40001), result.payFailure);
        assertEquals(1, StandInStore.owned().size());

        GWSdkPlatform.getInstance().consumeBeforePay(activity, "gems_60", "uid-1", result);
        await(() -> result.consumeFailure != null);
        assertEquals(1, StandInStore.owned().size());

        PayEndpoints.setPaid(token);
        GWSdkPlatform.getInstance().consumeBeforePay(activity, "gems_60", "uid-1", result);
        await(() -> result.consumed);
        assertTrue(StandInStore.owned().isEmpty());
    }

    @Test
    public void leftoverPurchaseIsSettledAfterLogin() {
        // The same unpaid failure as above; once the server accepts the token, loginSuccessConsume
        // for the same uid settles the leftover purchase until the store owns nothing.
        String token = StandInStore.approveNextPurchase();
        GWSdkPlatform.getInstance().doSdkPay(activity, "gems_60", "uid-1", "GW-5", result);
        await(() -> result.payFailure != null);
        PayEndpoints.setPaid(token);
        GWSdkPlatform.getInstance().loginSuccessConsume(activity, "uid-1");
        await(() -> StandInStore.owned().isEmpty());
    }

    /**
     * The mcc310 qualifier overrides the class's mcc450, so pay goes through Google Play; with no
     * Play Store present the flow fails with state code 3.
     */
    @Test
    @Config(qualifiers = "mcc310")
    public void googlePlayPayFailsWithoutThePlayStore() {
        GWSdkPlatform.getInstance().doSdkPay(activity, "gems_60", "uid-1", "GW-4", result);
        await(() -> result.payFailure != null || result.cancelled);
        assertEquals(Integer.valueOf(3), result.payFailure);
    }

    /**
     * Returns the last received request whose path ends with the given suffix, or null if there is
     * none, so a repeated submit is judged by its latest form.
     */
    private static StubServer.Request last(String path) {
        StubServer.Request found = null;
        for (StubServer.Request r : StubServer.received()) {
            if (r.path.endsWith(path)) {
                found = r;
            }
        }
        return found;
    }

    /**
     * Polls every 10 ms, idling the main looper each round so callbacks posted there run; fails
     * with 'timed out' after ten seconds, and an interruption becomes an AssertionError.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static final class Result implements IGWSdkAPICallback.ISdkPayCallback,
            IGWSdkAPICallback.ISdkSkuDetailsCallback, IGWSdkAPICallback.ISdkConsumeCallback {
        volatile List<Product> products;
        volatile Integer queryFailure;
        volatile PurchaseInfo paid;
        volatile Integer payFailure;
        volatile boolean cancelled;
        volatile boolean consumed;
        volatile Integer consumeFailure;

        @Override public void onQuerySuccess(List<Product> list) { products = list; }
        @Override public void onQueryFailure(int errorCode) { queryFailure = errorCode; }
        @Override public void onPaySuccess(String sdkOrderId, PurchaseInfo purchaseInfo) { paid = purchaseInfo; }
        @Override public void onPayFailure(int stateCode) { payFailure = stateCode; }
        @Override public void onPayCancel() { cancelled = true; }
        @Override public void onConsumeSuccess() { consumed = true; }
        @Override public void onConsumeFailure(int stateCode) { consumeFailure = stateCode; }
        /**
         * No test waits on this outcome, so it sets nothing.
         */
        @Override public void onNoConsume() { }
    }
}
