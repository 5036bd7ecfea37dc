package com.wellevia.global.bridge;

import static org.junit.Assert.assertEquals;

import com.wellevia.global.GlobalTestSupport;
import com.wellevia.global.core.IGlobalSdkAPICallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/**
 * The game's start on the app's own settings (res/values/global_start.xml), which the SDK reads
 * when no asset names the app; in a process of its own, where no app's asset was loaded before.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalStartOwnSettingsTest {
    /**
     * The class runs on its own, so no asset loaded by another test can stand in for the app's
     * settings.
     */
    private final GlobalTestSupport game = new GlobalTestSupport();

    @Test
    public void initFinishesOnTheAppsOwnSettingsWhenNoAssetNamesTheApp() throws Exception {
        GlobalSDKUnityBridgeGame bridge = game.launch().bridge;
        bridge.registerLoginCallback(game.cb(IGlobalSdkAPICallback.ILoginCallback.class));
        bridge.registerLogoutCallback(game.cb(IGlobalSdkAPICallback.ILogoutCallback.class));
        // No asset names this app id.
        bridge.setConfigAppID("100009");
        bridge.initSdk(game.cb(IGlobalSdkAPICallback.IInitCallback.class));
        game.await("IInitCallback.finish");
        // The config request carries appId 100001 from the app's own settings, not the 100009 the
        // game set.
        assertEquals("100001", StubServer.received().stream().filter(r -> r.path.equals("/c/api/config/getV2"))
                .findFirst().get().form().get("appId"));
        GlobalStartTest.assertRealtimeRetriesSwitchDomains();
    }
}
