package start;

import android.content.ContentProviderClient;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.wellevia.global.core.application.GlobalApplication;

import java.util.Arrays;

/**
 * The host's part of the launch: Android creates the manifest's content providers (the ad SDKs'
 * init providers among them), highest initOrder first, before Application.onCreate; Robolectric
 * creates a provider only when it is first asked for. This asks for each one, then starts the
 * game's application. Android's runtime also gives every process a default handler for uncaught
 * exceptions (Crashlytics hands on to it and ends the JVM when there is none); here it prints them.
 */
public class GameHostApplication extends GlobalApplication {

    @Override
    public void onCreate() {
        // An existing handler is kept; the printing one is only the fallback.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                System.out.println("uncaught in " + thread.getName() + ": " + e);
                e.printStackTrace(System.out);
            });
        }
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providers != null) {
                // Sorted on a copy, which leaves the package info's own array in manifest order.
                providers = providers.clone();
                Arrays.sort(providers, (a, b) -> b.initOrder - a.initOrder);
                for (ProviderInfo provider : providers) {
                    ContentProviderClient client = getContentResolver()
                            .acquireContentProviderClient(provider.authority.split(";")[0]);
                    if (client != null) {
                        // Closing the client leaves the created provider in place.
                        client.close();
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Runs last, so every provider exists before the application's onCreate, as on a device.
        super.onCreate();
    }
}
