package com.wellevia.global.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.wellevia.component.dl.DLComponentActivity;
import com.wellevia.global.bridge.manager.InternalCache;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.cdk.ui.ActivateCodeActivity;
import com.wellevia.global.core.utils.DomainUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.GlobalEndpoints;
import stub.server.StubServer;

/** The game's launch and the bridge calls of the Global SDK's start, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GlobalStartTest {
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private GlobalSDKUnityBridgeGame bridge;
    private Activity activity;

    @Before
    public void launch() throws Exception {
        StubServer.setDown(false);
        DomainUtils.setDomains(Collections.singletonList(StubServer.start()));
        activity = Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        bridge = GlobalSDKUnityBridgeGame.getInstance();
        bridge.mActivity = activity;
    }

    /** A callback that notes each call it gets as "Type.method[args]". */
    @SuppressWarnings("unchecked")
    private <T> T cb(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : "cb";
            }
            calls.add(type.getSimpleName() + "." + m.getName() + Arrays.toString(args));
            return null;
        });
    }

    private String await(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            for (String call : calls) {
                if (call.startsWith(prefix)) {
                    return call;
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(prefix + " not among " + calls);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private void init() throws InterruptedException {
        bridge.registerLoginCallback(cb(IGlobalSdkAPICallback.ILoginCallback.class));
        bridge.registerLogoutCallback(cb(IGlobalSdkAPICallback.ILogoutCallback.class));
        bridge.setConfigAppID("100002");
        bridge.initSdk(cb(IGlobalSdkAPICallback.IInitCallback.class));
        await("IInitCallback.finish");
    }

    private String login() throws InterruptedException {
        init();
        bridge.guestLoginByGame();
        return await("ILoginCallback.onLoginSuccess").split("[\\[,]")[1];
    }

    private static boolean asked(String path) {
        return StubServer.received().stream().anyMatch(r -> r.path.equals(path));
    }

    @Test
    public void initFinishesWithTheConfigOfTheAppIdFromTheServerAndFromItsCacheWhenTheServerIsDown() throws Exception {
        init();
        assertTrue(asked("/c/api/config/getV2"));
        // app 100002's config puts the game in review mode
        assertTrue(bridge.examinStatus());
        calls.clear();
        StubServer.setDown(true);
        bridge.initSdk(cb(IGlobalSdkAPICallback.IInitCallback.class));
        await("IInitCallback.finish");
        assertTrue(bridge.examinStatus());
    }

    @Test
    public void initRefusesWithoutTheCallbacks() {
        InternalCache.getInstance().setLoginCallback(null);
        assertThrows(IllegalStateException.class, () -> bridge.initSdk(cb(IGlobalSdkAPICallback.IInitCallback.class)));
    }

    @Test
    public void userInfoAndLogout() throws Exception {
        String uid = login();
        assertEquals(uid, new JSONObject(bridge.getUserInfo()).getString("uid"));
        bridge.logout();
        await("ILogoutCallback.onLogoutSuccess");
        assertTrue(asked("/c/api/user/token/delete"));
    }

    @Test
    public void languagesIdsAndDeviceInfo() throws Exception {
        init();
        bridge.setLanguage("ko");
        assertTrue(bridge.getLocalLanguages(), bridge.getLocalLanguages().contains("ko"));
        JSONObject ids = new JSONObject(bridge.getDFUniqueIDs());
        assertNotEquals("", ids.getString("ndid"));
        assertNotEquals("", new JSONObject(bridge.getDeviceInfo()).getString("ndid"));
    }

    @Test
    public void locationTranslationAndAnnouncements() throws Exception {
        GlobalEndpoints.announce(1, "Maintenance", "Servers restart at 04:00");
        init();
        bridge.getUserLocationInfo(cb(IGlobalSdkAPICallback.IGetUserLocationInfoCallback.class));
        assertTrue(await("IGetUserLocationInfoCallback.onFinish").contains("ip=127.0.0.1"));
        bridge.translateBySdk("good morning", "ko", cb(IGlobalSdkAPICallback.ITranslateCallback.class));
        assertEquals("ITranslateCallback.onSuccess[[ko] good morning]", await("ITranslateCallback"));
        bridge.announcementBeforeLogin(1, cb(IGlobalSdkAPICallback.ICommonCallBack.class));
        assertTrue(await("ICommonCallBack").contains("Servers restart at 04:00"));
    }

    @Test
    public void rolesAndRedeemCode() throws Exception {
        GlobalEndpoints.addRedeemCode("GIFT2026");
        String uid = login();
        bridge.getRoles("7", cb(IGlobalSdkAPICallback.ICommonCallBack.class));
        assertTrue(await("ICommonCallBack.onSuccess").contains(uid + "-7"));
        calls.clear();
        bridge.redeemCodeVerify("role-7", "1", "0", "7", "GIFT2026", "", cb(IGlobalSdkAPICallback.ICommonCallBack.class));
        await("ICommonCallBack.onSuccess");
        calls.clear();
        bridge.redeemCodeVerify("role-7", "1", "0", "7", "GIFT2026", "", cb(IGlobalSdkAPICallback.ICommonCallBack.class));
        await("ICommonCallBack.onFail");
    }

    @Test
    public void cdkActivationOpensActivateCodeActivity() throws Exception {
        GlobalEndpoints.addCdk("CDK-0001");
        login();
        bridge.loginByCDKey("CDK-0001", cb(IGlobalSdkAPICallback.IActivateCodeCallback.class));
        Intent started;
        long end = System.currentTimeMillis() + 15_000;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null) {
            assertTrue("nothing started", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(ActivateCodeActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void platformDeeplinkAdditionalDataAndBrightness() throws Exception {
        init();
        bridge.getPlatform(cb(IGlobalSdkAPICallback.ICommonCallBack.class));
        assertEquals("ICommonCallBack.onSuccess[global]", await("ICommonCallBack"));
        bridge.setAdditionalData("{\"level\":\"7\"}");
        bridge.setScreenBrightness(0.3f);
        assertEquals(0.3f, bridge.getScreenBrightness(), 0.001f);
        Robolectric.buildActivity(DLComponentActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("wpcom.wellevia.sdk://event/open?eventName=gift"))).setup();
        assertEquals("gift", new JSONObject(bridge.getDeeplinkData("event/open", true)).getString("eventName"));
        assertEquals("", bridge.getDeeplinkData("event/open", false));
    }
}
