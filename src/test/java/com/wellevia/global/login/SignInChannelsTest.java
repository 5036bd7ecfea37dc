package com.wellevia.global.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.facebook.internal.NativeProtocol;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.hihonor.iap.sdk.StandInHonorStore;
import com.huawei.hms.iap.StandInHuaweiStore;
import com.wellevia.global.GlobalTestSupport;
import com.wellevia.global.login.net.HttpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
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
import stub.share.SendAppActivity;
import stub.share.FacebookAppActivity;
import stub.share.TikTokShareActivity;
import stub.signin.PlayServicesSignInActivity;
import stub.store.HonorPayActivity;
import stub.store.HuaweiPurchaseActivity;

/**
 * The game's third-party login (thirdLoginByGame) for the channels whose sign-in screen hands back
 * its account as the activity result: the SDK's loginThird reaches the server and the game is
 * logged in, under the same game account each time. Huawei and Honor exchange the code, and Yandex
 * reads the profile, at the provider's fixed host: the test routes the login channels' client there
 * to the server stand-in. Google's sign-in screen (play-services-auth's) asks the one of Play
 * services, which the phone has.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SignInChannelsTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> channels() {
        return Arrays.asList(new Object[][]{{"line", 4}, {"huawei", 17}, {"honor", 19}, {"yandex", 14}, {"google", 2}});
    }

    private static boolean graphRouted;

    private final int type;
    private final GlobalTestSupport game = new GlobalTestSupport();

    public SignInChannelsTest(String channel, int type) {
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
        Intent account = signedIn(signIn);
        shadowOf(game.activity).receiveResult(signIn, Activity.RESULT_OK, account);
        GlobalTestSupport.await(() -> successes().size() == n);
        String success = successes().get(n - 1);
        ThirdLoginTest.assertLoggedIn(type, success);
        return success.split("[\\[,]")[1];
    }

    private List<String> successes() {
        return game.calls.stream().filter(c -> c.startsWith("ILoginCallback.onLoginSuccess")).collect(Collectors.toList());
    }

    /**
     * The screen the sign-in request opens (named, or resolved on the phone) run on it: its result,
     * the account. A screen that asks another for a result gets it (Google's sign-in screen asks
     * Play services' one).
     */
    static Intent signedIn(Intent request) throws Exception {
        Activity screen = GlobalTestSupport.open(request);
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (asked != null) {
            shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, signedIn(asked));
        }
        GlobalTestSupport.await(screen::isFinishing);
        return shadowOf(screen).getResultIntent();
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

    /**
     * Puts the package on the phone. Play services comes as on a phone with Google's apps: signed
     * with Google's certificate (the one the library checks), at the library's version, beside the
     * Play Store, and with its sign-in screen (the stand-in) answering Google's sign-in intent. The
     * store apps come with the purchase screen (the stand-in) that answers their pay SDK's intent:
     * HMS Core's, Honor's app market's. A send app (VK, Instagram, X, LINE, Discord, Telegram) comes
     * with its screen taking what is sent to it; the Facebook app and TikTok with their share
     * screens (stand-ins).
     */
    public static void installed(String packageName) throws Exception {
        if (!GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_PACKAGE.equals(packageName)) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            shadowOf(game().getPackageManager()).installPackage(info);
            if (StandInHuaweiStore.STORE_PACKAGE.equals(packageName)) {
                answers(packageName, StandInHuaweiStore.ACTION_PURCHASE, HuaweiPurchaseActivity.class);
            } else if (StandInHonorStore.STORE_PACKAGE.equals(packageName)) {
                answers(packageName, StandInHonorStore.ACTION_PAY, HonorPayActivity.class);
            } else if (FacebookAppActivity.PACKAGE.equals(packageName)) {
                answers(packageName, NativeProtocol.INTENT_ACTION_PLATFORM_ACTIVITY, FacebookAppActivity.class);
                facebookApp();
            } else if (TikTokShareActivity.PACKAGE.equals(packageName)) {
                answers(packageName, Intent.ACTION_SEND, TikTokShareActivity.class);
            }
            sendScreen(packageName);
            return;
        }
        Field certificates = Class.forName("com.google.android.gms.common.zzm").getDeclaredField("zza");
        Method bytes = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf");
        certificates.setAccessible(true);
        bytes.setAccessible(true);
        Signature google = new Signature((byte[]) bytes.invoke(((Object[]) certificates.get(null))[0]));
        for (String name : new String[]{GoogleApiAvailabilityLight.GOOGLE_PLAY_STORE_PACKAGE, packageName}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[]{google};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            shadowOf(game().getPackageManager()).installPackage(info);
        }
        answers(packageName, PlayServicesSignInActivity.ACTION, PlayServicesSignInActivity.class);
        // its advertising-id service isn't here: binding it fails, as when Play services can't be reached
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /** The package's screen (a stand-in) answers the action, as its manifest says. */
    private static void answers(String packageName, String action, Class<? extends Activity> screen) {
        ComponentName component = new ComponentName(packageName, screen.getName());
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(game().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(game().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** A send app's screen (the stand-in) taking text and pictures sent to it (ACTION_SEND), under the app's name. */
    private static void sendScreen(String packageName) throws Exception {
        if (!SendAppActivity.APPS.containsKey(packageName)) {
            return;
        }
        ActivityInfo send = new ActivityInfo();
        send.packageName = packageName;
        send.name = SendAppActivity.class.getName();
        send.nonLocalizedLabel = SendAppActivity.APPS.get(packageName);
        shadowOf(game().getPackageManager()).addOrUpdateActivity(send);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        filter.addDataType("image/*");
        shadowOf(game().getPackageManager()).addIntentFilterForActivity(new ComponentName(packageName, send.name), filter);
    }

    /**
     * The Facebook app's PlatformProvider, answering the protocol versions it speaks. Facebook's
     * library knows the Facebook app's certificates only by their digests, which no stand-in can be
     * signed with, and takes an app of any certificate for a debug build on an emulator (a "generic"
     * brand): the phone becomes one, the game such a build.
     */
    private static void facebookApp() {
        ProviderInfo versions = new ProviderInfo();
        versions.packageName = FacebookAppActivity.PACKAGE;
        versions.name = FacebookAppActivity.Versions.class.getName();
        versions.authority = FacebookAppActivity.PACKAGE + ".provider.PlatformProvider";
        shadowOf(game().getPackageManager()).addOrUpdateProvider(versions);
        Robolectric.buildContentProvider(FacebookAppActivity.Versions.class).create(versions);
        ShadowBuild.setBrand("generic");
        game().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    }

    private static android.content.Context game() {
        return RuntimeEnvironment.getApplication();
    }
}
