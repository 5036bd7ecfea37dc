/*
 * Drives the performance SDK end to end over a local socket, under Robolectric with a shadowed
 * local-socket implementation, using either the stub phone service or a raw server socket. Each
 * test calls PerformanceSDK.init, which reports through the shared callback below. It then pushes
 * game info or phone-info requests and checks both the JSON the service receives and the strings
 * delivered to the registered callback. The await helper lets background socket work and
 * main-looper posts finish before each check. The first two tests call release at the end so the
 * connection is closed.
 */
package com.brimemex.game.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.BatteryManager;
import android.os.Looper;

import com.brimemex.game.performance.bean.InitResult;
import com.brimemex.game.performance.common.GameInfoKey;
import com.brimemex.game.performance.common.GameScene;
import com.brimemex.game.performance.common.PhoneInfoType;
import com.brimemex.game.performance.common.StatusCode;
import com.brimemex.game.performance.common.TurboPlatform;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.device.PhonePerformanceService;
import stub.device.ShadowLocalSocketImpl;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalSocketImpl.class)
public class PerformanceSDKTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One-element arrays let the anonymous callback record results while the fields stay final;
     * failure stays null until onFailed runs.
     */
    private final InitResult[] failure = new InitResult[1];
    private final boolean[] succeeded = new boolean[1];

    private final OnInitStateCallback callback = new OnInitStateCallback() {
        @Override
        public void onSucceed() {
            succeeded[0] = true;
        }

        @Override
        public void onFailed(InitResult result) {
            failure[0] = result;
        }
    };

    /**
     * Every test initialises with the VIVO turbo platform and no other settings.
     */
    private static InitConfig vivo() {
        return new InitConfig.Builder().setTurboPlatform(TurboPlatform.VIVO).build();
    }

    /**
     * Polls the condition up to 500 times with 10 ms sleeps, roughly five seconds, idling the main
     * looper each round so callbacks posted there run; the final assert fails the test if the
     * condition never held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void talksToThePhoneServiceFromInitToRelease() throws Exception {
        // The sticky battery broadcast holds 415 in EXTRA_TEMPERATURE, which Android gives in
        // tenths of a degree; the temperature request later is expected to come back as 41.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 415));
        PhonePerformanceService phone = new PhonePerformanceService(context, 45);
        phone.start();
        try {
            PerformanceSDK.init(context, vivo(), callback);
            // Success is checked right after init with no waiting, so onSucceed is expected before
            // init returns; the connection is awaited instead because it may open later.
            assertTrue(succeeded[0]);
            await(() -> phone.connections() == 1);

            Map<Object, Object> info = new LinkedHashMap<>();
            info.put(GameInfoKey.SCENE, GameScene.GAMING);
            info.put(GameInfoKey.FPS_TARGET, 60);
            PerformanceSDK.updateGameInfo(info);
            // Each updateGameInfo call is expected to reach the service as one JSON message.
            await(() -> phone.received().size() == 1);
            JSONObject sent = new JSONObject(phone.received().get(0));
            assertEquals("7", sent.getString("2"));
            assertEquals(60, sent.getInt("11"));
            // Exactly two keys, one per map entry, so the SDK adds nothing of its own to the
            // message.
            assertEquals(2, sent.length());

            List<String> callbacks = new ArrayList<>();
            PerformanceSDK.registerCallBack(callbacks::add);
            PerformanceSDK.sendGetPhoneInfo(PhoneInfoType.TEMP);
            // The answer arrives through the callback registered above, not as a return value.
            await(() -> callbacks.size() == 1);
            assertEquals("{\"temp\":41}", callbacks.get(0));
            // The temperature request is the second message the service received, after the game
            // info.
            assertEquals("{\"10\":\"1\"}", phone.received().get(1));

            PerformanceSDK.release();
            await(() -> phone.connections() == 0);
        } finally {
            // Stopped in finally so a failed assertion does not leave the service listening into
            // later tests.
            phone.stop();
        }
    }

    @Test
    public void readsMessagesThatShareOrSpanReads() throws Exception {
        // Here the test owns the server socket under the service's name, so it can write raw bytes
        // to the SDK and check how its reader splits them.
        LocalServerSocket server = new LocalServerSocket(PhonePerformanceService.SOCKET_NAME);
        try {
            PerformanceSDK.init(context, vivo(), callback);
            LocalSocket phone = server.accept();
            List<String> callbacks = new ArrayList<>();
            PerformanceSDK.registerCallBack(callbacks::add);
            // two answers in one write, then one longer than a read
            phone.getOutputStream().write(("{\"1\":41}{\"2\":45}{\"0\":\"" + "x".repeat(600) + "\",\"1\":40}")
                    .getBytes("UTF-8"));
            await(() -> callbacks.size() == 3);
            // Each object yields one callback in order, so the reader must separate messages that
            // arrive together and join one whose bytes span several reads.
            assertEquals(List.of("{\"temp\":41}", "{\"limit\":45}", "{\"temp\":40}"), callbacks);
            phone.close();
        } finally {
            // Released in finally so the SDK's connection is closed before the server socket is.
            PerformanceSDK.release();
            server.close();
        }
    }

    @Test
    public void initWithoutThePhoneServiceReportsUnsupported() {
        // Nothing listens under the socket name in this test, so init fails through onFailed
        // instead of succeeding.
        PerformanceSDK.init(context, vivo(), callback);
        assertEquals(StatusCode.INIT_UNSUPPORTED, failure[0].getCode());
    }
}
