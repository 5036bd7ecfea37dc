/*
 * Stand-in for the phone's settings screen of the app, where the player grants it a permission
 * (Robolectric's phone grants none): grant() gives the app the permissions named, as if the player
 * had switched them on there.
 */
package stub.device;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;

public final class PhoneSettings {
    private PhoneSettings() {
    }

    /**
     * This only grants. Nothing here takes a permission back.
     */
    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }
}
