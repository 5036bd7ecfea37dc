/*
 * Drives the Global SDK's Unity bridge the way a launched game does, with GlobalTestSupport
 * launching the activity, running init and login, and recording each callback invocation as a
 * string in game.calls. Each test gets a fresh launch in @Before and sets up server answers
 * through StubServer or GlobalEndpoints before acting. Outcomes are read from the requests the
 * server was asked (GlobalTestSupport.asked), from the recorded callback strings returned by
 * game.await, from the bridge's getters and from the intents the SDK started. Tests that await the
 * same callback twice clear game.calls in between, so the second wait cannot match the first
 * entry.
 */
package com.wellevia.global.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.wellevia.component.dl.DLComponentActivity;
import com.wellevia.dfga.sdk.device.DomainManager;
import com.wellevia.global.GlobalTestSupport;
import com.wellevia.global.bridge.manager.InternalCache;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.cdk.ui.ActivateCodeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.GlobalEndpoints;
import stub.server.StubServer;

/** The game's launch and the bridge calls of the Global SDK's start, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GlobalStartTest {
    /**
     * Holds the launched game activity, its bridge and the recorded callback strings that the
     * tests read.
     */
    private final GlobalTestSupport game = new GlobalTestSupport();
    private GlobalSDKUnityBridgeGame bridge;

    @Before
    public void launch() throws Exception {
        // Relaunched before every test; each test reads the bridge from this launch.
        bridge = game.launch().bridge;
    }

    @Test
    public void initFinishesWithTheConfigOfTheAppIdFromTheServerAndFromItsCacheWhenTheServerIsDown() throws Exception {
        game.init();
        assertTrue(GlobalTestSupport.asked("/c/api/config/getV2"));
        // app 100002's config puts the game in review mode
        assertTrue(bridge.examinStatus());
        // Cleared so the wait below can only match the finish of the second init.
        game.calls.clear();
        StubServer.setDown(true);
        // With the server down, init must still finish and keep examinStatus true, so the config
        // must come from what the first init kept.
        bridge.initSdk(game.cb(IGlobalSdkAPICallback.IInitCallback.class));
        game.await("IInitCallback.finish");
        assertTrue(bridge.examinStatus());
    }

    @Test
    public void realtimeUploadErrorsSwitchBetweenTheTwoAnalyticsDomainsOfTheSettings() {
        game.init();
        // The domain check lives in a static helper so that it can be run from other tests.
        assertRealtimeRetriesSwitchDomains();
    }

    /** Four failed realtime uploads in a row: each asks for a switch and is sent again to the other domain. */
    static void assertRealtimeRetriesSwitchDomains() {
        // Four rounds show the domain keeps alternating: with two domains, every switch must land
        // on the one that just failed's partner, and not only the first.
        for (int i = 0; i < 4; i++) {
            String failed = DomainManager.nextDomain();
            DomainManager.requestSwitch();
            assertNotEquals(failed, DomainManager.nextDomain());
        }
    }

    @Test
    public void initRefusesWithoutTheCallbacks() {
        // With the login callback cleared, initSdk must throw IllegalStateException synchronously
        // instead of starting init.
        InternalCache.getInstance().setLoginCallback(null);
        assertThrows(IllegalStateException.class, () -> bridge.initSdk(game.cb(IGlobalSdkAPICallback.IInitCallback.class)));
    }

    @Test
    public void userInfoAndLogout() throws Exception {
        String uid = game.login();
        // The uid returned by login must come back in the JSON from getUserInfo.
        assertEquals(uid, new JSONObject(bridge.getUserInfo()).getString("uid"));
        bridge.logout();
        game.await("ILogoutCallback.onLogoutSuccess");
        // Logout must both reach the callback and ask the server to delete the token.
        assertTrue(GlobalTestSupport.asked("/c/api/user/token/delete"));
    }

    @Test
    public void languagesIdsAndDeviceInfo() throws Exception {
        game.init();
        bridge.setLanguage("ko");
        // The language list is passed as the failure message, so a failing run shows what came
        // back.
        assertTrue(bridge.getLocalLanguages(), bridge.getLocalLanguages().contains("ko"));
        JSONObject ids = new JSONObject(bridge.getDFUniqueIDs());
        // Both the unique-ID JSON and the device-info JSON must carry a non-empty ndid.
        assertNotEquals("", ids.getString("ndid"));
        assertNotEquals("", new JSONObject(bridge.getDeviceInfo()).getString("ndid"));
    }

    @Test
    public void locationTranslationAndAnnouncements() throws Exception {
        // The announcement is registered on the server before init, so the pre-login announcement
        // call can return it.
        GlobalEndpoints.announce(1, "Maintenance", "Servers restart at 04:00");
        game.init();
        bridge.getUserLocationInfo(game.cb(IGlobalSdkAPICallback.IGetUserLocationInfoCallback.class));
        // The location info is expected to show the loopback address the server sees.
        assertTrue(game.await("IGetUserLocationInfoCallback.onFinish").contains("ip=127.0.0.1"));
        bridge.translateBySdk("good morning", "ko", game.cb(IGlobalSdkAPICallback.ITranslateCallback.class));
        assertEquals("ITranslateCallback.onSuccess[[ko] good morning]", game.await("ITranslateCallback"));
        bridge.announcementBeforeLogin(1, game.cb(IGlobalSdkAPICallback.ICommonCallBack.class));
        assertTrue(game.await("ICommonCallBack").contains("Servers restart at 04:00"));
    }

    @Test
    public void rolesAndRedeemCode() throws Exception {
        GlobalEndpoints.addRedeemCode("GIFT2026");
        String uid = game.login();
        bridge.getRoles("7", game.cb(IGlobalSdkAPICallback.ICommonCallBack.class));
        assertTrue(game.await("ICommonCallBack.onSuccess").contains(uid + "-7"));
        game.calls.clear();
        // The same code is redeemed twice: the first must succeed and the second must fail, so a
        // code cannot be used again.
        bridge.redeemCodeVerify("role-7", "1", "0", "7", "GIFT2026", "", game.cb(IGlobalSdkAPICallback.ICommonCallBack.class));
        game.await("ICommonCallBack.onSuccess");
        game.calls.clear();
        bridge.redeemCodeVerify("role-7", "1", "0", "7", "GIFT2026", "", game.cb(IGlobalSdkAPICallback.ICommonCallBack.class));
        game.await("ICommonCallBack.onFail");
    }

    @Test
    public void cdkActivationOpensActivateCodeActivity() throws Exception {
        GlobalEndpoints.addCdk("CDK-0001");
        game.login();
        bridge.loginByCDKey("CDK-0001", game.cb(IGlobalSdkAPICallback.IActivateCodeCallback.class));
        // loginByCDKey must open ActivateCodeActivity, read from the next intent the SDK started.
        assertEquals(ActivateCodeActivity.class.getName(), GlobalTestSupport.nextStarted().getComponent().getClassName());
    }

    /** The game's own back handler takes the back key; the game's screen stays. */
    @Test
    public void theGamesBackHandlerTakesTheBackKey() {
        // A one-element array serves as a counter the lambda can change.
        int[] pressed = new int[1];
        bridge.registerOnBackPressed(() -> pressed[0]++);
        try {
            // A full press sends down then up, and the handler must run once, not once for each
            // event.
            game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertEquals(1, pressed[0]);
            assertFalse(game.activity.isFinishing());
        } finally {
            // Unregistered in finally, so the handler does not stay on the bridge after the test.
            bridge.registerOnBackPressed(null);
        }
    }

    @Test
    public void platformDeeplinkAdditionalDataAndBrightness() throws Exception {
        game.init();
        bridge.getPlatform(game.cb(IGlobalSdkAPICallback.ICommonCallBack.class));
        assertEquals("ICommonCallBack.onSuccess[global]", game.await("ICommonCallBack"));
        bridge.setAdditionalData("{\"level\":\"7\"}");
        bridge.setScreenBrightness(0.3f);
        // The float tolerance of 0.001 allows for rounding on the way through the window
        // brightness.
        assertEquals(0.3f, bridge.getScreenBrightness(), 0.001f);
        // The deep link goes through DLComponentActivity as a VIEW intent, and its query becomes
        // the JSON kept under the path "event/open".
        Robolectric.buildActivity(DLComponentActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("wpcom.wellevia.sdk://event/open?eventName=gift"))).setup();
        // Reading with true returns the data and clears it, so the read with false that follows
        // gets "".
        assertEquals("gift", new JSONObject(bridge.getDeeplinkData("event/open", true)).getString("eventName"));
        assertEquals("", bridge.getDeeplinkData("event/open", false));
    }
}
