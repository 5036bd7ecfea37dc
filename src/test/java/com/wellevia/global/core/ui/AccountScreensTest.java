package com.wellevia.global.core.ui;

import static com.wellevia.global.GlobalTestSupport.await;
import static com.wellevia.global.GlobalTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.wellevia.global.GlobalTestSupport;
import com.wellevia.global.bridge.GlobalSDKUnityBridgeUI;
import com.wellevia.global.core.IGlobalSdkAPICallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.server.AccountEndpoints;

/** The SDK's own account screens, opened by the game through the UI bridge. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private final GlobalTestSupport game = new GlobalTestSupport();
    private static int tests;
    private GlobalSDKUnityBridgeUI ui;

    @Before
    public void freshInstall() throws Exception {
        // the SDK's click guards outlive a test while the clock starts anew: start an hour after the last test's taps
        ShadowSystemClock.advanceBy(Duration.ofHours(++tests));
        game.launch();
        GlobalTestSupport.forgetSavedAccounts();
    }

    @After
    public void guestOnly() {
        AccountEndpoints.offerLoginTypes(0);
    }

    @Test
    public void theLoginScreensGuestButtonLogsIn() throws Exception {
        tap(openLogin(), "Guest");
        game.await("ILoginCallback.onLoginSuccess");
        assertTrue(GlobalTestSupport.asked("/c/api/user/guest/newV2"));
    }

    @Test
    public void phoneCodeLoginAfterAWrongCode() throws Exception {
        AccountEndpoints.offerLoginTypes(0, 7, 8);
        tap(openLogin(), "Phone");
        Activity phone = opened(ActivityPhone.class);
        phone.findViewById(id(phone, "global_view_country")).performClick();
        tap(phone, "+82");
        type(phone, "global_edit_phone_lppm", "1055500100");
        tap(phone, "Next");
        tap(phone, "Phone get sms");
        await(() -> AccountEndpoints.lastCode() != null);
        type(phone, "global_edit_verify_code", "x" + AccountEndpoints.lastCode());
        tap(phone, "Log in");
        await(() -> "verification code is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(phone.isFinishing());
        type(phone, "global_edit_verify_code", AccountEndpoints.lastCode());
        tap(phone, "Log in");
        game.await("ILoginCallback.onLoginSuccess");
        assertTrue(phone.isFinishing());
    }

    /** The game's init through the UI bridge, then loginBySdkView: the login screen it opens. */
    private Activity openLogin() throws Exception {
        ui = GlobalSDKUnityBridgeUI.getInstance();
        ui.mActivity = game.activity;
        ui.registerLoginCallback(game.cb(IGlobalSdkAPICallback.ILoginCallback.class));
        ui.registerLogoutCallback(game.cb(IGlobalSdkAPICallback.ILogoutCallback.class));
        ui.setConfigAppID("100002");
        ui.initSdk(game.cb(IGlobalSdkAPICallback.IInitCallback.class));
        game.await("IInitCallback.finish");
        ui.loginBySdkView();
        return opened(ActivityLogin.class);
    }

    /** The activity the SDK starts next, which must be of the class, shown. */
    private static <T extends Activity> T opened(Class<T> type) {
        Intent started = GlobalTestSupport.nextStarted();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static void type(Activity activity, String idName, String text) {
        EditText[] edit = new EditText[1];
        await(() -> (edit[0] = activity.findViewById(id(activity, idName))) != null && edit[0].isShown());
        edit[0].setText(text);
    }
}
