package com.wellevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.activity.jsaction.WebViewManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/** The page's side of the bridge played by hand: its queue handed over as WebViewJavascriptBridge does. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private WebView webView;
    private WebViewClient client;
    private int callbackId;

    @Before
    public void setUp() throws Exception {
        String base = ActivityTestSupport.start(new ActivityConfig.Builder());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = base + "/activity/page/7.html";
        ActivitySDK.getInstance().showWebViewWithUrl(activity, url);
        ActivityTestSupport.idle();
        webView = WebViewManager.getInstance().getWebViewMap().get(WebViewManager.getInstance().getCurrentWebViewId()).get();
        client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, url);
    }

    /** Sends one call of the page and returns the reply the bridge hands back to it. */
    private JSONObject call(JSONObject message) throws Exception {
        return dispatched("responseId", send(message));
    }

    private String send(JSONObject message) throws Exception {
        String id = "cb_" + (++callbackId);
        JSONObject envelope = new JSONObject().put("handlerName", "callWmNative").put("callbackId", id)
                .put("data", message.toString());
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/"
                + URLEncoder.encode("[" + envelope + "]", "UTF-8")));
        ActivityTestSupport.idle();
        return id;
    }

    private JSONObject dispatched(String key, String value) throws Exception {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
        assertTrue(js, js.startsWith(prefix));
        String json = js.substring(prefix.length(), js.length() - "');".length()).replace("\\\"", "\"").replace("\\\\", "\\");
        JSONObject message = new JSONObject(json);
        assertEquals(value, message.getString(key));
        return message;
    }

    @Test
    public void databaseActionsKeepTheValueAndReplyWithIt() throws Exception {
        send(new JSONObject().put("funcname", "database").put("type", "insert").put("key", "k").put("value", "v1"));
        JSONObject reply = call(new JSONObject().put("funcname", "database").put("type", "select").put("key", "k"));
        JSONObject data = new JSONObject(reply.getString("responseData"));
        assertEquals(0, data.getInt("code"));
        assertEquals("v1", data.getJSONObject("result").getString("value"));
    }

    @Test
    public void anUnknownActionAnswersFunctionMissing() throws Exception {
        JSONObject reply = call(new JSONObject().put("funcname", "noSuchAction"));
        assertEquals(-1, new JSONObject(reply.getString("responseData")).getInt("code"));
    }

    @Test
    public void nativeToJsReachesThePage() throws Exception {
        ActivitySDK.getInstance().nativeToJs("{\"type\":\"hello\",\"data\":{\"n\":1}}");
        ActivityTestSupport.idle();
        JSONObject message = dispatched("handlerName", "nativeToJs");
        assertEquals("hello", new JSONObject(message.getString("data")).getString("type"));
    }
}
