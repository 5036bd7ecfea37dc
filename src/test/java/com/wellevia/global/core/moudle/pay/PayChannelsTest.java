package com.wellevia.global.core.moudle.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.hihonor.gamecenter.gcjointoperationsdk.GCJointOperation;
import com.hihonor.iap.sdk.StandInHonorStore;
import com.huawei.hms.iap.StandInHuaweiStore;
import com.samsung.android.sdk.iap.lib.helper.StandInGalaxyStore;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.global.base.update.config.GlobalConfigManager;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.ui.ActivityPhone;
import com.wellevia.global.core.ui.FragmentPmtSelect;
import com.wellevia.global.core.utils.DomainUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.server.PayChannelEndpoints;
import stub.server.StubServer;

/**
 * gameAddCash and getProductList as the game calls them, through the channel the app's pay type
 * picks: store purchase, receipt to the server stand-in, consume only once the server accepts.
 */
@RunWith(RobolectricTestRunner.class)
public class PayChannelsTest {
    private Activity activity;
    private final Pay pay = new Pay();

    @Before
    public void setUp() {
        DomainUtils.setDomains(Collections.singletonList(uncheckedStart()));
        PayChannelEndpoints.reset();
        StandInHuaweiStore.reset();
        StandInHuaweiStore.offer("gems_60", 990000, "USD", "60 Gems");
        StandInHonorStore.reset();
        StandInHonorStore.offer("gems_60", 990000, "USD", "60 Gems");
        StandInGalaxyStore.reset();
        StandInGalaxyStore.offer("gems_60", 0.99, "USD", "$", "60 Gems");
    }

    @After
    public void tearDown() throws Exception {
        setPayType(null);
        SdkSessionManager.getInstance().setGuestMode(false);
    }

    @Test
    public void productListComesFromTheChannelsStore() throws Exception {
        start(Constant.PAY_SAMSUNG);
        List<Product>[] products = new List[1];
        GlobalSDKGamePlatform.getInstance().getProductList(activity, new ArrayList<>(Collections.singletonList("gems_60")),
                new IGlobalSdkAPICallback.IGetProductsCallback() {
                    @Override public void onQuerySuccess(List<Product> list) { products[0] = list; }
                    @Override public void onQueryFail() { }
                });
        await(() -> products[0] != null);
        assertEquals("gems_60", products[0].get(0).getProductId());
        assertEquals("99", products[0].get(0).getPrice());
    }

    @Test
    public void huaweiPurchaseIsVerifiedOnTheServerThenConsumed() throws Exception {
        start(Constant.PAY_HUAWEI);
        PayChannelEndpoints.setPaid(StandInHuaweiStore.approveNextPurchase());
        addCash("g-1");
        Intent screen = storeScreen(StandInHuaweiStore.ACTION_PURCHASE);
        String payload = screen.getStringExtra("developerPayload");
        assertEquals("gems_60", PayChannelEndpoints.order(new JSONObject(payload).getString("orderId")).get("productId"));
        GlobalSDKGamePlatform.getInstance().onActivityResult(activity, 6002, Activity.RESULT_OK, StandInHuaweiStore.answer(screen));
        await(() -> pay.done);
        assertTrue(pay.success);
        assertEquals(0, StandInHuaweiStore.ownedCount());
    }

