package com.wellevia.global.core.web;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.activity.ActivityTestSupport;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.utils.DomainUtils;
import com.wellevia.global.core.web.fragment.ActivityDialog;
import com.wellevia.global.core.web.widget.Brower;
import com.wellevia.global.GlobalTestSupport;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * The game's side: starts the SDK against the server stand-in and plays the page's side of the
 * JS bridge (its queue handed over as WebViewJavascriptBridge does), also in the start's lines.
 */
public final class WebTestSupport {
    final String base;
    final Activity activity;
    String userId;
    private int callbackId;
    /** The pages the start's lines have reported loaded. */
    private static final Set<WebView> loaded = Collections.newSetFromMap(new WeakHashMap<>());

    private WebTestSupport(String base, Activity activity) {
        this.base = base;
        this.activity = activity;
    }

    /** The game's launch; then initSdk when asked, and with login a guest logs in too. */
    static WebTestSupport start(boolean init, boolean login) throws Exception {
        GlobalTestSupport.newProcess();
        String base = StubServer.start();
        DomainUtils.setDomains(Collections.singletonList(base));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebTestSupport support = new WebTestSupport(base, activity);
        if (!init) {
            return support;
        }
        boolean[] done = new boolean[1];
        // the game selects its settings (app 100002's asset) before init
        GlobalSDKGamePlatform.getInstance().setUpConfigAppID(activity, "100002");
        GlobalSDKGamePlatform.getInstance().initSdk(activity, () -> done[0] = true, new IGlobalSdkAPICallback.ILoginCallback() {
            @Override
            public void onLoginSuccess(String userId, String token, String guestAccount) {
                support.userId = userId;
            }

            @Override
            public void onLoginFail(int code, String message, String openId) {
            }

            @Override
            public void onLoginCancel() {
            }

            @Override
            public void onDisagreePrivacy() {
            }
        }, null);
        await(() -> done[0]);
        if (login) {
            GlobalSDKGamePlatform.getInstance().guestLoginByGame(activity);
            await(() -> support.userId != null);
        }
        return support;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    static void await(BooleanSupplier condition) {
        GlobalTestSupport.await(condition);
    }

    ActivityDialog dialog() {
        idle();
        return (ActivityDialog) activity.getFragmentManager().findFragmentByTag("activity");
    }

    /** The url the dialog shown is loading. */
    String loadedUrl() {
        return shadowOf(((Brower) dialog().getView()).getWebView()).getLastLoadedUrl();
    }

    /** The page of the dialog shown, loaded as far as the WebView reports. */
    WebView page() {
        WebView webView = ((Brower) dialog().getView()).getWebView();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        return webView;
    }

    /** The page sends one action; returns the id its answer will carry. */
    String send(WebView webView, JSONObject action) throws Exception {
        String id = "cb_" + (++callbackId);
        queue(webView, id, action.toString());
        idle();
        return id;
    }

    /** The page's bridge script queues one action, its answer to carry the id, and hands the queue over. */
    private static void queue(WebView webView, String id, String action) throws Exception {
        JSONObject envelope = new JSONObject().put("handlerName", "callWmNative").put("callbackId", id)
                .put("data", action);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/"
                + URLEncoder.encode("[" + envelope + "]", "UTF-8")));
    }

    /**
     * A line of the start: the page of the game's web dialog sends one action through its bridge
     * script, which Robolectric's WebView doesn't run, once loaded (the WebView reports the page
     * finished the first time, which Robolectric's doesn't).
     */
    public static void pageSends(Activity activity, String action) throws Exception {
        WebView webView = shownPage(activity);
        if (loaded.add(webView)) {
            shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        }
        queue(webView, "cb_page", action);
    }

    /** A line of the start: the last message the page of the game's web dialog got from the native side. */
    public static String pageGot(Activity activity) {
        JSONObject message = lastMessage(shownPage(activity));
        return message == null ? null : message.toString();
    }

    private static WebView shownPage(Activity activity) {
        return ((Brower) activity.getFragmentManager().findFragmentByTag("activity").getView()).getWebView();
    }

    /** Sends one action and waits for the answer the bridge hands back to the page. */
    JSONObject call(WebView webView, JSONObject action) throws Exception {
        String id = send(webView, action);
        JSONObject[] reply = new JSONObject[1];
        await(() -> (reply[0] = lastMessage(webView)) != null && id.equals(reply[0].optString("responseId")));
        return new JSONObject(reply[0].getString("responseData"));
    }

    /** The last message the native side gave the page. */
    static JSONObject lastMessage(WebView webView) {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
        if (js == null || !js.startsWith(prefix)) {
            return null;
        }
        try {
            return ActivityTestSupport.fromNative(js);
        } catch (Exception e) {
            throw new AssertionError(js, e);
        }
    }
}
