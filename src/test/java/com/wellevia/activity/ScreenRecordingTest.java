/*
 * Checks that starting a screen recording starts an activity for result with request code 2000,
 * and that a refusal ends the attempt with error -502. The audio recording permission is granted
 * up front. Every listener callback writes its outcome into one reference.
 */
package com.wellevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.wellevia.activity.record.RecordScreenConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;

import stub.device.ScreenCapture;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecordingTest {

    @Test
    public void startAsksForScreenCaptureAndARefusalEndsIt() throws Exception {
        ActivityTestSupport.start(new ActivityConfig.Builder());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>();
        ActivitySDK.getInstance().startRecordingScreen(activity, new RecordScreenConfig.Builder().setFrameRate(24).build(),
                new ActivitySDK.IRecordingScreenListener() {
                    @Override
                    public void onFail(int code, String msg) {
                        result.set(code + " " + msg);
                    }

                    @Override
                    public void onStartRecord() {
                        result.set("started");
                    }

                    @Override
                    public void onSuccess(String path) {
                        result.set("saved " + path);
                    }
                });
        // Lets the SDK post its consent request before the next started activity is peeked.
        ActivityTestSupport.idle();
        ShadowActivity.IntentForResult consent = shadowOf(activity).peekNextStartedActivityForResult();
        assertNotNull(consent);
        assertEquals(2000, consent.requestCode);
        assertTrue(ScreenCapture.refuse());
        // Idled again, so the work that follows the refusal runs before the result is read.
        ActivityTestSupport.idle();
        // The result is also the assertion text, so a different outcome shows what the listener
        // got.
        assertTrue(result.get(), result.get().startsWith("-502 onActivityResult error"));

        // Ends the attempt through the SDK's own stop call once the assertions are done.
        ActivitySDK.getInstance().stopRecording();
    }
}