    @Test
    public void unpaidHuaweiPurchaseStaysOwnedAndIsSettledBeforeTheNextPay() throws Exception {
        start(Constant.PAY_HUAWEI);
        String token = StandInHuaweiStore.approveNextPurchase();
        addCash("g-1");
        Intent screen = storeScreen(StandInHuaweiStore.ACTION_PURCHASE);
        GlobalSDKGamePlatform.getInstance().onActivityResult(activity, 6002, Activity.RESULT_OK, StandInHuaweiStore.answer(screen));
        await(() -> pay.done);
        assertEquals(1101, pay.failure);
        assertEquals(1, StandInHuaweiStore.ownedCount());

        PayChannelEndpoints.setPaid(token);
        pay.done = false;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        addCash("g-2");
        await(() -> pay.done);
        assertTrue(pay.success);
        assertEquals(0, StandInHuaweiStore.ownedCount());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void huaweiPurchaseTheUserCancelsIsReportedCancelled() throws Exception {
        start(Constant.PAY_HUAWEI);
        addCash("g-1");
        Intent screen = storeScreen(StandInHuaweiStore.ACTION_PURCHASE);
        GlobalSDKGamePlatform.getInstance().onActivityResult(activity, 6002, Activity.RESULT_OK, StandInHuaweiStore.answer(screen));
        await(() -> pay.done);
        assertTrue(pay.cancelled);
        assertEquals(0, StandInHuaweiStore.ownedCount());
    }

    @Test
    public void honorPurchaseIsVerifiedOnTheServerThenConsumed() throws Exception {
        start(Constant.PAY_HONOR);
        shadowOf(activity.getPackageManager()).installPackage(packageInfo(GCJointOperation.SERVICE_PACKAGE));
        PayChannelEndpoints.setPaid(StandInHonorStore.approveNextPurchase());
        addCash("g-1");
        Intent screen = storeScreen(StandInHonorStore.ACTION_PAY);
        Object[] answer = StandInHonorStore.answer(screen);
        GlobalSDKGamePlatform.getInstance().onActivityResult(activity, 1001, (Integer) answer[0], (Intent) answer[1]);
        await(() -> pay.done);
        assertTrue(pay.success);
        assertEquals(0, StandInHonorStore.ownedCount());
    }

    @Test
    public void samsungPaymentIsVerifiedThenConsumedAndAnUnapprovedOneCancelled() throws Exception {
        start(Constant.PAY_SAMSUNG);
        PayChannelEndpoints.setPaid(StandInGalaxyStore.approveNextPayment());
        addCash("g-1");
        await(() -> pay.done);
        assertTrue(pay.success);
        assertEquals(0, StandInGalaxyStore.ownedCount());

        pay.done = false;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        addCash("g-2");
        await(() -> pay.done);
        assertTrue(pay.cancelled);
    }

    @Test
    public void webPayOpensThePaySelectScreen() throws Exception {
        start(Constant.PAY_GOOGLE);
        SdkSessionManager.getInstance().setGuestMode(true);
        addCash("g-1");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityPhone.class.getName(), started.getComponent().getClassName());
        assertEquals(FragmentPmtSelect.class, started.getSerializableExtra("fragmentClazz"));
    }

    private void addCash(String gameOrderId) {
        pay.reset();
        GlobalSDKGamePlatform.getInstance().gameAddCash(activity, "gems_60", gameOrderId, "role-1", "server-1", "", "", pay);
    }

    /** The store screen the channel opened for a result. */
    private Intent storeScreen(String action) {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null
                && action.equals(started[0].intent.getAction()));
        return started[0].intent;
    }

    /** The game's launch with the app's pay type, initSdk, then a guest login. */
    private void start(int payType) throws Exception {
        setPayType(String.valueOf(payType));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] loggedIn = new boolean[1];
        boolean[] initialized = new boolean[1];
        GlobalSDKGamePlatform.getInstance().initSdk(activity, () -> initialized[0] = true, new IGlobalSdkAPICallback.ILoginCallback() {
            @Override public void onLoginSuccess(String userId, String token, String guestAccount) { loggedIn[0] = true; }
            @Override public void onLoginFail(int code, String message, String openId) { }
            @Override public void onLoginCancel() { }
            @Override public void onDisagreePrivacy() { }
        }, null);
        await(() -> initialized[0]);
        GlobalSDKGamePlatform.getInstance().guestLoginByGame(activity);
        await(() -> loggedIn[0]);
    }

    /**
     * The app's config entry gateway_pay_type (as an app config for the app id would set it);
     * null drops the app config again.
     */
    private static void setPayType(String payType) throws Exception {
        GlobalConfigManager manager = GlobalConfigManager.getInstance();
        Field appId = GlobalConfigManager.class.getDeclaredField("appId");
        Field repository = GlobalConfigManager.class.getDeclaredField("repository");
        appId.setAccessible(true);
        repository.setAccessible(true);
        if (payType == null) {
            appId.set(manager, null);
            repository.set(manager, null);
            return;
        }
        Class<?> type = Class.forName("com.wellevia.global.base.update.config.ConfigRepository");
        java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object values = constructor.newInstance();
        Method addStrings = type.getDeclaredMethod("addStrings", Map.class);
        addStrings.setAccessible(true);
        addStrings.invoke(values, Collections.singletonMap("gateway_pay_type", payType));
        repository.set(manager, values);
        appId.set(manager, "pay-test");
    }

    private static android.content.pm.PackageInfo packageInfo(String packageName) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        return info;
    }

    private static String uncheckedStart() {
        try {
            return StubServer.start();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static final class Pay implements IGlobalSdkAPICallback.IPayCallback {
        boolean done;
        boolean success;
        boolean cancelled;
        int failure;

        void reset() {
            done = success = cancelled = false;
            failure = 0;
        }

        @Override public void onPaySuccess() { success = done = true; }
        @Override public void onPayFail(int errorCode, String errorMsg) { failure = errorCode; done = true; }
        @Override public void onPayCancel() { cancelled = done = true; }
    }
}
