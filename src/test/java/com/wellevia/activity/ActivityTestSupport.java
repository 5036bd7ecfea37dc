package com.wellevia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.activity.dfga.IDfgaInterface;
import com.wellevia.activity.jsaction.WebViewManager;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.global.GlobalTestSupport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** Starts the SDK as a game does, pointed at the server stand-in, and runs the main looper. */
public final class ActivityTestSupport {
    static final String APP_ID = "3001";
    static final String APP_KEY = "k3Yb7e1Q9xWm2Lr5Tz8Pc4Nv6Hs0Jd1F";

    private ActivityTestSupport() {
    }

    static String start(ActivityConfig.Builder builder) throws Exception {
        String base = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The game's own analytics (none), so the process-wide analytics SDK is left alone.
        builder.setDfgaImpl(new IDfgaInterface() {
            @Override
            public void initAppInfo(Context context, String taskVersion) {
            }

            @Override
            public void uploadEvent(String eventKey, HashMap hint) {
            }
        });
        ActivitySDK.getInstance().init(app, builder.addSignInfo(APP_ID, APP_KEY).build());
        idle();
        ConfigAPI.getInstance().setActivityDomain(base);
        ConfigAPI.getInstance().setMomentDomain(base);
        ConfigAPI.getInstance().setWosDomain(base);
        ConfigAPI.getInstance().setBoardMaterialHost(base);
        return base;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    static void await(BooleanSupplier condition) {
        GlobalTestSupport.await(condition);
    }

    /**
     * The open page's bridge script, which Robolectric's WebView doesn't run: the page queues one
     * message to the native side, then hands the queue over (also a line of the start).
     */
    public static void pageSends(String message) throws Exception {
        WebView page = WebViewManager.getInstance().getWebViewMap().get(WebViewManager.getInstance().getCurrentWebViewId()).get();
        String queue = new JSONArray().put(new JSONObject().put("handlerName", "callWmNative").put("data", message)
                .put("callbackId", "cb_page")).toString();
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.shouldOverrideUrlLoading(page, "yy://__QUEUE_MESSAGE__/");
        client.shouldOverrideUrlLoading(page, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8"));
    }

    /** The message of a {@code javascript:WebViewJavascriptBridge._handleMessageFromNative('…');} call. */
    public static JSONObject fromNative(String js) throws JSONException {
        // The value of the JS string literal the message is sent in, as the page's JSON.parse gets it.
        String literal = js.substring(js.indexOf("('") + 2, js.lastIndexOf("')"));
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            if (c == '\\' && i + 1 < literal.length()) {
                c = literal.charAt(++i);
                int escape = "nrtbf".indexOf(c);
                if (escape >= 0) {
                    c = "\n\r\t\b\f".charAt(escape);
                } else if (c == 'u') {
                    c = (char) Integer.parseInt(literal.substring(i + 1, i + 5), 16);
                    i += 4;
                }
            }
            if (c < ' ') {
                throw new JSONException("JSON.parse refuses a raw control character: " + literal);
            }
            json.append(c);
        }
        return new JSONObject(json.toString());
    }

    /** The first view of the type in the tree under root (root itself included), or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
