/*
 * Runs OneVoiceSDK's GME platform end to end against the GMECloud and ShadowAudioRecord test
 * doubles. Each test sets the platform up, calls the SDK, and waits for the engine's asynchronous
 * results. The delegate records each result as a "NAME:result" string alongside its intent. await
 * pumps the main looper and removes the first matching entry from both lists, so each event is
 * consumed once. tearDown resets everything because every test shares the SDK instance.
 */
package com.wellevia.voicesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.gme.TMG.GMECloud;
import com.gme.TMG.ITMGContext;
import com.wellevia.voicesdk.impl.gme.GMEInitConfig;
import com.wellevia.voicesdk.impl.gme.GMERoomInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OneVoiceSDKTest {
    private static final PlatformType GME = PlatformType.WMRTCGME;
    /**
     * The SDK is a singleton, so platform state from one test would leak into the next without
     * tearDown.
     */
    private final OneVoiceSDK sdk = OneVoiceSDK.getInstance();
    /**
     * events and data are parallel lists: entry j of events describes the intent at index j of
     * data, and await removes both together.
     */
    private final List<String> events = new ArrayList<>();
    private final List<Intent> data = new ArrayList<>();
    private final ITMGContext.ITMGDelegate delegate = new ITMGContext.ITMGDelegate() {
        @Override
        public void OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE type, Intent intent) {
            // The greedy pattern drops everything up to the last "TYPE_". A type ending in
            // TYPE_PTT_UPLOAD_COMPLETE with result 0 is logged as "PTT_UPLOAD_COMPLETE:0", and a
            // missing result extra also reads as 0.
            events.add(type.name().replaceAll(".*TYPE_", "") + ":" + intent.getIntExtra("result", 0));
            data.add(intent);
        }
    };

    @After
    public void tearDown() {
        // Runs after every test, even a failing one, so the next setPlatform starts with no
        // platform, no cloud rooms and no microphone source left over.
        sdk.unsetPlatform(GME);
        GMECloud.reset();
        ShadowAudioRecord.clearSource();
    }

    private Application init() {
        Application app = RuntimeEnvironment.getApplication();
        // Saves the credentials that joinRoomPlatform reuses when it is given no auth buffer.
        assertEquals(WMRTCErrorCode.Success, sdk.setPlatform(app, GME, "1400000001", "key", "role1", false, 0, delegate));
        return app;
    }

    /** Waits for the engine's events and runs them on the main thread. */
    private Intent await(String event) throws InterruptedException {
        // Up to 200 rounds with a 10 ms sleep each, roughly two seconds, before failing with the
        // events seen so far.
        for (int i = 0; i < 200; i++) {
            // Runs the callbacks the engine posted to the main looper; without this no event
            // reaches the delegate.
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < events.size(); j++) {
                // A prefix match, so "USER_UPDATE" takes that event whatever its result, while
                // "ENTER_ROOM:0" also requires success.
                if (events.get(j).startsWith(event)) {
                    events.remove(j);
                    return data.remove(j);
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError(event + " not received, got " + events);
    }

    @Test
    public void recordUploadDownloadRecognisePlay() throws Exception {
        Application app = init();
        File dir = app.getCacheDir();
        String path = new File(dir, "a.ptt").getPath();
        GMECloud.setSpeech("hello there");
        // The microphone hears a steady signal of 1000.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audio, int offset, int size, boolean blocking) {
                Arrays.fill(audio, offset, offset + size, (short) 1000);
                return size;
            }
        });
        assertEquals(WMRTCErrorCode.Success, sdk.applyTranslationKeyPlatform(GME, "auth".getBytes()));
        assertEquals(WMRTCErrorCode.Success, sdk.startRecording(GME, path));
        Thread.sleep(300);
        // The 300 ms sleep lets the recorder read samples, and for a constant signal of 1000 the
        // SDK reports level 3.
        assertEquals(3, sdk.getMicLevel(GME));
        assertEquals(WMRTCErrorCode.Success, sdk.stopRecordingPlatform(GME));
        assertEquals(path, await("PTT_RECORD_COMPLETE:0").getStringExtra("file_path"));
        byte[] wav = Files.readAllBytes(new File(path).toPath());
        // Reads a 16-bit little-endian sample at byte offset 100 of the file; it must equal the
        // 1000 the microphone delivered.
        assertEquals(1000, (wav[100] & 0xff) | (wav[101] << 8));
        int duration = sdk.getVoiceFileDuration(GME, path);
        // About 300 ms were recorded, so the duration read from the file must fall between 250 and
        // 999 ms.
        assertTrue("duration " + duration, duration >= 250 && duration < 1000);

        assertEquals(WMRTCErrorCode.Success, sdk.uploadRecordedFilePlatform(GME, path, -1));
        String fileId = await("PTT_UPLOAD_COMPLETE:0").getStringExtra("file_id");
        String copy = new File(dir, "b.ptt").getPath();
        assertEquals(WMRTCErrorCode.Success, sdk.downloadRecordedFilePlatform(GME, fileId, copy, -1));
        await("PTT_DOWNLOAD_COMPLETE:0");
        assertArrayEquals(Files.readAllBytes(new File(path).toPath()), Files.readAllBytes(new File(copy).toPath()));

        assertEquals(WMRTCErrorCode.Success, sdk.speechToTextPlatform(GME, fileId, LanguageType.CHINESE_SIMPLE, LanguageType.CHINESE_SIMPLE, -1));
        // Recognition hands back the text given to GMECloud.setSpeech, and the file id from the
        // upload links the two calls.
        assertEquals("hello there", await("PTT_SPEECH2TEXT_COMPLETE:0").getStringExtra("text"));

        assertEquals(WMRTCErrorCode.Success, sdk.playRecordedFilePlatform(GME, copy));
        assertEquals(copy, await("PTT_PLAY_COMPLETE:0").getStringExtra("file_path"));
    }

    @Test
    public void roomMembersMicAndLeave() throws Exception {
        Application app = init();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Puts one member in room7 before joining, so the first USER_UPDATE lists only that member
        // and the count, including this client, is 2.
        GMECloud.enter("room7", "friend");
        // No buffer given: one is built from the credentials saved by init.
        assertEquals(WMRTCErrorCode.Success, sdk.joinRoomPlatform(GME, new GMERoomInfo("room7", 1), null, null));
        await("ENTER_ROOM:0");
        assertArrayEquals(new String[]{"friend"}, await("USER_UPDATE").getStringArrayExtra("user_list"));
        assertEquals(2, await("NUMBER_OF_USERS_UPDATE").getIntExtra("AllUser", 0));
        assertTrue(sdk.isRoomEntered(GME));

        GMECloud.enter("room7", "guest");
        // A second member entering raises a USER_UPDATE with event_id 1 and brings the count to 3.
        assertEquals(1, await("USER_UPDATE").getIntExtra("event_id", 0));
        assertEquals(3, await("NUMBER_OF_USERS_UPDATE").getIntExtra("AllUser", 0));

        assertEquals(0, sdk.setupEnableMic(GME, true));
        assertTrue(sdk.getEnableMicWithPlatform(GME));
        assertEquals(0, sdk.setSpeakerVolume(GME, 150));
        assertEquals(150, sdk.getSpeakerVolume(GME));

        assertEquals(WMRTCErrorCode.Success, sdk.leaveRoomPlatform(GME, null));
        await("EXIT_ROOM:0");
        assertFalse(sdk.isRoomEntered(GME));
        // Leaving removes only this client; friend and guest stay, so room7 still has two members.
        assertEquals(2, GMECloud.members("room7").size());
    }

    @Test
    public void initChecksAndCallsWithoutEngine() {
        Application app = RuntimeEnvironment.getApplication();
        GMEInitConfig noDelegate = new GMEInitConfig.Builder().setAppId("1").setAppKey("k").setAppOpenId("o").build();
        // A config with no delegate is rejected as NotConformProtocol, and one with a delegate but
        // no app key as ParamInvalid.
        assertEquals(WMRTCErrorCode.NotConformProtocol, sdk.setPlatform(app, GME, noDelegate));
        GMEInitConfig noKey = new GMEInitConfig.Builder().setAppId("1").setAppOpenId("o").setInitCb(delegate).build();
        assertEquals(WMRTCErrorCode.ParamInvalid, sdk.setPlatform(app, GME, noKey));
        // With no platform set, startRecording returns Failed and getMicVolume returns -1.
        assertEquals(WMRTCErrorCode.Failed, sdk.startRecording(GME, "x.ptt"));
        assertEquals(-1, sdk.getMicVolume(GME));

        init();
        // After unsetPlatform, playback fails again; a platform type that was never set, TRTC,
        // gives NotConformProtocol instead.
        sdk.unsetPlatform(GME);
        assertEquals(WMRTCErrorCode.Failed, sdk.playRecordedFilePlatform(GME, "x.ptt"));
        assertEquals(WMRTCErrorCode.NotConformProtocol, sdk.startRecording(PlatformType.WMRTCTRTC, "x.ptt"));
    }
}
