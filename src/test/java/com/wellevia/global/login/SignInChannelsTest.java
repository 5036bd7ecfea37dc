package com.wellevia.global.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.wellevia.global.GlobalTestSupport;
import com.wellevia.global.login.net.HttpManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import stub.server.StubServer;
import stub.signin.StubSignInActivity;

/**
 * The game's third-party login (thirdLoginByGame) for the channels whose sign-in screen hands back
 * its account as the activity result: the SDK's loginThird reaches the server and the game is
 * logged in, under the same game account each time. Huawei and Honor exchange the code, and Yandex
 * reads the profile, at the provider's fixed host: the test routes the login channels' client there
 * to the server stand-in.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SignInChannelsTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> channels() {
        return Arrays.asList(new Object[][]{{"line", 4}, {"huawei", 17}, {"honor", 19}, {"yandex", 14}, {"google", 2}});
    }

    private static boolean graphRouted;

    private final String channel;
    private final int type;
    private final GlobalTestSupport game = new GlobalTestSupport();

    public SignInChannelsTest(String channel, int type) {
        this.channel = channel;
        this.type = type;
    }

    /** The signed-in account logs the game in; signed in again after a logout, it is the same game account. */
    @Test
    public void theSignedInAccountLogsTheGameInUnderOneUidEachTime() throws Exception {
        game.launch();
        GlobalTestSupport.newProcess();
        routeProviders();
        installed("com.hihonor.id");
        installed("com.google.android.gms");
        game.init();

        String uid = signIn(1);
        game.bridge.logout();
        game.await("ILogoutCallback.onLogoutSuccess");
        assertEquals(uid, signIn(2));
    }

    /** The game's third login through the channel's sign-in screen; the uid of the n-th login success. */
    private String signIn(int n) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the player taps a moment later
        game.bridge.thirdLoginByGame(type, true);
        Intent signIn = GlobalTestSupport.nextStarted();
        Intent account = "google".equals(channel) ? googleAccount() : signedIn(signIn);
        shadowOf(game.activity).receiveResult(signIn, Activity.RESULT_OK, account);
        GlobalTestSupport.await(() -> successes().size() == n);
        String success = successes().get(n - 1);
        ThirdLoginTest.assertLoggedIn(type, success);
        return success.split("[\\[,]")[1];
    }

    private List<String> successes() {
        return game.calls.stream().filter(c -> c.startsWith("ILoginCallback.onLoginSuccess")).collect(Collectors.toList());
    }

    /** The sign-in stand-in's screen run on its request: its result, the account. */
    static Intent signedIn(Intent request) {
        Activity screen = Robolectric.buildActivity(StubSignInActivity.class, request).setup().get();
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getResultIntent();
    }

    /** Google's sign-in screen's answer: the account it signed in, with a success status. */
    private static Intent googleAccount() throws Exception {
        JSONObject account = new JSONObject().put("id", "g-1001").put("tokenId", "google-id-token")
                .put("email", "g-1001@gmail.test").put("displayName", "Google player")
                .put("expirationTime", System.currentTimeMillis() / 1000 + 3600)
                .put("obfuscatedIdentifier", "g-1001").put("grantedScopes", new JSONArray().put("email"));
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zab(account.toString()))
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }

    /**
     * The login channels' client sends a provider's https://host/path to the stand-in's /host/path,
     * and so does the JVM's https for Facebook's Graph API, which the Facebook SDK always asks at
     * https://graph.facebook.com (public: a start's calls line may route them too).
     */
    public static void routeProviders() throws Exception {
        HttpUrl stub = HttpUrl.get(StubServer.baseUrl());
        Field client = HttpManager.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(null, new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url();
            HttpUrl to = url.newBuilder().scheme(stub.scheme()).host(stub.host()).port(stub.port())
                    .encodedPath("/" + url.host() + url.encodedPath()).build();
            return chain.proceed(chain.request().newBuilder().url(to).build());
        }).build());
        routeGraph();
    }

    /**
     * Sends https://graph.facebook.com/... to the stand-in's /graph.facebook.com/... (the stand-in
     * of the moment); other https hosts keep the JVM's own handler. A JVM takes one such factory.
     */
    private static synchronized void routeGraph() throws Exception {
        if (graphRouted) {
            return;
        }
        URL own = new URL("https://graph.facebook.com/");
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return url.getHost().equals(own.getHost()) ? new ToStandIn(url) : new URL(own, url.toString()).openConnection();
            }
        });
        graphRouted = true;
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

    public static void installed(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(game().getPackageManager()).installPackage(info);
    }

    private static android.content.Context game() {
        return RuntimeEnvironment.getApplication();
    }
}
