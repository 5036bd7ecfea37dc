package com.wellevia.global.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.wellevia.global.bridge.GlobalSDKUnityBridgeUI;
import com.wellevia.global.bridge.GlobalUnityActivity;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.utils.DomainUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** The SDK's own account screens, opened by the game through the UI bridge. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    private <T> T cb(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : "cb";
            }
            calls.add(type.getSimpleName() + "." + m.getName() + Arrays.toString(args));
            return null;
        });
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static Button button(View view, String text) {
        if (view instanceof Button && view.isShown() && ((Button) view).getText().toString().contains(text)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theLoginScreensGuestButtonLogsIn() throws Exception {
        DomainUtils.setDomains(Collections.singletonList(StubServer.start()));
        Robolectric.buildActivity(GlobalUnityActivity.class).setup();
        GlobalSDKUnityBridgeUI bridge = GlobalSDKUnityBridgeUI.getInstance();
        bridge.registerLoginCallback(cb(IGlobalSdkAPICallback.ILoginCallback.class));
        bridge.registerLogoutCallback(cb(IGlobalSdkAPICallback.ILogoutCallback.class));
        bridge.setConfigAppID("100002");
        bridge.initSdk(cb(IGlobalSdkAPICallback.IInitCallback.class));
        await(() -> calls.stream().anyMatch(c -> c.startsWith("IInitCallback.finish")));

        bridge.loginBySdkView();
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(ActivityLogin.class.getName(), started[0].getComponent().getClassName());
        Activity login = Robolectric.buildActivity(ActivityLogin.class, started[0]).setup().get();
        Button[] guest = new Button[1];
        await(() -> (guest[0] = button(login.getWindow().getDecorView(), "Guest")) != null);
        guest[0].performClick();
        await(() -> calls.stream().anyMatch(c -> c.startsWith("ILoginCallback.onLoginSuccess")));
        assertTrue(StubServer.received().stream().anyMatch(r -> r.path.equals("/c/api/user/guest/newV2")));
    }
}
