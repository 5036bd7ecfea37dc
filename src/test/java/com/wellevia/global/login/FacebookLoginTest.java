package com.wellevia.global.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.wellevia.global.GlobalTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.LoginEndpoints;

/**
 * The game's Facebook login: the SDK's login screen hands back its access token as the activity
 * result, the platform reads the profile from the Graph API "me" (which the Facebook SDK always asks
 * at https://graph.facebook.com: routeProviders sends that host to the server stand-in), and the
 * SDK's loginThird logs the game in.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {
    private final GlobalTestSupport game = new GlobalTestSupport();

    @Test
    public void theLoginScreensTokenAndGraphProfileLogTheGameIn() throws Exception {
        game.launch();
        SignInChannelsTest.routeProviders();
        game.init();

        game.bridge.thirdLoginByGame(1, true);
        Intent screen = GlobalTestSupport.nextStarted();
        LoginClient.Request request = screen.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        AccessToken token = new AccessToken(LoginEndpoints.signIn("fb-player"), request.getApplicationId(), "fb-player",
                request.getPermissions(), null, null, AccessTokenSource.WEB_VIEW, null, null, null, "facebook");
        Intent result = new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
        shadowOf(game.activity).receiveResult(screen, Activity.RESULT_OK, result);

        ThirdLoginTest.assertLoggedIn(1, game.await("ILoginCallback.onLoginSuccess"));
    }
}
