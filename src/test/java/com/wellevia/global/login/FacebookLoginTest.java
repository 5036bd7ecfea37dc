package com.wellevia.global.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.facebook.FacebookActivity;
import com.wellevia.global.GlobalTestSupport;
import com.wellevia.global.core.ui.AccountScreensTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.signin.LoginSites;

/**
 * The game's Facebook login: the SDK's login screen shows Facebook's web login dialog, whose page
 * the login site sends to its callback with a token the Graph stand-in issued; the platform reads
 * the profile from the Graph API "me" (which the Facebook SDK always asks at
 * https://graph.facebook.com: routeProviders sends that host to the server stand-in), and the SDK's
 * loginThird logs the game in.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {
    private final GlobalTestSupport game = new GlobalTestSupport();

    @Test
    @SuppressWarnings("deprecation")
    public void theLoginDialogsTokenAndGraphProfileLogTheGameIn() throws Exception {
        game.launch();
        SignInChannelsTest.routeProviders();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET); // granted at install
        game.init();

        game.bridge.thirdLoginByGame(1, true);
        Intent screen = GlobalTestSupport.nextStarted();
        ActivityController<FacebookActivity> login = Robolectric.buildActivity(FacebookActivity.class, screen);
        shadowOf(login.get()).setCallingActivity(game.activity.getComponentName()); // its login fragment needs its caller
        Activity facebook = login.setup().get();
        WebView page = AccountScreensTest.webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, LoginSites.signIn(page.getUrl(), "fb-7")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(facebook.isFinishing());
        shadowOf(game.activity).receiveResult(screen, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());

        ThirdLoginTest.assertLoggedIn(1, game.await("ILoginCallback.onLoginSuccess"));
    }
}
