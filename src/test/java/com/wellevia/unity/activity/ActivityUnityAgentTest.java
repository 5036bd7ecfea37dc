package com.wellevia.unity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.activity.jsaction.WebViewManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/** The game's calls to ActivityUnityAgent, as its scripts make them. */
@RunWith(RobolectricTestRunner.class)
public class ActivityUnityAgentTest {
    private final ActivityUnityAgent agent = ActivityUnityAgent.getInstance();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = AgentTestSupport.launch();
    }

    @Test
    public void pageActionReachesTheGameAndItsAnswerReachesThePage() throws Exception {
        agent.openWebViewByConfig("Canvas", AgentTestSupport.base + "/activity/page/1.html", "", () -> { });
        AgentTestSupport.idle();
        String id = WebViewManager.getInstance().getCurrentWebViewId();
        WebView page = WebViewManager.getInstance().getWebViewMap().get(id).get();
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageFinished(page, AgentTestSupport.base + "/activity/page/1.html");

        // The page's bridge script: a queued message, then the queue handed over.
        String action = new JSONObject().put("funcname", "custom").put("type", "buyGift").put("data", new JSONObject().put("giftId", 5)).toString();
        String queue = new JSONArray().put(new JSONObject().put("handlerName", "callWmNative").put("data", action).put("callbackId", "cb_1")).toString();
        AgentTestSupport.jsActions.setLength(0);
        client.shouldOverrideUrlLoading(page, "yy://__QUEUE_MESSAGE__/");
        client.shouldOverrideUrlLoading(page, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8"));

        JSONObject got = new JSONObject(AgentTestSupport.jsActions.toString().trim());
        assertEquals(action, got.getString("value"));
        assertEquals(0, agent.responseToJs("Canvas", new JSONObject().put("id", got.getString("id")).put("value", "{\"bought\":true}").toString()));
        AgentTestSupport.idle();
        String js = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("_handleMessageFromNative") && js.contains("cb_1") && js.contains("bought"));
    }
}
