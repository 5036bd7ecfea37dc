/*
 * Drives AudioRecord4Web's start and stop recording actions as the page calls them, collecting
 * each JSON reply string through a callback into a list. Before recording, the test grants the
 * microphone permission, points UnityPlayer at a Robolectric activity, initialises
 * ActivityUnityAgent with an app id and key, sets its COS host to the StubServer base URL and
 * calls VoiceAgent.SetUp. Replies arrive asynchronously, so await pumps the main looper until one
 * is queued. tearDown undoes the voice setup and resets GMECloud before the next test.
 */
package com.wellevia.activity.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.gme.TMG.GMECloud;
import com.unity3d.player.UnityPlayer;
import com.wellevia.unity.activity.ActivityUnityAgent;
import com.wellevia.unity.activity.VoiceAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/** The page's recording (the startRecord/stopRecord JS actions) with streaming recognition. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecord4WebTest {
    /**
     * Reply strings in arrival order; await removes from the front, so each await consumes exactly
     * one reply.
     */
    private final List<String> replies = new ArrayList<>();

    @After
    public void tearDown() {
        // The voice agent is unset first, then the main looper is idled so any queued main-thread
        // work runs before GMECloud.reset.
        VoiceAgent.getInstance().UnsetUp();
        shadowOf(Looper.getMainLooper()).idle();
        GMECloud.reset();
    }

    /**
     * Polls at most 300 times with a 10 ms sleep, about 3 seconds plus looper work; if nothing
     * arrived, replies.remove(0) throws IndexOutOfBoundsException, which fails the test instead of
     * hanging it.
     */
    private JSONObject await() throws Exception {
        for (int i = 0; i < 300 && replies.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return new JSONObject(replies.remove(0));
    }

    @Test
    public void recordsForThePage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        UnityPlayer.currentActivity = activity;
        String base = StubServer.start();
        // init runs before SetCosHost and VoiceAgent.SetUp, and the idle lets whatever init queued
        // on the main looper finish first.
        ActivityUnityAgent.getInstance().init("{\"appId\":\"1001\",\"appKey\":\"key1001\"}", null, null);
        shadowOf(Looper.getMainLooper()).idle();
        ActivityUnityAgent.getInstance().SetCosHost(base);
        VoiceAgent.getInstance().SetUp("role1", "user1", "s1", 1, null);

        // The start reply must carry code 0 and echo the message id m7 given here.
        AudioRecord4Web.getInstance().startRecord(activity, "m7", replies::add);
        JSONObject started = await();
        assertEquals(0, started.getInt("code"));
        assertEquals("m7", started.getJSONObject("result").getString("audioMessageId"));
        // Recording runs for 200 ms before the stop, and the stop reply must echo the same message
        // id m7.
        Thread.sleep(200);
        AudioRecord4Web.getInstance().stopRecord(replies::add);
        JSONObject stopped = await();
        assertEquals(0, stopped.getInt("code"));
        assertEquals("m7", stopped.getJSONObject("result").getString("audioMessageId"));
    }
}
