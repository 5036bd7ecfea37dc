/*
 * Drives the activity page's players along the JS bridge path: a WebView page opened through
 * ActivityUnityAgent receives action messages the way a page's bridge would send them, by URL
 * loads, and the replies are read from the JavaScript evaluated back into the page. The call
 * helper encodes one action, steps the main looper until a reply that names its callback id
 * appears, and returns the response data. The single test creates, pauses, plays and closes a live
 * player, checks that a second live player is refused with code -8, then creates a VOD player,
 * toggles it with the floating play button and closes it.
 */
package com.wellevia.activity.video.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;
import com.wellevia.activity.ActivityTestSupport;
import com.wellevia.activity.jsaction.WebViewManager;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.player.widget.WMLivePlayer;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.utils.ResUtils;
import com.wellevia.unity.activity.ActivityUnityAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import stub.server.StubServer;

/** The activity page's live and VOD players, driven by the page's JS actions. */
@RunWith(RobolectricTestRunner.class)
public class PagePlayersTest {
    /**
     * Gives each call its own callback id, cb1, cb2 and so on, so the reply loop can tell this
     * call's reply from earlier evaluated JavaScript.
     */
    private int calls;

    /** The page calls a native action; returns the reply the page gets. */
    private JSONObject call(WebView page, String funcname, String data) throws Exception {
        String id = "cb" + (++calls);
        // The action is a JSON string holding funcname and data; it is then wrapped as the data of
        // a queue entry for the callWmNative handler, so it is encoded as JSON twice.
        String message = new JSONObject().put("funcname", funcname).put("data", new JSONObject(data)).toString();
        String queue = new JSONArray().put(new JSONObject().put("handlerName", "callWmNative").put("callbackId", id)
                .put("data", message)).toString();
        // The first URL tells the bridge that a message is waiting; the second hands it the queue,
        // URL-encoded, as the answer to its fetch.
        WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(page, "yy://__QUEUE_MESSAGE__/");
        WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(page, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8"));
        String js = shadowOf(page).getLastEvaluatedJavascript();
        // Runs at most 100 main-looper tasks until the last evaluated JavaScript contains this
        // call's id. If the looper goes idle first, no reply is coming and the helper returns
        // null.
        for (int i = 0; i < 100 && (js == null || !js.contains(id)); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                return null;
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
            js = shadowOf(page).getLastEvaluatedJavascript();
        }
        // Once the reply is seen, idles the rest of the looper so the action's remaining side
        // effects land before the caller checks views.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject reply = ActivityTestSupport.fromNative(js);
        Object body = reply.opt("responseData");
        // responseData may arrive as a JSON object or as a string that holds JSON; both come back
        // as a JSONObject, so a string "{\"code\":0}" becomes an object with code 0.
        return body instanceof JSONObject ? (JSONObject) body : new JSONObject(String.valueOf(body));
    }

    @Test
    public void pageCreatesControlsAndClosesItsPlayers() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        String base = StubServer.start();
        ActivityUnityAgent.getInstance().init("{\"appId\":\"1001\",\"appKey\":\"key1001\"}", null, null);
        shadowOf(Looper.getMainLooper()).idle();
        ActivityUnityAgent.getInstance().SetCosHost(base);
        ActivityUnityAgent.getInstance().SetActivityHost(base);
        ActivityUnityAgent.getInstance().openWebViewByConfig("act", base + "/page.html", "{}", null);
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = null;
        // The last value of the WebView map is taken as the page; only one page is opened here, so
        // that is the one. The references are weak, so the value may be null.
        for (WeakReference<WebView> ref : WebViewManager.getInstance().getWebViewMap().values()) {
            page = ref.get();
        }
        assertNotNull(page);
        // Robolectric does not load the page, so onPageFinished is invoked by hand on the page's
        // client, if one was set.
        if (shadowOf(page).getWebViewClient() != null) {
            shadowOf(page).getWebViewClient().onPageFinished(page, base + "/page.html");
        }
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject created = call(page, "createVideoPlayer", "{\"url\":\"rtmp://live.invalid/s\",\"autoPlay\":true,\"x\":0,\"y\":0,\"width\":160,\"height\":90}");
        assertEquals(created.toString(), 0, created.getInt("code"));
        // result is itself a JSON string inside the reply, so it is parsed again to reach
        // playerId.
        String liveId = new JSONObject(created.getString("result")).getString("playerId");
        WMLivePlayer live = ActivityTestSupport.find(page.getRootView(), WMLivePlayer.class);
        assertTrue(live.isPlaying());
        // The stream playing is told to the page as "play".
        String event = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(event, event.contains("onVideoPlayerEvent") && event.contains("play") && !event.contains("paused"));
        // A second player is refused while the first is shown; the first stays under control.
        String second = "{\"url\":\"rtmp://live.invalid/t\",\"autoPlay\":true,\"x\":0,\"y\":0,\"width\":160,\"height\":90}";
        // The first live player is still shown, so a second create is answered with code -8; the
        // controls that follow show that the first player is unaffected.
        assertEquals(-8, call(page, "createVideoPlayer", second).getInt("code"));
        call(page, "controlVideoPlayer", "{\"playerId\":\"" + liveId + "\",\"type\":\"pause\"}");
        assertFalse(live.isPlaying());
        call(page, "controlVideoPlayer", "{\"playerId\":\"" + liveId + "\",\"type\":\"play\"}");
        assertTrue(live.isPlaying());
        call(page, "closeVideoPlayer", "{\"playerId\":\"" + liveId + "\"}");
        assertNull(live.getParent());

        String clip = base + "/clip.mp4";
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(clip, null), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        JSONObject vodCreated = call(page, "createVodPlayer", "{\"title\":\"t\",\"urls\":[\"" + clip + "\"],\"resolutions\":[\"HD\"]}");
        assertEquals(vodCreated.toString(), 0, vodCreated.getInt("code"));
        WMVodPlayer vod = ActivityTestSupport.find(page.getRootView(), WMVodPlayer.class);
        assertTrue(vod.isPlaying());
        // The floating window's play button pauses and resumes, its icon following the state.
        ImageView floatPlay = vod.findViewById(ResUtils.getViewId(activity, "wp_iv_float_play"));
        floatPlay.performClick();
        assertFalse(vod.isPlaying());
        // The icon is checked by the resource it was created from: the start icon while paused,
        // the pause icon while playing.
        assertEquals(ResUtils.getDrawableId(activity, "wp_act_play_start"), shadowOf(floatPlay.getDrawable()).getCreatedFromResId());
        floatPlay.performClick();
        assertTrue(vod.isPlaying());
        assertEquals(ResUtils.getDrawableId(activity, "wp_act_play_pause"), shadowOf(floatPlay.getDrawable()).getCreatedFromResId());
        // The close carries an empty data object; it removes the VOD player from its parent.
        call(page, "closeVodPlayer", "{}");
        assertNull(vod.getParent());
    }
}
