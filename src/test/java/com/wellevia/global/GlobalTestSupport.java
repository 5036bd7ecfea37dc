package com.wellevia.global;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellevia.global.base.utils.ClickGuard;
import com.wellevia.global.bridge.GlobalSDKUnityBridgeGame;
import com.wellevia.global.bridge.GlobalUnityActivity;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.db.AccountInfo;
import com.wellevia.global.core.utils.DomainUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import io.reactivex.observers.DisposableObserver;

import stub.server.StubServer;

/** The game's side in the Global SDK's tests: its launch, its callbacks, and waiting on the main looper. */
public final class GlobalTestSupport {
    /** Each callback call as "Type.method[args]". */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    public Activity activity;
    public GlobalSDKUnityBridgeGame bridge;

    /** The game's launch: the server stand-in as the SDK's domain, then the launcher activity. */
    public GlobalTestSupport launch() throws Exception {
        // The down switch is static and GlobalStartTest turns it on, so each launch sets it off
        // again and the server answers from the start.
        StubServer.setDown(false);
        // The domain is set before the activity is built, so whatever the SDK sends from the
        // activity's creation on reaches the stub server.
        DomainUtils.setDomains(Collections.singletonList(StubServer.start()));
        activity = Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        bridge = GlobalSDKUnityBridgeGame.getInstance();
        // getInstance may hand back a bridge that still holds an earlier test's activity, so it is
        // pointed at this one.
        bridge.mActivity = activity;
        return this;
    }

    /** A callback that notes each call it gets. */
    @SuppressWarnings("unchecked")
    public <T> T cb(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            // Object's own methods are answered here, so hashing, comparing or printing a callback
            // never adds an entry to calls: equals is by identity, hashCode is 0 and toString is
            // "cb".
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : "cb";
            }
            // A no-argument method gets null args, which Arrays.toString prints as "null", so a
            // no-argument finish is noted as "IInitCallback.finishnull". Matching by prefix still
            // finds it.
            calls.add(type.getSimpleName() + "." + m.getName() + Arrays.toString(args));
            // Returning null suits void methods only; a callback method that returns a primitive
            // would throw on unboxing.
            return null;
        });
    }

    /** Runs the main looper until a call starting with the prefix has come, and returns it. */
    public String await(String prefix) {
        await(() -> calls.stream().anyMatch(c -> c.startsWith(prefix)));
        // The first match is returned, not the latest, so tests clear calls before waiting on the
        // same callback again.
        return calls.stream().filter(c -> c.startsWith(prefix)).findFirst().get();
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    public static void await(BooleanSupplier condition) {
        // This limit fails the test after 15 s instead of letting it hang.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor runs the tasks that are due within the next 50 ms, including delayed ones,
            // while the sleep gives other threads real time to post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /** A fresh install: no account of app 100002 saved on the device (the SDK's database outlives a test). */
    public static void forgetSavedAccounts() {
        // Each pass deletes what a query returns, and the loop ends only once a query comes back
        // empty. The arrays let the observer set flags, which a plain local could not.
        boolean[] empty = new boolean[1];
        while (!empty[0]) {
            boolean[] answered = new boolean[1];
            AccountDbManager.getInstance().queryAccounts("100002", new DisposableObserver<List<AccountInfo>>() {
                @Override
                public void onNext(List<AccountInfo> saved) {
                    saved.forEach(AccountDbManager.getInstance()::deleteAccount);
                    empty[0] = saved.isEmpty();
                    answered[0] = true;
                }

                @Override
                public void onError(Throwable e) {
                    // A failed query fails the test and does not leave the wait below running
                    // until its timeout.
                    throw new AssertionError(e);
                }

                @Override
                public void onComplete() {
                }
            });
            await(() -> answered[0]);
        }
    }

    /**
     * Robolectric's clock starts anew in each test while the click guard's memory of the last call
     * stays: the game's process starting anew forgets it too.
     */
    public static void newProcess() throws Exception {
        // The private static field is looked up by name, so renaming it breaks every test that
        // calls this with NoSuchFieldException.
        Field last = ClickGuard.class.getDeclaredField("LAST_CLICKS");
        last.setAccessible(true);
        ((Map<?, ?>) last.get(null)).clear();
    }

    /** The game's init for app 100002, with the login and logout callbacks it must hand in first. */
    public void init() {
        // Both callbacks go in before initSdk, which throws IllegalStateException without a login
        // callback (see initRefusesWithoutTheCallbacks).
        bridge.registerLoginCallback(cb(IGlobalSdkAPICallback.ILoginCallback.class));
        bridge.registerLogoutCallback(cb(IGlobalSdkAPICallback.ILogoutCallback.class));
        bridge.setConfigAppID("100002");
        bridge.initSdk(cb(IGlobalSdkAPICallback.IInitCallback.class));
        await("IInitCallback.finish");
    }

    /** Init and a guest login; returns the uid. */
    public String login() {
        init();
        bridge.guestLoginByGame();
        // The uid is read as the first argument, and the split needs a second one after it:
        // "ILoginCallback.onLoginSuccess[42, t]" splits to {…, "42", " t]"}.
        return await("ILoginCallback.onLoginSuccess").split("[\\[,]")[1];
    }

    /** The next activity the app starts, waiting for it. */
    public static Intent nextStarted() {
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so each started activity is
        // returned once.
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Opens the screen the intent names, or the one it resolves to on the phone, as Android starts it. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        // An implicit intent is resolved through the package manager; if nothing resolves,
        // component is null and the next line throws.
        ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        // A copy gets the component, so the caller's intent stays as it was.
        return Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class),
                new Intent(intent).setComponent(component)).setup().get();
    }

    public static boolean asked(String path) {
        return StubServer.received().stream().anyMatch(r -> r.path.equals(path));
    }

    /** A user's tap on the shown text (once it shows): the click goes to the nearest clickable view holding it. */
    public static void tap(Activity activity, String text) {
        TextView[] found = new TextView[1];
        await(() -> (found[0] = find(activity.getWindow().getDecorView(), TextView.class, text)) != null);
        View view = found[0];
        // This walks up to the nearest ancestor that has a click listener and stops at the root if
        // none has one.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        // a person's taps are a second apart or more (the SDK drops quicker repeats)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        // This runs the work the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown view of the type whose text contains the given text, or null. */
    public static <T extends TextView> T find(View view, Class<T> type, String text) {
        // isShown also needs every ancestor to be visible. The text matches by containment, and
        // the search is depth-first, so the first match in child order wins.
        if (type.isInstance(view) && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
