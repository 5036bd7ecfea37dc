package com.wellevia.global.core.moudle.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.wellevia.global.GlobalTestSupport;
import com.wellevia.global.base.update.config.GlobalConfigManager;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.web.fragment.ActivityDialog;
import com.wellevia.global.core.web.widget.Brower;

import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;

import stub.server.PayChannelEndpoints;

/**
 * The game's side of the pay tests: its launch with app 100002's settings (plus the pay type the
 * game's build sets, if any), init and a guest login, then the pay calls through the bridge.
 * Each test class runs in a JVM of its own, so the SDK inits its pay channel once for the class.
 */
public abstract class PayTestBase {
    /**
     * A new GlobalTestSupport for each test, so calls recorded by one test never reach the next.
     */
    protected final GlobalTestSupport game = new GlobalTestSupport();
    /** The guest the game logged in. */
    protected String uid;

    /**
     * What the game's build adds to its app settings: its gateway_pay_type and the channel's own
     * entries; none for the default build.
     */
    protected Map<String, String> buildSettings() {
        // An empty map means launch skips setConfigAppID and addBuildSettings.
        return Map.of();
    }

    /**
     * Puts the channel's products on sale in its store stand-in and clears its purchases; puts the
     * store's apps on the phone where the channel needs them.
     */
    protected abstract void openStore() throws Exception;

    /**
     * Order matters: endpoints and store are ready before the game launches, and the build
     * settings go in before login's init reads them.
     */
    @Before
    public void launch() throws Exception {
        // each test is a new launch of the game: no taps of an earlier test on the rapid-tap guard
        GlobalTestSupport.newProcess();
        PayChannelEndpoints.reset();
        // Runs before launch so the store's products and apps are there when the SDK inits its
        // channel.
        openStore();
        game.launch();
        if (!buildSettings().isEmpty()) {
            // Loads app 100002's config; addBuildSettings adds to that loaded config, so this must
            // come first.
            game.bridge.setConfigAppID("100002");
            addBuildSettings(buildSettings());
        }
        // The login runs init, which picks the pay channel from gateway_pay_type.
        uid = game.login();
    }

    /**
     * Adds what the game's build sets to the settings of the app whose config is loaded
     * (setConfigAppID), before initSdk: its gateway_pay_type and the channel's own entries (public:
     * a start's calls line runs the start as a store's build).
     */
    public static void addBuildSettings(Map<String, String> settings) throws Exception {
        // The repository field and its addStrings method are private, so renaming either fails
        // every store test here with NoSuchFieldException or NoSuchMethodException.
        Field repository = GlobalConfigManager.class.getDeclaredField("repository");
        repository.setAccessible(true);
        Object config = repository.get(GlobalConfigManager.getInstance());
        // getDeclaredMethod searches only the repository's own runtime class, not its
        // superclasses.
        Method addStrings = config.getClass().getDeclaredMethod("addStrings", Map.class);
        addStrings.setAccessible(true);
        addStrings.invoke(config, settings);
    }

    protected void addCash(String gameOrderId) {
        // Every pay is gems_60 for role-1 on server-1. The tests assert these values in the
        // web-pay URLs.
        game.bridge.gameAddCash("gems_60", gameOrderId, "role-1", "server-1", "", "",
                game.cb(IGlobalSdkAPICallback.IPayCallback.class));
    }

    /** Lets the rapid-tap guard's second pass before the game's next call. */
    protected static void pause() {
        // Two seconds of main-looper time is what the tests give the guard before a second call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The address of the web page the SDK opened over the game, once it opens. */
    protected String webPage() {
        // The dialog fragment is added asynchronously under the tag "activity", so the test waits
        // before the cast.
        GlobalTestSupport.await(() -> game.activity.getFragmentManager().findFragmentByTag("activity") != null);
        ActivityDialog dialog = (ActivityDialog) game.activity.getFragmentManager().findFragmentByTag("activity");
        // The URL is the one last loaded by the WebView inside the dialog's Brower view.
        return shadowOf(((Brower) dialog.getView()).getWebView()).getLastLoadedUrl();
    }

    /**
     * The store screen the channel opened for a result, opened as on the phone (the screen the
     * intent names, or the store app's that it resolves to); its answer goes back to the game.
     */
    protected void openStoreScreen() throws Exception {
        // A one-element array lets the lambda keep what it polled. getNextStartedActivityForResult
        // removes the entry, so it is read only once.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        GlobalTestSupport.await(() -> (started[0] = shadowOf(game.activity).getNextStartedActivityForResult()) != null);
        Intent screen = started[0].intent;
        Activity store = GlobalTestSupport.open(screen);
        // The result is read only after the store screen finishes, once its result code and intent
        // are set.
        GlobalTestSupport.await(store::isFinishing);
        // Hands the result to the game's activity as onActivityResult would on the phone, for the
        // same intent.
        shadowOf(game.activity).receiveResult(screen, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
    }
}
