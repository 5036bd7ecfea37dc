package com.wellevia.global.core.moudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.google.android.vending.expansion.downloader.ObbDownLoadClient;
import com.google.android.vending.expansion.downloader.ObbFileInfo;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.dfga.sdk.IDfgaPlatform;
import com.wellevia.global.bridge.GlobalSDKUnityBridgeGame;
import com.wellevia.global.bridge.GlobalUnityActivity;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.moudle.permission.PermissionSupportActivity;
import com.wellevia.global.core.utils.DomainUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stub.server.ServicesEndpoints;
import stub.server.StubServer;

/** The services jobs as the game reaches them: through the bridge, after its launch and init. */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final List<String> analytics = Collections.synchronizedList(new ArrayList<>());
    private Application app;
    private org.robolectric.android.controller.ActivityController<GlobalUnityActivity> launcher;
    private Activity game;
    private GlobalSDKUnityBridgeGame bridge;

    /** The game's launch: the server stand-in, the launcher activity, init and a guest login. */
    @Before
    public void launch() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DomainUtils.setDomains(Collections.singletonList(StubServer.start()));
        ServicesEndpoints.reset();
        ServicesEndpoints.requireCaptcha("100002");
        watchAnalytics();
        launcher = Robolectric.buildActivity(GlobalUnityActivity.class).setup();
        game = launcher.get();
        bridge = GlobalSDKUnityBridgeGame.getInstance();
        bridge.registerLoginCallback(cb(IGlobalSdkAPICallback.ILoginCallback.class));
        bridge.registerLogoutCallback(cb(IGlobalSdkAPICallback.ILogoutCallback.class));
        bridge.setConfigAppID("100002");
        bridge.initSdk(cb(IGlobalSdkAPICallback.IInitCallback.class));
        settle(1500);
        bridge.guestLoginByGame();
        for (int i = 0; i < 100 && calls.stream().noneMatch(c -> c.startsWith("onLoginSuccess")); i++) {
            settle(100);
        }
    }

    @Test
    public void guestLoginPassesTheRobotCheck() {
        assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.startsWith("onLoginSuccess")));
        List<String> paths = new ArrayList<>();
        for (StubServer.Request r : StubServer.received()) {
            paths.add(r.path);
        }
        int check = paths.indexOf("/c/api/check/robot/google/captcha/v3");
        assertTrue(paths.toString(), check >= 0 && check < paths.indexOf("/c/api/user/guest/newV2"));
    }

    @Test
    public void trackingReachesTheAnalyticsSdk() throws Exception {
        bridge.trackEventRoleLogin("r1", "s1", "2", "30", "127.0.0.1", "7000");
        bridge.sdkTrackEvent("firebase", "{\"k\":\"v\"}");
        settle(500);
        assertTrue(analytics.toString(), analytics.containsAll(Arrays.asList("3/roleLoginSDK", "3/firebase")));
    }

    @Test
    public void pushSettingGoesToTheServer() throws Exception {
        bridge.setPushNotificationEnabled(false, cb(IGlobalSdkAPICallback.ICommonCallBack.class));
        settle(500);
        bridge.getPushNotificationEnabledWithCompletion(cb(IGlobalSdkAPICallback.ICommonCallBack.class));
        settle(500);
        assertEquals("onSuccess[false]", calls.get(calls.size() - 1));
    }

    @Test
    public void permissionGrantedDeniedAndPermanentlyDenied() throws Exception {
        String[] perms = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_MEDIA_IMAGES"};
        bridge.requestPermission(true, new String[]{"need", "again", "settings"},
                "{\"android.permission.CAMERA\":\"camera\",\"android.permission.RECORD_AUDIO\":\"mic\",\"android.permission.READ_MEDIA_IMAGES\":\"photos\"}",
                cb(IGlobalSdkAPICallback.IPermissionCallback.class));
        settle(300);
        Activity helper = Robolectric.buildActivity(PermissionSupportActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(perms), Arrays.asList(shadowOf(helper).getLastRequestedPermission().requestedPermissions));
        // camera granted, the microphone denied once more asked, photos denied for good
        shadowOf(app).grantPermissions(perms[0]);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perms[1], true);
        helper.onRequestPermissionsResult(3, perms, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("onPermissionResult[[android.permission.CAMERA], [android.permission.RECORD_AUDIO], [android.permission.READ_MEDIA_IMAGES]]",
                calls.get(calls.size() - 1));
        assertTrue(helper.isFinishing());
    }

    @Test
    public void obbFilesMatchedAgainstTheObbFolder() throws Exception {
        ObbFileInfo main = obb("main.1.com.wellevia.sdk.obb", 4);
        ObbFileInfo patch = obb("patch.1.com.wellevia.sdk.obb", 3);
        ObbDownLoadClient.publish("obb-key", Arrays.asList(main, patch));
        Activity activity = Robolectric.buildActivity(ObbActivity.class).setup().get();
        activity.getObbDir().mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(activity.getObbDir(), main.getFileName()))) {
            out.write(new byte[4]);
        }
        com.wellevia.global.core.moudle.obb.ObbFileManager.fetchObbFiles(activity, "obb-key",
                cb(IGlobalSdkAPICallback.IGetExternalFilesCallback.class));
        settle(300);
        assertEquals("onObbInfo[[" + status(main, true) + ", " + status(patch, false) + "]]", calls.get(calls.size() - 1));
    }

    @Test
    public void reviewWithoutThePlayStoreFailsAndTheStorePageOpens() throws Exception {
        GlobalSDKGamePlatform.getInstance().inAppRequestStoreReview(game, cb(IGlobalSdkAPICallback.ICommonCallBack.class));
        settle(500);
        assertTrue(calls.get(calls.size() - 1), calls.get(calls.size() - 1).startsWith("onFail[-1, "));
        GlobalSDKGamePlatform.getInstance().requestStoreReview(game);
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()), store.getData());
    }

    @Test
    public void deepLinkEventIsRecorded() throws Exception {
        launcher.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("wp100002://event?eventName=promo&from=mail")));
        settle(300);
        assertEquals("4/promo", analytics.get(analytics.size() - 1));
    }

    /** The host has no shared storage: the activity's OBB folder sits in its cache. */
    public static class ObbActivity extends Activity {
        @Override
        public File getObbDir() {
            return new File(getCacheDir(), "obb");
        }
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
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The analytics SDK's uploads, as (task, event). */
    private void watchAnalytics() throws Exception {
        Field field = DfgaPlatform.class.getDeclaredField("mDelegate");
        field.setAccessible(true);
        IDfgaPlatform real = (IDfgaPlatform) field.get(DfgaPlatform.getInstance());
        field.set(DfgaPlatform.getInstance(), Proxy.newProxyInstance(IDfgaPlatform.class.getClassLoader(),
                new Class<?>[]{IDfgaPlatform.class}, (proxy, method, args) -> {
                    if (method.getName().startsWith("uploadEvent") && args.length > 2) {
                        analytics.add(args[1] + "/" + args[2]);
                    }
                    try {
                        return method.invoke(real, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
    }

    @SuppressWarnings("unchecked")
    private <T> T cb(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : type.getSimpleName();
            }
            calls.add(method.getName() + (args == null ? "[]" : Arrays.toString(args)));
            return null;
        });
    }

    private void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }
}
