/*
 * Stand-in for the system's screen-capture consent, the dialog MediaProjectionManager's intent opens
 * (Robolectric has none): allow() answers the request pending on the game's activity as the
 * player's "Start now" does, handing over a screen projection. As Android binds an app's own services (which
 * Robolectric doesn't), the Activity SDK's recording service is made ready to bind first.
 */
package stub.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.Binder;
import android.os.IBinder;

import com.unity3d.player.UnityPlayer;
import com.wellevia.activity.record.RecordService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public final class ScreenCapture {
    private ScreenCapture() {
    }

    /** Allows the capture the game's activity asked for; false when it asked for none. */
    public static boolean allow() {
        Activity activity = UnityPlayer.currentActivity;
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (request == null) {
            return false;
        }
        RecordService service = Robolectric.buildService(RecordService.class).create().get();
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, RecordService.class), service.onBind(new Intent(activity, RecordService.class)));
        Intent granted = new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Projection());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, granted);
        return true;
    }

    /** The system's screen projection that the consent hands over. */
    private static class Projection extends Binder implements IMediaProjection {
        Projection() {
            attachInterface(this, "android.media.projection.IMediaProjection");
        }

        @Override public IBinder asBinder() { return this; }
        @Override public void start(IMediaProjectionCallback callback) { }
        @Override public void stop() { }
        @Override public boolean canProjectAudio() { return false; }
        @Override public boolean canProjectVideo() { return true; }
        @Override public boolean canProjectSecureVideo() { return false; }
        @Override public int applyVirtualDisplayFlags(int flags) { return flags; }
        @Override public void registerCallback(IMediaProjectionCallback callback) { }
        @Override public void unregisterCallback(IMediaProjectionCallback callback) { }
        @Override public android.app.ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
        @Override public int getTaskId() { return -1; }
        @Override public void setLaunchCookie(android.app.ActivityOptions.LaunchCookie cookie) { }
        @Override public void setTaskId(int id) { }
        @Override public boolean isValid() { return true; }
        @Override public void notifyVirtualDisplayCreated(int id) { }
    }
}
