package com.wellevia.unity.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.global.GlobalTestSupport;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** The game's launch: the Unity activity, then the agent's init with a config JSON pointing at the server stand-in. */
final class AgentTestSupport {
    /**
     * The app id and key given to init, and to the stub server through registerApp.
     */
    static final String APP_ID = "3001";
    static final String APP_KEY = "k3Fl3g0U5oGp4Rb7Ht8Ir4Ok5Ga4Gd3I";
    static String base;
    /**
     * Each action the agent sends to the game, one JSON per line.
     */
    static final StringBuilder jsActions = new StringBuilder();

    private AgentTestSupport() {
    }

    static UnityPlayerActivity launch() throws Exception {
        // Every launch starts the stub server again and takes its base url.
        base = StubServer.start();
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ActivityUnityAgent agent = ActivityUnityAgent.getInstance();
        String config = new JSONObject().put("appId", APP_ID).put("appKey", APP_KEY).put("cosBaseUrl", base)
                .put("momentBaseUrl", base).put("serviceEnable", true).put("channelId", "7").put("mediaId", "9").toString();
        agent.init(config, (name, json) -> jsActions.append(json).append('\n'), name -> { });
        // The SDK's init runs on the main thread and sets its default hosts; the game's hosts follow it.
        idle();
        agent.SetActivityHost(base);
        agent.SetCosHost(base);
        agent.SetMomentHost(base);
        agent.SetBoardMaterialHost(base);
        agent.SetCosAuditHost(base);
        agent.SetGiftCodeHost(base);
        agent.SetPreloadHost(base);
        // Returns the activity the Unity player reports as current; the tests read started intents
        // from it.
        return (UnityPlayerActivity) UnityPlayer.currentActivity;
    }

    /** A listener as the game hands it in: each call is kept as "method [args]". */
    static <T> T listener(Class<T> type, List<String> calls) {
        // Object's methods are answered without recording, so equals, hashCode and toString on the
        // proxy do not add calls.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // equals is by identity, hashCode is 0, and toString gives the interface name.
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : type.getName();
            }
            // For example, a call with the argument "x" is kept as "onResult [x]". A call without
            // arguments gets null args and is kept as "onSuccess null".
            calls.add(method.getName() + " " + Arrays.deepToString(args));
            // Returning null means a listener method with a primitive return type would throw
            // NullPointerException, so only such listeners fit.
            return null;
        }));
    }

    /** Waits for the first call a listener gets and returns it. */
    static String first(List<String> calls) {
        await(() -> !calls.isEmpty());
        return calls.get(0);
    }

    static List<String> calls() {
        // Synchronized because listeners are called from worker threads while the test thread
        // reads.
        return java.util.Collections.synchronizedList(new ArrayList<>());
    }

    /** A PNG of the size given, as the game's bytes. */
    static byte[] png(int width, int height) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Drawn with desktop ImageIO on the JVM; a new TYPE_INT_RGB image is all black.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    static void await(BooleanSupplier condition) {
        GlobalTestSupport.await(condition);
    }
}
