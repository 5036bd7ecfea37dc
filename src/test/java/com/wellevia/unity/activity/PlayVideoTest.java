/*
 * Plays a local video through ActivityUnityAgent.PlayVideoWithPath and checks which listener call
 * comes back. Each test builds a plain Activity, makes it UnityPlayer.currentActivity, initialises
 * the agent with a bare app id and key, then lets the main looper run three seconds of simulated
 * time. A file whose metadata gives a 1500 ms duration must end with a single completion. A path
 * with no file behind it must report failure code -502.
 */
package com.wellevia.unity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** PlayVideoWithPath: the full-screen VOD over the player stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest {
    private final List<String> events = new ArrayList<>();

    private void play(String path) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        ActivityUnityAgent.getInstance().init("{\"appId\":\"1001\",\"appKey\":\"key1001\"}", null, null);
        ActivityUnityAgent.getInstance().PlayVideoWithPath(path, new OnActivitySDKCallback.IVodShowListener() {
            public void onComplete() { events.add("complete"); }
            public void onFail(int code, String msg) { events.add("fail " + code); }
        });
        // idleFor moves the paused main looper's clock forward, so delayed posts due within three
        // seconds run; the end of a 1500 ms clip falls inside that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void playsToTheEnd() throws Exception {
        File video = File.createTempFile("clip", ".mp4");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "1500");
        play(video.getPath());
        assertEquals("[complete]", events.toString());
        ActivityUnityAgent.getInstance().CloseVideoPlayer();
    }

    @Test
    public void unreadableMediaFails() {
        play("/nowhere/clip.mp4");
        assertTrue(events.toString(), events.contains("fail -502"));
    }
}
