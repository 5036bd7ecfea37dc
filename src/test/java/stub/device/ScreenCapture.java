/*
 * Stand-in for the system's screen-capture consent, the dialog MediaProjectionManager's intent opens
 * (Robolectric has none): allow() answers the app's pending request as the player's "Start now" does,
 * handing over a screen projection, refuse() as the player's "Cancel" does. As Android binds an app's own
 * services (which Robolectric doesn't), the Activity SDK's recording service is made ready to bind first.
 */
package stub.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.IBinder;

import com.wellevia.activity.record.RecordService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public final class ScreenCapture {
    private ScreenCapture() {
    }

    /** Allows the capture the app asked for; false when it asked for none. */
    public static boolean allow() {
        if (!asked()) {
            return false;
        }
        Application app = RuntimeEnvironment.getApplication();
        // The service is created and its binder registered before answering, so a bindService the
        // app makes on getting the result receives this service's binder.
        RecordService service = Robolectric.buildService(RecordService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RecordService.class), service.onBind(new Intent(app, RecordService.class)));
        // The projection travels in the result as a Binder extra under this key.
        Intent granted = new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Projection());
        SystemScreen.answer(Activity.RESULT_OK, granted);
        return true;
    }

    /** Refuses the capture the app asked for; false when it asked for none. */
    public static boolean refuse() {
        if (!asked()) {
            return false;
        }
        SystemScreen.answer(Activity.RESULT_CANCELED, null);
        return true;
    }

    /** Whether the consent shows: the pending request is the one MediaProjectionManager's intent makes. */
    private static boolean asked() {
        ShadowActivity.IntentForResult request = SystemScreen.request();
        // filterEquals compares action, data, type, component and categories, not extras. Any
        // request that matches a freshly made consent intent counts.
        return request != null && request.intent.filterEquals(
                RuntimeEnvironment.getApplication().getSystemService(MediaProjectionManager.class).createScreenCaptureIntent());
    }

    /** The system's screen projection that the consent hands over. */
    private static class Projection extends Binder implements IMediaProjection {
        Projection() {
            // attachInterface makes queryLocalInterface return this object, so the platform uses
            // it directly rather than through a proxy.
            attachInterface(this, "android.media.projection.IMediaProjection");
        }

        @Override public IBinder asBinder() { return this; }
        @Override public void start(IMediaProjectionCallback callback) { }
        @Override public void stop() { }
        @Override public boolean canProjectAudio() { return false; }
        /**
         * Video only: no audio and no secure video are projected.
         */
        @Override public boolean canProjectVideo() { return true; }
        @Override public boolean canProjectSecureVideo() { return false; }
        /**
         * Virtual display flags pass through unchanged.
         */
        @Override public int applyVirtualDisplayFlags(int flags) { return flags; }
        @Override public void registerCallback(IMediaProjectionCallback callback) { }
        @Override public void unregisterCallback(IMediaProjectionCallback callback) { }
        @Override public android.app.ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
        /**
         * -1 and a null cookie tie the projection to no task.
         */
        @Override public int getTaskId() { return -1; }
        @Override public void setLaunchCookie(android.app.ActivityOptions.LaunchCookie cookie) { }
        @Override public void setTaskId(int id) { }
        /**
         * The projection never becomes invalid.
         */
        @Override public boolean isValid() { return true; }
        @Override public void notifyVirtualDisplayCreated(int id) { }
    }
}
