/*
 * Runs the analytics SDK singleton end to end under Robolectric against the in-process StubServer,
 * which records every request it gets. Before each test, setUp starts the server, clears its down
 * flag and calls initAppInfo with app id 1001. That config sends client logs to base +
 * "/dfga-client" and realtime logs to two logx domains. Each test feeds events through
 * DfgaPlatform and then polls with await until either the event storage (read by stored and count)
 * or the server's request log (read by requests from a mark) shows the outcome. A mark taken from
 * received().size() before an action keeps requests from earlier tests out of the check.
 */
package com.wellevia.dfga.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.device.DiscardedKeyManager;
import com.wellevia.dfga.sdk.storage.EventStorage;
import com.wellevia.dfga.sdk.upload.UploadManager2;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.server.DfgaEndpoints;
import stub.server.StubServer;

/**
 * The analytics SDK against the server stand-in. The SDK's state lives for the process, so
 * initAppInfo sets it up in the first test and the later ones go on from there.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DfgaPlatformTest {
    /**
     * test1 compares it as a string with the appId query parameter of the config init request.
     */
    private static final int APP_ID = 1001;

    /**
     * Robolectric's application, passed to every SDK call and storage query in this class.
     */
    private Application app;
    private String base;

    @Before
    public void setUp() throws Exception {
        // The returned base URL is the root of every domain given to the SDK, so every upload
        // lands in StubServer's request log.
        base = StubServer.start();
        // test2 turns the server off partway through; if it fails before turning it back on, this
        // reset keeps the later tests from starting against a down server.
        StubServer.setDown(false);
        app = RuntimeEnvironment.getApplication();
        DfgaPlatform.getInstance().setApplication(app);
        // Runs before every test, on the same singleton each time; the two logx domains are the
        // pair that test3's retries alternate between.
        DfgaPlatform.getInstance().initAppInfo(app, new DfgaConfig.Builder()
                .setAppId(APP_ID)
                .setChannelId(7)
                .setClientLogDomain(base + "/dfga-client")
                .setLogxDomain(new String[]{base + "/dfga-logx1", base + "/dfga-logx2"})
                .build());
    }

    /**
     * Polls for up to 15 s of wall time. Each round idles the main looper by 200 ms so work posted
     * to it runs, then sleeps 20 ms of real time for background threads. On timeout, fail throws
     * AssertionError, which ends the loop and the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * Returns the requests from index from onward whose path ends with pathEnd. For example,
     * "/dfga/log/realtime" matches the paths under both logx domains, which is how test3 counts a
     * try and its retry together.
     */
    private static List<StubServer.Request> requests(int from, String pathEnd) {
        List<StubServer.Request> found = new ArrayList<>();
        List<StubServer.Request> all = StubServer.received();
        // from is a size read earlier from received(), so the requests logged before that moment
        // are skipped.
        for (StubServer.Request request : all.subList(from, all.size())) {
            if (request.path.endsWith(pathEnd)) {
                found.add(request);
            }
        }
        return found;
    }

    /** The latest stored client-log event with the key. */
    private Event stored(String key) {
        Event found = null;
        // Scans up to 500 events of storage type "1", the client-log events. Because a later match
        // overwrites an earlier one, the last one returned wins.
        for (Event event : EventStorage.getInstance().query(app, 500, "1")) {
            if (key.equals(event.getEventKey())) {
                found = event;
            }
        }
        // Null means the key was never stored or has already been uploaded and deleted; test2
        // depends on the second meaning.
        return found;
    }

    private void foreground() {
        // Builds an activity and runs it through setup so the app has a started activity; the
        // tests that wait on uploads call this first.
        Robolectric.buildActivity(Activity.class).setup();
    }

    @Test
    public void test1_initAppInfoOpensStorageFetchesConfigAndStartsUploads() throws Exception {
        // Init finishes off the test thread, so its flag is polled rather than read once.
        await(() -> DfgaPlatform.getInstance().hasFinishedInit());
        assertTrue(app.getDatabasePath("dfga_sdk_db1.db").exists());
        // Waits for exactly one ops request and then reads the init and ops requests for the
        // parameters built from the config.
        await(() -> requests(0, "/dfga-client/dfga/config/ops").size() == 1);
        assertEquals(String.valueOf(APP_ID), requests(0, "/dfga-client/dfga/config/init").get(0).query.get("appId"));
        assertEquals("8", requests(0, "/dfga-client/dfga/config/ops").get(0).query.get("tid"));

        // the events of the start (emulator scan, sdk versions) go up with the first scheduled batch
        foreground();
        await(() -> !requests(0, "/dfga-client/dfga/log/client").isEmpty());
        assertTrue(requests(0, "/dfga-client/dfga/log/client").get(0).text().contains("collateSdkVersions"));
    }

    @Test
    public void test2_uploadEventIsStoredAndUploadedKeptWhileTheServerFails() throws Exception {
        Map<String, String> properties = new HashMap<>();
        properties.put("lv", "3");
        DfgaPlatform.getInstance().uploadEvent(app, 5, "levelUp", properties);
        await(() -> stored("levelUp") != null);
        // The properties map is stored as JSON in the hint, so {"lv":"3"} appears as "lv":"3".
        assertTrue(stored("levelUp").getHint().contains("\"lv\":\"3\""));

        StubServer.setDown(true);
        // Mark taken after the server goes down, so only the upload tried against the down server
        // is counted.
        int mark = StubServer.received().size();
        UploadManager2.getInstance().uploadClientLogs(app);
        // The path is matched without the "/dfga-client" prefix, so the try is counted whichever
        // domain it went to.
        await(() -> !requests(mark, "/dfga/log/client").isEmpty());
        // Gives the failed response time to be handled before the check that the event was kept
        // and not deleted.
        Thread.sleep(200);
        assertTrue(stored("levelUp") != null);

        StubServer.setDown(false);
        int mark2 = StubServer.received().size();
        UploadManager2.getInstance().uploadClientLogs(app);
        // Once the server answers, a successful upload removes the event from storage, so stored
        // returns null.
        await(() -> stored("levelUp") == null);
        assertTrue(requests(mark2, "/dfga-client/dfga/log/client").get(0).text().contains("levelUp"));
    }

    @Test
    public void test3_realtimeErrorsRetryOnTheOtherDomain() throws Exception {
        foreground();
        int mark = StubServer.received().size();
        // Makes the next realtime upload fail, so the error goes out twice: first to one logx
        // domain, then to the other.
        DfgaEndpoints.failNextRealtimeUploads(1);
        DfgaPlatform.getInstance().uploadNetError(app, 5, "https://game.example/login", "500", "E42", "timeout", "read", null);
        await(() -> requests(mark, "/dfga/log/realtime").size() == 2);
        List<StubServer.Request> tries = requests(mark, "/dfga/log/realtime");
        // The two tries must have gone to different domains, and the retry must still carry the
        // error code.
        assertNotEquals(tries.get(0).path, tries.get(1).path);
        assertTrue(tries.get(1).text().contains("E42"));

        int mark2 = StubServer.received().size();
        // Same check for the login error, whose retry body carries its event key.
        DfgaEndpoints.failNextRealtimeUploads(1);
        DfgaPlatform.getInstance().gameLoginError(app, 5, "server9", "L7", "login refused");
        await(() -> requests(mark2, "/dfga/log/realtime").size() == 2);
        tries = requests(mark2, "/dfga/log/realtime");
        assertNotEquals(tries.get(0).path, tries.get(1).path);
        assertTrue(tries.get(1).text().contains("gameLoginError"));
    }

    @Test
    public void test4_enterGameSceneTagsLaterEvents() throws Exception {
        // The order matters: kill is logged inside the battle scene and lobby after exitGameScene,
        // so their toString shows scene='battle' and scene='null'.
        DfgaPlatform.getInstance().enterGameScene(app, 5, "battle", 1, new HashMap<String, String>());
        DfgaPlatform.getInstance().uploadEvent(app, 5, "kill", null);
        DfgaPlatform.getInstance().exitGameScene(app, 5);
        DfgaPlatform.getInstance().uploadEvent(app, 5, "lobby", null);
        await(() -> stored("kill") != null && stored("lobby") != null);
        assertTrue(stored("kill").toString().contains("scene='battle'"));
        assertTrue(stored("lobby").toString().contains("scene='null'"));
    }

    @Test
    public void test5_extraDeviceInfoShowsInTheDeviceDataEvent() throws Exception {
        Map<String, String> extra = new HashMap<>();
        extra.put("gpuTier", "high");
        extra.put("fps", "45");
        // The extra info is attached to the next deviceBaseData event, which the restart below
        // triggers.
        DfgaPlatform.getInstance().addExtraDeviceInfo(app, extra);
        foreground();
        Thread.sleep(1100); // the timer ignores restarts less than a second apart
        DfgaPlatform.getInstance().onRestart(app);
        // stored keeps only the latest event, and an earlier deviceBaseData may exist without the
        // extras, so the wait is for one whose hint holds gpuTier.
        await(() -> stored("deviceBaseData") != null && stored("deviceBaseData").getHint().contains("gpuTier"));
        assertTrue(stored("deviceBaseData").getHint().contains("\"fps\":\"45\""));
    }

    @Test
    public void test6_getDeviceInfoReturnsItsKeys() {
        // Read synchronously; each listed key must be present, even though most values go
        // unchecked.
        Map<String, String> info = DfgaPlatform.getInstance().getDeviceInfo(app);
        for (String key : Arrays.asList("adid", "adm", "afid", "anid", "bsid", "cty", "dc", "did", "disk", "dmd",
                "dnm", "dss", "dt", "dtp", "idfa", "ip", "jb", "lag", "mac", "mbd", "mmr", "ndid", "net", "os", "phn",
                "pn", "res", "sdk", "soc", "ssid", "udid", "vdid", "cpu", "cpuc", "gpu", "emn")) {
            assertTrue(key, info.containsKey(key));
        }
        assertEquals("2.34.0", info.get("sdk"));
        assertEquals(app.getPackageName(), info.get("pn"));
        // ndid must be filled even under Robolectric, unlike keys that may come back empty.
        assertFalse(info.get("ndid").isEmpty());
    }

    @Test
    public void test7_packageInstallAndRemoveReachTheReceiver() throws Exception {
        // Both broadcasts carry a package: URI; the stored appIns and appUnins events must hold
        // that package name in their hints.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.game")));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.other.game")));
        await(() -> stored("appIns") != null && stored("appUnins") != null);
        assertTrue(stored("appIns").getHint().contains("com.other.game"));
        assertTrue(stored("appUnins").getHint().contains("com.other.game"));
    }

    @Test
    public void test8_repeatedEventOfATaskWithinThreeSecondsIsDiscardedAndCounted() throws Exception {
        // Worked case: two taps from task 6 in quick succession drop the second and raise the
        // discarded count for "tap" to 1. Task 9's tap is a different task and is stored, so
        // count("tap") reaches 2.
        DfgaPlatform.getInstance().uploadEvent(app, 6, "tap", null);
        DfgaPlatform.getInstance().uploadEvent(app, 6, "tap", null);
        DfgaPlatform.getInstance().uploadEvent(app, 9, "tap", null);
        await(() -> DiscardedKeyManager.getDiscardedCounts().containsKey("tap"));
        await(() -> count("tap") == 2);
        assertEquals(Integer.valueOf(1), DiscardedKeyManager.getDiscardedCounts().get("tap"));
    }

    @Test
    public void test9_storedNetCorrectEventsAllGoUpInBatchesOfTheMonitorPieceCount() throws Exception {
        foreground();
        // Net-correct events already stored by earlier tests are counted, so the totals below stay
        // right whatever is left over.
        long before = EventStorage.getInstance().getCount(app, "2");
        for (int i = 0; i < 25; i++) {
            DfgaPlatform.getInstance().uploadNetCorrect(app, 5, "https://game.example/api/" + i, "200", 40, null);
        }
        await(() -> EventStorage.getInstance().getCount(app, "2") == before + 25);
        int mark = StubServer.received().size();
        // A blank Event with DB_NET_CORRECT_LOG drains type "2" storage. The count is asserted
        // right after the call with no await, so the call must finish before it returns.
        UploadManager2.getInstance().uploadEvent(app, UploadManager2.UploadEventType.DB_NET_CORRECT_LOG, new Event());
        assertEquals(0, EventStorage.getInstance().getCount(app, "2"));
        // Ceiling division by 10: with before = 0, 25 events give (25 + 9) / 10 = 3 monitor
        // requests, carrying 10, 10 and 5.
        assertEquals((before + 25 + 9) / 10, requests(mark, "/dfga/log/monitor").size());
    }

    /**
     * Unlike stored, counts every type "1" event with the key, which test8 needs to see exactly
     * two taps.
     */
    private int count(String key) {
        int n = 0;
        for (Event event : EventStorage.getInstance().query(app, 500, "1")) {
            n += key.equals(event.getEventKey()) ? 1 : 0;
        }
        return n;
    }
}
