/*
 * Checks the services jobs through the game's own path: the bridge or platform after launch, init
 * and login. @Before resets the ServicesEndpoints settings, requires a captcha for app 100002,
 * starts a new process state and launches the game. When the SDK starts a helper activity, the
 * tests build it from GlobalTestSupport.nextStarted() and answer its dialogs through click.
 * Results are read from the StubServer log, from analytics uploads and storage through analytics,
 * from TikTok's tracked events through tracked, and from the notification and alarm shadows.
 * loginWithAnalytics must run before analytics, so that the analytics SDK's uploads reach the
 * server being inspected.
 */
package com.wellevia.global.core.moudle;

import static com.wellevia.global.GlobalTestSupport.await;
import static com.wellevia.global.GlobalTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.RemoteMessage;
import com.google.android.vending.expansion.downloader.ObbDownLoadClient;
import com.google.android.vending.expansion.downloader.ObbFileInfo;
import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.base.TTBaseEvent;
import com.wellevia.dfga.sdk.device.DomainManager;
import com.wellevia.dfga.sdk.storage.EventStorage;
import com.wellevia.dfga.sdk.upload.UploadManager2;
import com.wellevia.global.GlobalTestSupport;
import com.wellevia.global.bridge.GlobalSDKUnityBridgeGame;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.moudle.permission.PermissionSupportActivity;
import com.wellevia.global.core.moudle.permission.SinglePermissionSupportActivity;
import com.wellevia.global.core.moudle.permission.SpecialPermissionSupportActivity;
import com.wellevia.global.core.moudle.push.FMPushService;
import com.wellevia.global.core.ui.ActivityTransparent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import stub.server.ServicesEndpoints;
import stub.server.StubServer;

