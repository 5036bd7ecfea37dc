package com.wellevia.global.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.wellevia.global.GlobalTestSupport;
import com.wellevia.global.bridge.GlobalSDKUnityBridgeUI;
import com.wellevia.global.core.IGlobalSdkAPICallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SDK's own account screens, opened by the game through the UI bridge. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private final GlobalTestSupport game = new GlobalTestSupport();

    @Test
    public void theLoginScreensGuestButtonLogsIn() throws Exception {
        game.launch();
        GlobalSDKUnityBridgeUI bridge = GlobalSDKUnityBridgeUI.getInstance();
        bridge.registerLoginCallback(game.cb(IGlobalSdkAPICallback.ILoginCallback.class));
        bridge.registerLogoutCallback(game.cb(IGlobalSdkAPICallback.ILogoutCallback.class));
        bridge.setConfigAppID("100002");
        bridge.initSdk(game.cb(IGlobalSdkAPICallback.IInitCallback.class));
        game.await("IInitCallback.finish");

        bridge.loginBySdkView();
        Intent started = GlobalTestSupport.nextStarted();
        assertEquals(ActivityLogin.class.getName(), started.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(ActivityLogin.class, started).setup().get();
        Button[] guest = new Button[1];
        GlobalTestSupport.await(() -> (guest[0] = GlobalTestSupport.find(login.getWindow().getDecorView(), Button.class, "Guest")) != null);
        guest[0].performClick();
        game.await("ILoginCallback.onLoginSuccess");
        assertTrue(GlobalTestSupport.asked("/c/api/user/guest/newV2"));
    }
}
