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

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import stub.server.LoginEndpoints;
import stub.server.StubServer;

/**
 * The game's Facebook login: the SDK's login screen hands back its access token as the activity
 * result, the platform reads the profile from the Graph API "me" (which the Facebook SDK always asks
 * at https://graph.facebook.com: the test routes that host to the server stand-in), and the SDK's
 * loginThird logs the game in.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {
    private final GlobalTestSupport game = new GlobalTestSupport();

    @Test
    public void theLoginScreensTokenAndGraphProfileLogTheGameIn() throws Exception {
        game.launch();
        routeGraph();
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

    /**
     * Sends https://graph.facebook.com/... to the stand-in's /graph.facebook.com/...; other https
     * hosts keep the JVM's own handler. A JVM takes one such factory: this class has its own JVM.
     */
    private static void routeGraph() throws Exception {
        URL own = new URL("https://graph.facebook.com/");
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return url.getHost().equals(own.getHost()) ? new ToStandIn(url) : new URL(own, url.toString()).openConnection();
            }
        });
    }

    /**
     * A GET to the stand-in as Android's connection sends it: the Facebook SDK sets a chunked
     * streaming mode on every request, which makes the JDK's connection want a body.
     */
    private static final class ToStandIn extends HttpURLConnection {
        private final HttpURLConnection to;

        ToStandIn(URL url) throws IOException {
            super(url);
            to = (HttpURLConnection) new URL(StubServer.baseUrl() + "/" + url.getHost() + url.getFile()).openConnection();
        }

        @Override
        public void connect() throws IOException {
            if (!connected) {
                to.setRequestMethod(method);
                getRequestProperties().forEach((key, values) -> to.setRequestProperty(key, String.join(",", values)));
                connected = true;
            }
        }

        @Override
        public int getResponseCode() throws IOException {
            connect();
            return to.getResponseCode();
        }

        @Override
        public InputStream getInputStream() throws IOException {
            connect();
            return to.getInputStream();
        }

        @Override
        public InputStream getErrorStream() {
            return to.getErrorStream();
        }

        @Override
        public void disconnect() {
            to.disconnect();
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
