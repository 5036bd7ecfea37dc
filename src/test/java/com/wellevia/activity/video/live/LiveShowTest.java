/*
 * Drives the live-show overlay through LiveBridge's static actions, using a Robolectric activity
 * and a stub server, and checks that live and VOD players appear, obey play, pause and stream
 * controls, and leave the view tree when closed. Each test builds its own activity, sets
 * UnityPlayer.currentActivity, initialises the agent with a stub app id and key, and opens the
 * overlay on a page served by the stub server. Every bridge reply goes into the replies list in
 * arrival order. The tests idle the main looper after each opening or creating call before they
 * look for views, so work those calls post runs first. closeOverlay runs after every test.
 */
package com.wellevia.activity.video.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.unity3d.player.UnityPlayer;
import com.wellevia.activity.ActivityTestSupport;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.PlayerControlInfo;
import com.wellevia.activity.models.PlayerInfo;
import com.wellevia.activity.models.PlayerInfo2;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.player.VodPlayerManager;
import com.wellevia.activity.player.widget.PlayerChooseControllerView;
import com.wellevia.activity.player.widget.WMLivePlayer;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.utils.ResUtils;
import com.wellevia.unity.activity.ActivityUnityAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/** The live-show overlay and the page's players in it (the live-show web view's JS actions). */
@RunWith(RobolectricTestRunner.class)
public class LiveShowTest {
    /**
     * Receives every JSON reply string the bridge passes to replies::add, in arrival order. JUnit
     * makes a new test instance for each test method, so each test starts with an empty list.
     */
    private final List<String> replies = new ArrayList<>();

