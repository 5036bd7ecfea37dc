/*
 * Stand-in for the Android runtime's SharedPreferences.Editor.apply() under Robolectric. Robolectric
 * makes apply() wait for its write through QueuedWork's finishers, and between two tests it clears
 * QueuedWork's pending writes and finishers: a background thread of a library that outlives the test
 * (the AppsFlyer SDK, holding its properties' lock) then waits for a write that never comes, and the
 * next test's application blocks on that lock. Here apply() writes at once, as commit() does, and
 * writes go one at a time, so each commit() writes at once too and none waits on QueuedWork.
 * Applied to every test in src/test/resources/robolectric.properties.
 */
package stub.device;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.SharedPreferences;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * EditorImpl is a hidden framework class, so it is named by string and marked as outside the SDK.
 */
@Implements(className = "android.app.SharedPreferencesImpl$EditorImpl", isInAndroidSdk = false)
public class ShadowPreferencesApply {
    /**
     * The editor this shadow is attached to, set by Robolectric.
     */
    @RealObject
    private SharedPreferences.Editor editor;

    @Implementation
    protected void apply() {
        // Goes through the shadowed commit(), so apply() takes the same lock and returns only once
        // the write is done.
        commit();
    }

    /** One write at a time: a commit made while another is in flight would wait on QueuedWork. */
    @Implementation
    protected boolean commit() {
        synchronized (ShadowPreferencesApply.class) {
            // @Direct reaches the real EditorImpl.commit(); calling the shadowed commit() here
            // would recurse.
            return reflector(EditorReflector.class, editor).commit();
        }
    }

    /**
     * Gives direct access to the framework's own methods on EditorImpl.
     */
    @ForType(className = "android.app.SharedPreferencesImpl$EditorImpl")
    interface EditorReflector {
        @Direct
        boolean commit();
    }
}