/** The services jobs as the game reaches them: through the bridge, after its launch and init. */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {
    /**
     * Drives the launched game: its activity, its bridge and the list of callback strings it
     * recorded.
     */
    private final GlobalTestSupport game = new GlobalTestSupport();
    private Application app;
    private GlobalSDKUnityBridgeGame bridge;

    @Before
    public void launch() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Reset first, so settings such as push terms or role-login reports from an earlier test
        // do not carry over.
        ServicesEndpoints.reset();
        ServicesEndpoints.requireCaptcha("100002");
        // Runs before launch, so the launch below begins from a new process state.
        GlobalTestSupport.newProcess();
        game.launch();
        bridge = game.bridge;
    }

    @Test
    public void guestLoginPassesTheRobotCheck() {
        game.login();
        // Request paths in the order the server got them.
        java.util.List<String> paths = StubServer.received().stream().map(r -> r.path).collect(Collectors.toList());
        int check = paths.indexOf("/c/api/check/robot/google/captcha/v3");
        // The captcha check must come before the guest login. If either path is missing, indexOf
        // gives -1 and the condition fails.
        assertTrue(paths.toString(), check >= 0 && check < paths.indexOf("/c/api/user/guest/newV2"));
    }

    @Test
    public void trackingReachesTheAnalyticsServerAndTheAdSdks() {
        loginWithAnalytics();
        // Sets the extra device info first, so the device data sent on the restart below carries
        // gpuModel.
        bridge.trackEventAddExtraDeviceInfo("{\"gpuModel\":\"gpu-7\"}");
        // the bridge's arguments are the role, server, vip, level, ip and port, in that order
        bridge.trackEventRoleLogin("r1", "s1", "2", "30", "game.example", "7000");
        bridge.sdkTrackEvent("firebase", "{\"k\":\"v\"}");
        bridge.trackEnterGameScene("battle", 1, "{\"map\":\"m1\"}");
        // The URL is passed with a space ("res 1"), and the analytics check expects it as "res1".
        bridge.trackGameResReqEvent(0, "https://cdn.example/res 1", "");
        bridge.trackGameUpdateAssetEvent(1, "https://cdn.example/asset", "");
        bridge.trackGameResDecEvent(2, "bad zip");
        bridge.trackGameGetServerListEvent(2, "https://game.example/servers", "timeout");
        bridge.trackEventRoleCreate("r2", "s1", "1", "1", "game.example", "7000");
        bridge.trackEventRoleUpdate("r1", "s1", "2", "31");
        bridge.trackEventRoleLoginError("r1", "s1", "2", "31", "game.example", "7000");
        bridge.trackEventExitGameScene();
        bridge.trackEventRoleLogout("r1", "s1", "2", "31");
        // the extra device info goes up with the device data, sent again when the game comes back
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnRestart(game.activity);
        // All these texts must show up together in the analytics uploads or storage, including
        // role and server ids from the role login as JSON pairs.
        analytics("roleLoginSDK", "firebase", "enterGameScene", "gameResReqBegin", "https://cdn.example/res1",
                "gameUpdateAssetSuccess", "gameResDecError", "gameGetServerListError", "gpu-7",
                "Create_role", "roleUpdateSDK", "roleLoginErrorSDK", "exitGameScene", "roleLogoutSDK", "\"roleid\":\"r1\"", "\"serverid\":\"s1\"");
        // TikTok event names carry a tt_ prefix; the role events must also have reached the ad
        // SDK.
        assertTrue(tracked().containsAll(Arrays.asList("tt_RoleLogin", "tt_Create_role", "tt_roleLoginErrorSDK", "tt_RoleLogout")));
    }

    @Test
    public void analyticsCollectionOffKeepsEventsFromTheAdSdks() {
        game.login();
        // The off event is tracked while collection is disabled, and the on event after it is
        // enabled again.
        bridge.setAnalyticsCollectionEnabled(false);
        bridge.trackEventAD("offEvent", "{}");
        bridge.setAnalyticsCollectionEnabled(true);
        bridge.trackEventAD("onEvent", "{}");
        // Waiting for the later on event first means the earlier off event would already have
        // arrived if it were going to.
        await(() -> tracked().contains("tt_onEvent"));
        assertTrue(!tracked().contains("tt_offEvent"));
    }

    @Test
    public void pushSettingGoesToTheServer() {
        game.login();
        bridge.setPushNotificationEnabled(false, game.cb(IGlobalSdkAPICallback.ICommonCallBack.class));
        game.await("ICommonCallBack.onSuccess");
        bridge.getPushNotificationEnabledWithCompletion(game.cb(IGlobalSdkAPICallback.ICommonCallBack.class));
        // The read-back must report the false just set; only the last recorded call is compared,
        // since earlier successes stay in the list.
        await(() -> game.calls.size() > 0 && game.calls.get(game.calls.size() - 1).equals("ICommonCallBack.onSuccess[false]"));
    }

    @Test
    public void pushRegisteredOnceThePushTermsAndTheNotificationPermissionAreAgreed() throws Exception {
        ServicesEndpoints.pushTerms("100002", "Push terms v1");
        String uid = game.login();
        // Gives the push service a token before registering, so the report to the server can carry
        // pushToken=push-token-1.
        Robolectric.buildService(FMPushService.class).create().get().onNewToken("push-token-1");
        bridge.registerSdkPush("r1", "s1");
        // registerSdkPush starts the terms screen, which must show the server's terms text and an
        // Agree button.
        Activity terms = Robolectric.buildActivity(ActivityTransparent.class, GlobalTestSupport.nextStarted()).setup().get();
        assertTrue(find(terms.getWindow().getDecorView(), TextView.class, "Push terms v1") != null);
        find(terms.getWindow().getDecorView(), TextView.class, "Agree").performClick();
        // then the notification permission, asked on its own screen
        String[] notifications = {"android.permission.POST_NOTIFICATIONS"};
        // Agreeing starts the notification permission helper; its positive button is what makes it
        // request POST_NOTIFICATIONS.
        Activity ask = Robolectric.buildActivity(SinglePermissionSupportActivity.class, GlobalTestSupport.nextStarted()).setup().get();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(notifications), Arrays.asList(shadowOf(ask).getLastRequestedPermission().requestedPermissions));
        // Granted before the result is delivered, so a permission check that the activity makes
        // then sees the grant.
        shadowOf(app).grantPermissions(notifications);
        ask.onRequestPermissionsResult(3, notifications, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once both consents are given, the server must record the role and server as "r1/s1".
        await(() -> "r1/s1".equals(ServicesEndpoints.reportedRole(uid)));
        assertTrue(StubServer.received().stream().anyMatch(r -> r.text().contains("pushToken=push-token-1")));
    }

    @Test
    public void anInterruptedNotificationPromptStillCloses() {
        ServicesEndpoints.pushTerms("100002", "Push terms v1");
        game.login();
        Robolectric.buildService(FMPushService.class).create().get().onNewToken("push-token-1");
        bridge.registerSdkPush("r1", "s1");
        Activity terms = Robolectric.buildActivity(ActivityTransparent.class, GlobalTestSupport.nextStarted()).setup().get();
        find(terms.getWindow().getDecorView(), TextView.class, "Agree").performClick();
        Activity ask = Robolectric.buildActivity(SinglePermissionSupportActivity.class, GlobalTestSupport.nextStarted()).setup().get();
        click(DialogInterface.BUTTON_POSITIVE);
        // an interrupted request comes back with empty arrays
        ask.onRequestPermissionsResult(3, new String[0], new int[0]);
        assertTrue(ask.isFinishing());
    }

    @Test
    public void pushMessageInTheBackgroundShownAsANotification() {
        // A CACHED importance makes the app count as in the background, so an incoming push must
        // be shown as a notification.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // The text comes from the loc-key string with loc-args filled in, giving the sentence
        // asserted below.
        Robolectric.buildService(FMPushService.class).create().get().onMessageReceived(new RemoteMessage.Builder("game@fcm.googleapis.com")
                .addData("loc-key", "global_lib_agree_push_terms").addData("loc-args", "[\"May 1\"]").build());
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Agreed to push notifications on May 1", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void dailyRoleLoginAlarmAfterTheExactAlarmPermission() throws Exception {
        // Turning on role-login reports for app 100002 makes login start the exact-alarm
        // permission helper.
        ServicesEndpoints.reportRoleLogins("100002", 60_000);
        game.login();
        Activity helper = Robolectric.buildActivity(SpecialPermissionSupportActivity.class, GlobalTestSupport.nextStarted()).setup().get();
        click(DialogInterface.BUTTON_POSITIVE);
        // The positive button must send the user to the schedule-exact-alarm settings, expecting a
        // result back.
        Intent settings = shadowOf(helper).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, settings.getAction());
        // The grant is set before the settings result comes back, so that exactly one alarm is
        // scheduled on return.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        shadowOf(helper).receiveResult(settings, Activity.RESULT_OK, null);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        assertEquals(1, alarms.getScheduledAlarms().size());

        // the role the report carries (an update: a role login within 3 s would make the report a repeat the analytics SDK drops)
        bridge.trackEventRoleUpdate("r1", "s1", "2", "30");
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled before firing, so the role update is handled first; it is idled
        // again after, so the alarm's work runs.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // the role login goes out again as automatic, to the analytics and the ad SDKs, and the next one is set a day on
        analytics("roleLoginSDK", "\"auto\":\"1\"");
        assertTrue(TikTokBusinessSdk.trackedEvents().stream().anyMatch(e -> String.valueOf(e.getProperties()).contains("\"auto\":\"1\"")));
        // Still one alarm after firing, because the fired one is replaced by the next.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void theExactAlarmGrantedOnASecondVisitToTheSettings() throws Exception {
        ServicesEndpoints.reportRoleLogins("100002", 60_000);
        game.login();
        Activity helper = Robolectric.buildActivity(SpecialPermissionSupportActivity.class, GlobalTestSupport.nextStarted()).setup().get();
        click(DialogInterface.BUTTON_POSITIVE);
        // The first return comes without the grant, which shows a snackbar dialog with a Settings
        // button.
        shadowOf(helper).receiveResult(shadowOf(helper).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // back without the grant: the snackbar's Settings opens them again, and its 2 s run out meanwhile
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, "Settings").performClick();
        Intent settings = shadowOf(helper).getNextStartedActivityForResult().intent;
        // Sleeping 2.5 s lets the snackbar's 2 s run out; the helper must still be open, since it
        // is waiting on the second settings visit.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(helper.isFinishing());
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        shadowOf(helper).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(1, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        // Only the granted return schedules the alarm and closes the helper.
        assertTrue(helper.isFinishing());
    }

    @Test
    public void permissionGrantedDeniedAndPermanentlyDenied() {
        game.login();
        String[] perms = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_MEDIA_IMAGES"};
        // Passes the three prompt texts and a JSON map from each permission to its label.
        bridge.requestPermission(true, new String[]{"need", "again", "settings"},
                "{\"android.permission.CAMERA\":\"camera\",\"android.permission.RECORD_AUDIO\":\"mic\",\"android.permission.READ_MEDIA_IMAGES\":\"photos\"}",
                game.cb(IGlobalSdkAPICallback.IPermissionCallback.class));
        Activity helper = Robolectric.buildActivity(PermissionSupportActivity.class, GlobalTestSupport.nextStarted()).setup().get();
        click(DialogInterface.BUTTON_POSITIVE);
        // All three permissions must be requested together and in this order.
        assertEquals(Arrays.asList(perms), Arrays.asList(shadowOf(helper).getLastRequestedPermission().requestedPermissions));
        // camera granted, the microphone denied once more asked, photos denied for good
        shadowOf(app).grantPermissions(perms[0]);
        // Rationale set only for the microphone: denied with rationale counts as denied, and
        // photos, denied without it, count as permanently denied.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perms[1], true);
        helper.onRequestPermissionsResult(3, perms, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Dismisses the follow-up dialog that comes after the denials.
        click(DialogInterface.BUTTON_NEGATIVE);
        // The callback gets three lists: granted, denied and permanently denied.
        assertEquals("IPermissionCallback.onPermissionResult[[android.permission.CAMERA], [android.permission.RECORD_AUDIO], [android.permission.READ_MEDIA_IMAGES]]",
                game.calls.get(game.calls.size() - 1));
        assertTrue(helper.isFinishing());
    }

    @Test
    public void obbFilesMatchedAgainstTheObbFolder() throws Exception {
        game.init();
        // Sizes matter: main is written with exactly 4 bytes and must match, while patch has no
        // file and must not.
        ObbFileInfo main = obb("main.1.com.wellevia.sdk.obb", 4);
        ObbFileInfo patch = obb("patch.1.com.wellevia.sdk.obb", 3);
        ObbDownLoadClient.publish("obb-key", Arrays.asList(main, patch));
        Activity activity = Robolectric.buildActivity(ObbActivity.class).setup().get();
        activity.getObbDir().mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(activity.getObbDir(), main.getFileName()))) {
            out.write(new byte[4]);
        }
        com.wellevia.global.core.moudle.obb.ObbFileManager.fetchObbFiles(activity, "obb-key",
                game.cb(IGlobalSdkAPICallback.IGetExternalFilesCallback.class));
        // The expected text is built with ObbFileStatus itself, so it matches the SDK's
        // formatting.
        assertEquals("IGetExternalFilesCallback.onObbInfo[[" + status(main, true) + ", " + status(patch, false) + "]]",
                game.await("IGetExternalFilesCallback.onObbInfo"));
    }

    @Test
    public void reviewWithoutThePlayStoreFailsAndTheStorePageOpens() {
        game.init();
        GlobalSDKGamePlatform.getInstance().inAppRequestStoreReview(game.activity, game.cb(IGlobalSdkAPICallback.ICommonCallBack.class));
        // Without the Play Store, the in-app prompt must fail with code -1.
        assertTrue(game.await("ICommonCallBack.on").startsWith("ICommonCallBack.onFail[-1, "));
        GlobalSDKGamePlatform.getInstance().requestStoreReview(game.activity);
        Intent store = shadowOf(game.activity).getNextStartedActivity();
        // The fallback opens the store app on the details page for this package.
        assertEquals("com.android.vending", store.getPackage());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()), store.getData());
    }

    @Test
    public void deepLinkEventIsRecordedAndAppsFlyerLinkDataRead() {
        loginWithAnalytics();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wp100002://event?eventName=promo&from=mail"));
        // The manifest must route the wp100002 scheme to the game activity, which then gets the
        // link as a new intent.
        assertEquals(game.activity.getComponentName().getClassName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(game.activity, link);
        analytics("promo", "mail");

        // The AppsFlyer deep_link_value holds an encoded link, whose path shop/item and query id=7
        // become the deep-link data.
        AppsFlyerLib.getInstance().performOnDeepLinking(new Intent(Intent.ACTION_VIEW,
                Uri.parse("wp100002://event?deep_link_value=" + Uri.encode("wp100002://shop/item?id=7"))), app);
        // Reading with false leaves the data in place, so the wait does not use it up.
        await(() -> !bridge.getDeeplinkData("shop/item", false).isEmpty());
        assertEquals("{\"id\":\"7\"}", bridge.getDeeplinkData("shop/item", true));
        // The read with true above cleared it.
        assertEquals("", bridge.getDeeplinkData("shop/item", false));
    }

    /** The host has no shared storage: the activity's OBB folder sits in its cache. */
    public static class ObbActivity extends Activity {
        @Override
        public File getObbDir() {
            // The OBB folder is placed under the cache directory, so the test can create it and
            // write into it.
            return new File(getCacheDir(), "obb");
        }
    }

    /** Init and a guest login, the analytics SDK then pointed at the server stand-in through its domain setter. */
    private void loginWithAnalytics() {
        game.login();
        String base = StubServer.baseUrl();
        // Runs after login, and points both the client-log domain and the two logx domains at the
        // StubServer base.
        DomainManager.updateDomain(base + "/dfga-client", new String[]{base + "/dfga-logx1", base + "/dfga-logx2"});
    }

    /**
     * What reached the analytics SDK, once it holds all the texts: the uploads the analytics
     * server got and the events still stored for the next upload.
     */
    private String analytics(String... texts) {
        // A one-element array carries the last snapshot out of the lambda, so the text can be
        // returned once the wait succeeds.
        String[] seen = new String[1];
        await(() -> {
            // Each poll forces an upload of client logs, so events still queued move on to the
            // server.
            UploadManager2.getInstance().uploadClientLogs(app);
            StringBuilder all = new StringBuilder();
            StubServer.received().stream().filter(r -> r.path.startsWith("/dfga-")).forEach(r -> all.append(r.text()));
            for (String type : new String[]{"1", "2"}) {
                // Events still stored in types "1" and "2" are added as their key followed by
                // their hint.
                EventStorage.getInstance().query(app, 500, type).forEach(e -> all.append(e.getEventKey()).append(e.getHint()));
            }
            seen[0] = all.toString().replace("\\", "");
            return Arrays.stream(texts).allMatch(seen[0]::contains);
        });
        return seen[0];
    }

    private static java.util.List<String> tracked() {
        // Names of the events TikTok tracked, in the order they were tracked.
        return TikTokBusinessSdk.trackedEvents().stream().map(TTBaseEvent::getEventName).collect(Collectors.toList());
    }

    private static String status(ObbFileInfo info, boolean matching) {
        return new com.wellevia.global.core.bean.ObbFileStatus(info, matching).toString();
    }

    private static ObbFileInfo obb(String name, long size) {
        ObbFileInfo info = new ObbFileInfo();
        info.setFileName(name);
        info.setFileSize(size);
        return info;
    }

    private static void click(int button) {
        // Works on the most recent alert dialog, so each call answers whatever dialog the last
        // step opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Idled after the click, so the work the click posts runs before the test's next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
