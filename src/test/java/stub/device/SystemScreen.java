/*
 * What the phone's own screens that an app starts for a result share (the screen-capture consent, the
 * picker), which Robolectric doesn't show: the request that the app's screen they open over still
 * awaits (the last one it started), and the answer handed back to that screen once the player is done
 * there, as Android does.
 */
package stub.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.shadows.ShadowActivity;

final class SystemScreen {
    private SystemScreen() {
    }

    /** The request pending, the app's last one for a result; null when none is. */
    static ShadowActivity.IntentForResult request() {
        Activity caller = caller();
        // Peeks, so the request stays pending until answer() takes it.
        return caller == null ? null : shadowOf(caller).peekNextStartedActivityForResult();
    }

    /** Ends the pending request, handing its screen the result. */
    static void answer(int resultCode, Intent data) {
        Activity caller = caller();
        // Takes the request off the queue, so a second answer() finds none. Call this only when
        // request() is non-null: with no resumed screen or no pending request, this fails.
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent, resultCode, data);
    }

    /** The app's screen on top, which the system's screen opened over: the last one shown that isn't finishing. */
    private static Activity caller() {
        Activity top = null;
        // Keeps the last screen in the monitor's iteration order. The result is null when every
        // resumed screen is finishing.
        for (Activity shown : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (!shown.isFinishing()) {
                top = shown;
            }
        }
        return top;
    }
}
