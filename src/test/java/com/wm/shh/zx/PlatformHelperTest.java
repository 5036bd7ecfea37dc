/*
 * Checks PlatformHelper's string-keyed entry point. The first test launches the manifest's launch
 * activity under GameHostApplication and sets a version name and channel id. It then passes that
 * activity to PlatformHelper's init and asserts each key's answer and the settings screens some
 * keys start. The second test captures standard output to see the Unity message
 * ScreenSizeChangeCallBack prints.
 */
package com.wm.shh.zx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.wanmei.pwim.PWRDGlobalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import start.GameHostApplication;

/** The game's native calls, on the game's launch: its application and its launch activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameHostApplication.class)
public class PlatformHelperTest {

    @Test
    public void answersTheKeysTheGameSends() throws Exception {
        // the game's launch activity, which hands itself to PlatformHelper
        Application app = RuntimeEnvironment.getApplication();
        // The activity class comes from the manifest's launcher entry, so the test builds the
        // activity the game really starts with.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity game = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // Set before init; with version name "3.2.1" the version keys below are expected to answer
        // "3" and "1".
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).versionName = "3.2.1";
        // Channel 7 appears in the update path as "app_update_7".
        PWRDGlobalActivity.channelId = 7;
        PlatformHelper.getInstance().init(game);

        assertEquals(Build.MODEL, PlatformHelper.jniCall("getModle", ""));
        assertEquals(Build.VERSION.RELEASE, PlatformHelper.jniCall("reqSubType", ""));
        assertEquals("3", PlatformHelper.jniCall("getGameVersion", ""));
        assertEquals("1", PlatformHelper.jniCall("getBuildVersion", ""));
        assertEquals("cdn", PlatformHelper.jniCall("getCDNUrlList", ""));
        assertEquals("app_update_7", PlatformHelper.jniCall("getAppUpdatePath", ""));
        assertEquals("1010", PlatformHelper.jniCall("getRechargeGroup", ""));
        assertEquals("1", PlatformHelper.jniCall("getValue", "serverGroup"));
        // Both "getValue" and "GetValue" are answered, and a key with no match returns the literal
        // "Miss Match".
        assertEquals("en", PlatformHelper.jniCall("GetValue", "language"));
        assertEquals("Miss Match", PlatformHelper.jniCall("noSuchKey", ""));

        assertEquals("1", PlatformHelper.jniCall("jumpNotificationSetting", ""));
        // This settings intent is read from the application's shadow, while the battery request
        // below is read from the activity's.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS,
                shadowOf(game.getApplication()).getNextStartedActivity().getAction());
        assertEquals("0", PlatformHelper.jniCall("IsIgnoreBatteryOptimizations", ""));
        assertEquals("1", PlatformHelper.jniCall("IsOpenClipBoard", ""));
        PlatformHelper.jniCall("RequestIgnoreBatteryOptimizations", "");
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                shadowOf(game).getNextStartedActivity().getAction());
    }

    @Test
    public void screenSizeChangeReachesUnity() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // An auto-flushing stream, so the printed line is in the buffer once written; the finally
        // restores System.out even if the callback throws.
        System.setOut(new PrintStream(printed, true));
        try {
            PlatformHelper.ScreenSizeChangeCallBack(1920, 1080);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("UnitySendMessage PlatformListener.OnScreenSizeChange 1920,1080"));
    }
}
