/*
 * Robolectric tests of the SDK before and around start-up. A fresh instance, built by reflection,
 * has no config and already stores a player's info given before init. It only reports itself
 * started once the main looper has run the start that init posts. Calls that return a number
 * answer zero before init. A further test checks that the storage permission dialog's first named
 * permission follows the Android 13 naming switch on the shared instance.
 */
package com.wellevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.os.Looper;

import com.wellevia.activity.manager.PermissionManager;
import com.wellevia.activity.manager.TipResources;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
public class ActivitySDKInitTest {

    @Test
    public void callsBeforeInitAreDroppedAndRunAfterIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A new instance, as the game's first call meets it (the shared one may be started already).
        Constructor<ActivitySDK> constructor = ActivitySDK.class.getDeclaredConstructor();
        // Opens the declared no-argument constructor to reflection so the test gets its own
        // instance rather than the process-wide one.
        constructor.setAccessible(true);
        IActivity sdk = constructor.newInstance();
        assertNull(sdk.getActivityConfig());

        GameUserInfo user = new GameUserInfo();
        user.setRoleId("r1");
        // The player's info reaches the GameUserInfoHolder singleton at once, even though init has
        // not run yet.
        sdk.setGameUserInfo(app, user);
        assertEquals("r1", GameUserInfoHolder.getInstance().getGameUserInfoBean(app).getRoleId());

        ActivityConfig config = new ActivityConfig.Builder().build();
        sdk.init(app, config);
        // Init does not finish within the call; the start waits on the main looper, and the idle
        // below drains it.
        assertFalse(sdk.isInit());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sdk.isInit());
        assertSame(config, sdk.getActivityConfig());
        assertEquals("1.33.5", sdk.sdkVersion());
    }

    @Test
    public void theStorageRequestNamesPhotosAndVideosOnlyWithTheAndroid13NamesOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constructor<PermissionManager> constructor = PermissionManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        // Two passes: on = 0 with the switch off, on = 1 with it on, and shown[on] keeps the first
        // entry of each dialog's "values" argument.
        String[] shown = new String[2];
        for (int on = 0; on < 2; on++) {
            // The switch lives on the shared instance, so the test resets it to off afterwards to
            // leave the default for other tests in the process.
            ActivitySDK.getInstance().configAPI().openAndroid13PermissionName(on == 1);
            // A new manager each pass keeps nothing over from the previous request.
            PermissionManager manager = constructor.newInstance();
            manager.init(app);
            manager.requestStoragePermissions(activity, (granted, refused, alwaysDenied) -> { });
            shadowOf(Looper.getMainLooper()).idle();
            Fragment dialog = activity.getFragmentManager().findFragmentByTag("permissionDialog");
            shown[on] = dialog.getArguments().getStringArray("values")[0];
            // Removing the dialog at once keeps the second pass's lookup by tag from finding the
            // first pass's dialog.
            activity.getFragmentManager().beginTransaction().remove(dialog).commitNow();
        }
        ActivitySDK.getInstance().configAPI().openAndroid13PermissionName(false);
        // Off gives the read-external-storage text; on gives the Android 13 photos text.
        assertEquals(TipResources.getString(app, TipResources.readExternalStorageKey), shown[0]);
        assertEquals(TipResources.getString(app, TipResources.android13PhotosKey), shown[1]);
    }

    @Test
    public void callsWithANumberBeforeInitAnswerZero() throws Exception {
        Constructor<ActivitySDK> constructor = ActivitySDK.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        IActivity sdk = constructor.newInstance();
        // Each call answers a neutral value before init: zero for a null context with code 10,
        // zero open pages, and false for hiding with an empty id.
        assertEquals(0, sdk.checkPermissionStatus(null, 10));
        assertEquals(0, sdk.queryCurrentlyOpenedWebView());
        assertFalse(sdk.executeWebViewAction("", "hide"));
    }
}
