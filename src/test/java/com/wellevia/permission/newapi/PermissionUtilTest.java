/*
 * Tests PermissionUtil.requestPermission for the camera from a plain activity. The utility starts
 * PermissionSupportActivity; the test confirms that activity's first dialog, checks that the
 * system request asks for the camera, and then feeds the grant result back by hand. Each run
 * records the callback's three lists in results.
 */
package com.wellevia.permission.newapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {
    /**
     * The callback's lists are kept in callback order: index 0 is granted, 1 is retry, 2 is
     * denied.
     */
    private final List<List<String>> results = new ArrayList<>();

    /** Requests the camera from a game activity and answers the system prompt in PermissionSupportActivity. */
    private void requestAndAnswer(int grantResult) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        LinkedHashMap<String, String> perms = new LinkedHashMap<>();
        perms.put(Manifest.permission.CAMERA, "camera");
        PermissionUtil.requestPermission(game, false, new String[]{"first", "retry", "denied"}, perms,
                (granted, retry, denied) -> {
                    // The lists are copied, so each entry stays as it was when the callback ran.
                    results.add(new ArrayList<>(granted));
                    results.add(new ArrayList<>(retry));
                    results.add(new ArrayList<>(denied));
                });
        Intent started = shadowOf(game).getNextStartedActivity();
        PermissionSupportActivity support = Robolectric.buildActivity(PermissionSupportActivity.class, started).setup().get();
        // The SDK's own prompt comes before the system request; only after its positive button is
        // clicked does the activity ask the system.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] asked = shadowOf(support).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        // Feeds the answer back with the very permissions the activity asked for.
        support.onRequestPermissionsResult(4114, asked, new int[]{grantResult});
    }

    @Test
    public void grantedPermissionIsReported() {
        requestAndAnswer(PackageManager.PERMISSION_GRANTED);
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), results.get(0));
        assertEquals(Collections.emptyList(), results.get(2));
    }

    @Test
    public void deniedWithoutRationaleIsPermanentlyDenied() {
        requestAndAnswer(PackageManager.PERMISSION_DENIED);
        // When the camera is denied and no rationale applies, a second dialog follows; the
        // callback, with the camera in the denied list, runs only after that dialog is confirmed.
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        denied.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), results.get(0));
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), results.get(2));
    }
}