    @After
    public void closeOverlay() {
        // Closes the overlay through ActivitySDK.getInstance() after every test, whether the test
        // passed or failed, then idles the looper so any close work posted there runs before the
        // next test.
        ActivitySDK.getInstance().closeLiveShowView();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Wraps a JSON fragment as the data of a bridge message with the fixed funcname "x", the form
     * the model constructors take. The fragment is pasted in raw, so it must be valid JSON itself:
     * js("{\"type\":\"pause\"}") gives {"funcname":"x","data":{"type":"pause"}}.
     */
    private static BaseInfo js(String data) {
        return new BaseInfo("{\"funcname\":\"x\",\"data\":" + data + "}");
    }

    @Test
    public void overlayPlaysLiveAndVodPlayers() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        String base = StubServer.start();
        // Initialises with a stub app id and key, then idles so the init work finishes before the
        // host is set and the overlay opened.
        ActivityUnityAgent.getInstance().init("{\"appId\":\"1001\",\"appKey\":\"key1001\"}", null, null);
        shadowOf(Looper.getMainLooper()).idle();
        ActivityUnityAgent.getInstance().SetCosHost(base);
        ActivitySDK.getInstance().openLiveShowView(activity, new LiveShowConfig.Builder().setLiveUrl(base + "/live.html").build());
        shadowOf(Looper.getMainLooper()).idle();
        // The overlay root is looked up by the resource name gamediyview through ResUtils; a
        // non-null view means the overlay is attached to this activity.
        View overlay = activity.findViewById(ResUtils.getViewId(activity, "gamediyview"));
        assertNotNull(overlay);

        // An autoplaying live player at the origin, 160 by 90; its reply carries result.playerId,
        // which later controls and closeLive use to address it.
        LiveBridge.createVideoPlayer(activity, new PlayerInfo(js("{\"url\":\"rtmp://live.invalid/show\",\"autoPlay\":true,"
                + "\"x\":0,\"y\":0,\"width\":160,\"height\":90}")), replies::add);
        shadowOf(Looper.getMainLooper()).idle();
        // remove(0) takes the create reply out of the list, so a later read of the last entry sees
        // only replies from later actions.
        String liveId = new JSONObject(replies.remove(0)).getJSONObject("result").getString("playerId");
        WMLivePlayer live = ActivityTestSupport.find(activity.getWindow().getDecorView(), WMLivePlayer.class);
        assertTrue(live.isPlaying());
        // No looper idle follows this control, so the test expects the pause to take effect within
        // the call.
        LiveBridge.controlVideoPlayer(new PlayerControlInfo(js("{\"playerId\":\"" + liveId + "\",\"type\":\"pause\"}")), replies::add);
        assertFalse(live.isPlaying());
        // A new stream address plays the new stream on the live player.
        LiveBridge.controlVideoPlayer(new PlayerControlInfo(js("{\"playerId\":\"" + liveId + "\",\"type\":\"changeStreamAddress\",\"value\":\"rtmp://live.invalid/other\"}")), replies::add);
        assertTrue(live.isPlaying());

        String clip = base + "/clip.mp4";
        // Registers a 4000 ms duration for the clip's data source with Robolectric's metadata
        // shadow, so metadata reads for that URL return it.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(clip, null), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        // One address paired with one resolution; after the idle, the VOD player is looked for
        // inside actPlayerContainerLayout, not in the whole decor view.
        LiveBridge.createPlayerByRequest(activity, new VodPlayerInfo(js("{\"title\":\"t\",\"urls\":[\"" + clip + "\"],\"resolutions\":[\"HD\"]}")), replies::add);
        shadowOf(Looper.getMainLooper()).idle();
        WMVodPlayer vod = ActivityTestSupport.find(activity.findViewById(ResUtils.getViewId(activity, "actPlayerContainerLayout")), WMVodPlayer.class);
        assertTrue(vod.isPlaying());
        // This update carries no playerId; the test expects it to pause the VOD player that is
        // open.
        LiveBridge.updateVideoPlayer(new PlayerControlInfo(js("{\"type\":\"pause\"}")), replies::add);
        assertFalse(vod.isPlaying());
        LiveBridge.closeVodPlayer(replies::add);
        shadowOf(Looper.getMainLooper()).idle();
        // A null parent shows that the close removed the player from its container.
        assertNull(vod.getParent());

        LiveBridge.closeLive(new PlayerInfo2(js("{\"playerId\":\"" + liveId + "\"}")), replies::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(live.getParent());
        // The last reply is the one from closeLive; a code of 0 is what the test takes as success.
        assertEquals(0, new JSONObject(replies.get(replies.size() - 1)).getInt("code"));
    }

    /** Opens the overlay and a VOD player over it with the given data; returns the player. */
    private WMVodPlayer openVod(Activity activity, String base, String data) throws Exception {
        UnityPlayer.currentActivity = activity;
        ActivityUnityAgent.getInstance().init("{\"appId\":\"1001\",\"appKey\":\"key1001\"}", null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The page URL differs from the other tests' only by its query string.
        ActivitySDK.getInstance().openLiveShowView(activity, new LiveShowConfig.Builder().setLiveUrl(base + "/live.html?vod").build());
        shadowOf(Looper.getMainLooper()).idle();
        // Registered before createPlayerByRequest, so the duration is in place when the player
        // opens the clip.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(base + "/clip.mp4", null), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        LiveBridge.createPlayerByRequest(activity, new VodPlayerInfo(js(data)), replies::add);
        shadowOf(Looper.getMainLooper()).idle();
        return ActivityTestSupport.find(activity.findViewById(ResUtils.getViewId(activity, "actPlayerContainerLayout")), WMVodPlayer.class);
    }

    @Test
    public void definitionPickedAfterFailedStartPlays() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String base = StubServer.start();
        // urls and resolutions pair by index, SD with a blank address and HD with the clip; the
        // test expects the player not to be playing after it starts on the blank one.
        WMVodPlayer vod = openVod(activity, base, "{\"title\":\"t\",\"urls\":[\"\",\"" + base + "/clip.mp4\"],\"resolutions\":[\"SD\",\"HD\"]}");
        assertFalse(vod.isPlaying());
        // The user opens the definition chooser and picks the second address.
        vod.findViewById(ResUtils.getViewId(activity, "wp_tv_definition")).performClick();
        ListView list = ActivityTestSupport.find(vod, PlayerChooseControllerView.class).findViewById(ResUtils.getViewId(activity, "wp_lv_setting"));
        // Builds the adapter's row view for index 1 (the HD address) directly and clicks it,
        // without the list needing to lay itself out.
        list.getAdapter().getView(1, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(vod.isPlaying());
    }

    @Test
    public void seekWhilePausedResumesAndNextTapPauses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String base = StubServer.start();
        WMVodPlayer vod = openVod(activity, base, "{\"title\":\"t\",\"urls\":[\"" + base + "/clip.mp4\"]}");
        LiveBridge.updateVideoPlayer(new PlayerControlInfo(js("{\"type\":\"pause\"}")), replies::add);
        SeekBar bar = vod.findViewById(ResUtils.getViewId(activity, "wp_sb_progress"));
        // Calls the progress bar's listener as if the user let go of the thumb while playback was
        // paused; the test expects playback to resume.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertTrue(vod.isPlaying());
        // A tap on the play button then pauses, so the button follows the resumed state and does
        // not act as a plain play.
        vod.findViewById(ResUtils.getViewId(activity, "wp_iv_play")).performClick();
        assertFalse(vod.isPlaying());
    }

    @Test
    public void overlayClosedRightAfterOpeningStaysClosed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        String base = StubServer.start();
        ActivityUnityAgent.getInstance().init("{\"appId\":\"1001\",\"appKey\":\"key1001\"}", null, null);
        shadowOf(Looper.getMainLooper()).idle();
        ActivitySDK.getInstance().openLiveShowView(activity, new LiveShowConfig.Builder().setLiveUrl(base + "/live.html?closed").build());
        // The close comes before any idle, so it runs ahead of the work the open posted; the check
        // after the idle shows that the late open work does not bring the overlay back.
        ActivitySDK.getInstance().closeLiveShowView();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(ResUtils.getViewId(activity, "gamediyview")));
    }

    @Test
    public void vodPlayerWithoutResolutionsPlays() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        String base = StubServer.start();
        ActivityUnityAgent.getInstance().init("{\"appId\":\"1001\",\"appKey\":\"key1001\"}", null, null);
        shadowOf(Looper.getMainLooper()).idle();
        ActivitySDK.getInstance().openLiveShowView(activity, new LiveShowConfig.Builder().setLiveUrl(base + "/live.html?vod").build());
        shadowOf(Looper.getMainLooper()).idle();

        String clip = base + "/clip.mp4";
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(clip, null), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        LiveBridge.createPlayerByRequest(activity, new VodPlayerInfo(js("{\"title\":\"t\",\"urls\":[\"" + clip + "\"]}")), replies::add);
        shadowOf(Looper.getMainLooper()).idle();
        WMVodPlayer vod = ActivityTestSupport.find(activity.findViewById(ResUtils.getViewId(activity, "actPlayerContainerLayout")), WMVodPlayer.class);
        assertTrue(vod.isPlaying());
        // With no resolution given, the address option is titled by its URL.
        assertEquals(clip, VodPlayerManager.getInstance().getPlaylist().get(0).title);
    }
}
