/*
 * Records the microphone through AudioAPI for about 300 ms, checks that the completion callback
 * hands back a non-empty .aac file, then plays that file and expects only a playback-complete
 * event. The DeviceRecorder shadow comes from the Config annotation; the test itself only grants
 * RECORD_AUDIO, sets the Unity activity and initialises ActivityUnityAgent. Both callbacks write
 * into one events list, so a failure shows up as a 'fail' or 'playFail' string in the checks.
 */
package com.wellevia.activity.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.wellevia.activity.open.sub.AudioAPI;
import com.wellevia.unity.activity.ActivityUnityAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.device.DeviceRecorder;

/** The system recorder: an AAC recording of the microphone, then its playback. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceRecorder.class)
public class AudioSystemRecorderTest {
    /**
     * Shared by the record and play callbacks; once the recording path is removed it should hold
     * only the playback entry.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void recordsAndPlaysAnAacFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        UnityPlayer.currentActivity = activity;
        ActivityUnityAgent.getInstance().init("{\"appId\":\"1001\",\"appKey\":\"key1001\"}", null, null);
        shadowOf(Looper.getMainLooper()).idle();

        // On failure the callback stores 'fail <code>' instead of a path, so events.remove(0)
        // yields that string and the assertion below prints it as its message.
        AudioAPI.getInstance().startRecordVoice(activity, 10_000, new IAudioSystemCallback() {
            public void onComplete(String path, int duration) { events.add(path); }
            public void onFail(int code, String msg) { events.add("fail " + code); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        AudioAPI.getInstance().stopRecordVoice();
        shadowOf(Looper.getMainLooper()).idle();
        String path = events.remove(0);
        assertTrue(path, path.endsWith(".aac") && new File(path).length() > 0);

        // Registers media info for the exact data source the player will open, built from the
        // recorded file, giving playback a 300 ms length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity.getApplicationContext(), Uri.fromFile(new File(path))),
                new ShadowMediaPlayer.MediaInfo(300, 0));
        AudioAPI.getInstance().playRecordVoice(path, new IAudioPlayCallback() {
            public void onComplete(String file) { events.add("played " + file); }
            public void onFail(int code, String msg) { events.add("playFail " + code); }
        });
        // Advancing the looper one second carries playback past its 300 ms end, so the completion
        // callback fires; the list must then hold exactly that one entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[played " + path + "]", events.toString());
    }
}
