/*
 * Drives VoiceAgent through recording, playback, upload, download, recognition, speech auditing
 * and voice rooms, with GMECloud, StubServer and VoiceEndpoints answering. Setup grants
 * RECORD_AUDIO, starts the server, initialises ActivityUnityAgent with sdkType 1 and runs the main
 * looper before SetCosHost points the COS host at the server. It then calls SetUp for role1 and
 * waits for its success. Every callback appends a short text to events, and await pulls matching
 * entries out. Teardown undoes SetUp and resets the static state of GMECloud and VoiceEndpoints so
 * one test's settings do not reach the next.
 */
package com.wellevia.unity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.gme.TMG.GMECloud;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;
import stub.server.VoiceEndpoints;

/** The game's voice calls (VoiceAgent) against the GME and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class VoiceAgentTest {
    private final List<String> events = new ArrayList<>();
    private final VoiceAgent voice = VoiceAgent.getInstance();

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        UnityPlayer.currentActivity = activity;
        String base = StubServer.start();
        ActivityUnityAgent.getInstance().init("{\"appId\":\"1001\",\"appKey\":\"key1001\",\"sdkType\":\"1\"}", null, null);
        shadowOf(Looper.getMainLooper()).idle();
        ActivityUnityAgent.getInstance().SetCosHost(base);
        voice.SetUp("role1", "user1", "s1", 1, new OnActivitySDKCallback.IAudioRoomInitCallback() {
            public void onSuccess() { events.add("setUp"); }
            public void onFail(int code, String msg) { events.add("setUp " + code + " " + msg); }
        });
        assertEquals("setUp", await("setUp"));
    }

    @After
    public void tearDown() {
        voice.UnsetUp();
        shadowOf(Looper.getMainLooper()).idle();
        GMECloud.reset();
        VoiceEndpoints.reset();
    }

    /** Runs the main thread until an event starting with the prefix arrives; returns it. */
    private String await(String prefix) throws InterruptedException {
        // Up to 500 rounds with a 10 ms sleep each, so a missing event fails after roughly five
        // seconds plus the looper's own work.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (events) {
                for (int j = 0; j < events.size(); j++) {
                    if (events.get(j).startsWith(prefix)) {
                        // Removing the match means a later await with the same prefix needs a new
                        // event, while non-matching events stay queued for their own awaits.
                        return events.remove(j);
                    }
                }
            }
            // The sleep gives work on other threads time to post results back to the main looper,
            // which the next round's idle then delivers.
            Thread.sleep(10);
        }
        throw new AssertionError(prefix + " not received, got " + events);
    }

    private OnActivitySDKCallback.IAudioRecordCallback recorder() {
        return new OnActivitySDKCallback.IAudioRecordCallback() {
            public void onMicVolume(int volume) { }
            public void onProgress(String path, String text) { events.add("text " + text); }
            public void onComplete(int code, String path, int duration) { events.add("recorded " + code + " " + path + " " + duration); }
            public void onFail(int code, String msg) { events.add("recordFail " + code); }
        };
    }

    @Test
    public void recordPlayUploadDownloadRecognise() throws Exception {
        GMECloud.setSpeech("see you at noon");
        voice.StartRecord(false, recorder());
        shadowOf(Looper.getMainLooper()).idle();
        // The 300 ms sleep lets recording run in real time before StopRecord ends it.
        Thread.sleep(300);
        voice.StopRecord(false);
        // The event reads "recorded code path duration", so index 1 is the result code and index 2
        // the file path.
        String[] recorded = await("recorded").split(" ");
        assertEquals("0", recorded[1]);
        String path = recorded[2];
        assertTrue(new File(path).isFile());

        voice.PlayLocalVoiceFile(path, new OnActivitySDKCallback.IAudioPlayCallback() {
            public void onComplete(String file) { events.add("played " + file); }
            public void onFail(int code, String msg) { events.add("playFail " + code); }
        });
        // Prefixes match both outcomes: "play" catches "played" and "playFail". A failure
        // therefore shows up as an assertion mismatch carrying its code instead of a timeout.
        assertEquals("played " + path, await("play"));

        voice.UploadVoiceFile(path, new OnActivitySDKCallback.IAudioUploadCallback() {
            public void onSuccess(String suffix, String url, int duration) { events.add("uploaded " + suffix + " " + url); }
            public void onFail(int code, String msg) { events.add("uploadFail " + code); }
        });
        String[] uploaded = await("upload").split(" ");
        // Here the event is "uploaded suffix url", and the URL must end in "/" plus the suffix;
        // the download below is given only the suffix.
        assertTrue(uploaded[2].endsWith("/" + uploaded[1]));

        OnActivitySDKCallback.IAudioDownloadCallback download = new OnActivitySDKCallback.IAudioDownloadCallback() {
            public void onSuccess(String url, String file, int duration) { events.add("downloaded " + file); }
            public void onFail(int code, String msg) { events.add("downloadFail " + code + " " + msg); }
        };
        voice.DownloadVoiceFileByUrlSuffix(uploaded[1], download);
        String file = await("download").substring("downloaded ".length());
        // Equal byte lengths of the downloaded and recorded files show the whole file made the
        // round trip.
        assertEquals(new File(path).length(), new File(file).length());

        voice.RecognizeVoiceUrl(uploaded[2], new OnActivitySDKCallback.IAudioRecognizeCallback() {
            public void onSuccess(String url, String text) { events.add("recognised " + text); }
            public void onFail(int code, String msg) { events.add("recogniseFail " + code); }
        });
        // The expected text is the speech set on GMECloud at the start of the test.
        assertEquals("recognised see you at noon", await("recognis"));
    }

    @Test
    public void recordedSpeechAndVoiceUrlsAudited() throws Exception {
        // VoiceEndpoints is set to flag spam and to ban the word "secret" before SetUp runs again
        // with no callback, so nothing is awaited for it.
        VoiceEndpoints.setSpam(true, true);
        VoiceEndpoints.ban("secret");
        voice.SetUp("role1", "user1", "s1", 1, null);
        GMECloud.setSpeech("the secret plan");
        voice.StartRecord(true, recorder());
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        voice.StopRecord(false);
        // The speech contains the banned word, so this recording ends in recordFail with code -512
        // rather than a recorded event.
        assertEquals("recordFail -512", await("record"));

        GMECloud.setSpeech("hello all");
        voice.StartRecord(true, recorder());
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        voice.StopRecord(false);
        // Clean speech yields both a text event with the recognised words and a recorded event
        // with the file path.
        assertEquals("text hello all", await("text"));
        String path = await("recorded").split(" ")[2];

        // With server recognition on, an uploaded voice file is recognised and audited by the server.
        voice.UploadVoiceFile(path, new OnActivitySDKCallback.IAudioUploadCallback() {
            public void onSuccess(String suffix, String url, int duration) { events.add("uploaded " + url); }
            public void onFail(int code, String msg) { events.add("uploadFail " + code); }
        });
        // This test's upload listener keeps only the URL, so index 1 is the URL here, unlike in
        // the first test.
        String url = await("upload").split(" ")[1];
        voice.RecognizeVoiceUrl(url, new OnActivitySDKCallback.IAudioRecognizeCallback() {
            public void onSuccess(String id, String text) { events.add("recognised " + text); }
            public void onFail(int code, String msg) { events.add("recogniseFail " + code); }
        });
        assertEquals("recognised hello all", await("recognis"));
        // StubServer.received() lists the requests the server got; a request to
        // /api/gme/checkVoice shows the server-side check was reached.
        assertTrue(StubServer.received().stream().anyMatch(r -> r.path.equals("/api/gme/checkVoice")));
    }

    @Test
    public void roomMembersMicAndVolumes() throws Exception {
        // GMECloud.enter puts "friend" in room r9 first, so entering yields a member event of type
        // 1 for it. The user count below is then 2: this user plus the friend.
        GMECloud.enter("r9", "friend");
        voice.EnterVoiceRoom("r9", 1, new OnActivitySDKCallback.IAudioRoomCallback() {
            public void onEnterRoom() { events.add("entered"); }
            public void onDisconnectRoom(int code, String msg) { events.add("disconnected"); }
            public void onAudioStreamsChange(int streams) { }
            public void onRoomMemberChange(int type, String uid) { events.add("member " + type + " " + uid); }
            public void onMemberCountChange(int all, int acc, int proxy) { events.add("count " + all); }
            public void onFail(int code, String msg) { events.add("enterFail " + code + " " + msg); }
        });
        assertEquals("entered", await("enter"));
        assertEquals("member 1 friend", await("member"));
        assertTrue(voice.IsRoomEntered());
        voice.GetUserNumberWithRoomId("r9", new OnActivitySDKCallback.IAudioRoomUserCountCallback() {
            public void onSuccess(int count) { events.add("users " + count); }
            public void onFail(int code, String msg) { events.add("usersFail " + code); }
        });
        assertEquals("users 2", await("users"));

        voice.SetMicEnable(true, new OnActivitySDKCallback.IAudioMicCallback() {
            public void onSuccess() { events.add("mic on"); }
            public void onFail(int code, String msg) { events.add("micFail " + code); }
        });
        assertEquals("mic on", await("mic"));
        assertTrue(voice.GetMicEnable());

        // The mic volume of 250 reads back as 200, so it is held at a maximum of 200, while the
        // PTT speaker volume of 40 is kept as given. The looper is idled before the reads.
        voice.SetMicVolume(250);
        voice.SetPTTSpeakerVolume(40);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, voice.GetMicVolume());
        assertEquals(40, voice.GetPTTSpeakerVolume());

        voice.ExitVoiceRoom(new OnActivitySDKCallback.IAudioRoomExitCallback() {
            public void onExitRoom() { events.add("exited"); }
            public void onFail(int code, String msg) { events.add("exitFail " + code); }
        });
        assertEquals("exited", await("exit"));
        // Volumes are kept per role: another role starts from the default.
        voice.SetUp("role2", "user1", "s1", 1, null);
        assertEquals(100, voice.GetMicVolume());
    }
}
