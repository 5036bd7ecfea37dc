/*
 * Adapts the SDK calls to a vivo service reached through VivoSocketClient. Game info and
 * phone-info requests become JSON objects sent over the socket, and replies are turned into JSON
 * strings for the registered GameCallback. Map input is first translated to vivo keys and scene
 * values, then sent through the string path. The socket listener for replies is added on
 * registerCallback and removed on stop.
 */
package com.brimemex.game.performance.adapter;

import android.content.Context;
import android.os.Bundle;

import com.brimemex.game.performance.GameCallback;
import com.brimemex.game.performance.common.GameInfoKey;
import com.brimemex.game.performance.common.GameScene;
import com.brimemex.game.performance.common.PhoneInfoType;
import com.brimemex.game.performance.client.vivo.BundleListener;
import com.brimemex.game.performance.client.vivo.ConnectListener;
import com.brimemex.game.performance.client.vivo.VivoSocketClient;
import com.brimemex.game.performance.log.PerfLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VivoAdapter extends TurboAdapter {

    private GameCallback callback;

    /**
     * The connect result is reported synchronously, so listener fires before init returns. The
     * ConnectListener replaces any one set earlier on the shared client.
     */
    @Override
    public void init(final Context context, final InitListener listener) {
        VivoSocketClient.getInstance().setConnectListener(new ConnectListener() {
            @Override
            public void onSucceed() {
                listener.onSucceed();
            }

            @Override
            public void onConnectFailed() {
                listener.onFailed();
            }
        });
        VivoSocketClient.getInstance().connect();
    }

    @Override
    public void updateGameInfo(String info) {
        try {
            // Input that is not a JSON object throws here; the error is logged and nothing is
            // sent.
            JSONObject jsonObject = new JSONObject(info);
            VivoSocketClient.getInstance().send(jsonObject);
        } catch (Exception e) {
            PerfLog.errorWithThrowableTag("VivoTurboAdjuster", e, "vivo updateGameInfo error");
        }
    }

    @Override
    public void updateGameInfo(Map<Object, Object> infoMap) {
        // Example: {GameInfoKey k: GameScene s, "x": 1} becomes {k.getVivoKey(): s.getVivoScene(),
        // "x": 1}. Other keys and values pass unchanged, and if two keys map to the same vivo key,
        // only the one iterated last is kept.
        Map<Object, Object> vivoInfoMap = new HashMap<>(8);
        for (Map.Entry<Object, Object> entry : infoMap.entrySet()) {

            Object pKey = entry.getKey();
            Object pValue = entry.getValue();
            Object vKey = pKey;
            Object vValue = pValue;

            if (entry.getKey() instanceof GameInfoKey) {
                vKey = ((GameInfoKey) entry.getKey()).getVivoKey();
            }

            if (entry.getValue() instanceof GameScene) {
                vValue = ((GameScene) entry.getValue()).getVivoScene();
            }
            vivoInfoMap.put(vKey, vValue);
        }
        JSONObject jsonObject = new JSONObject(vivoInfoMap);
        // Reuses the string overload so that sending and error logging stay in one place.
        updateGameInfo(jsonObject.toString());
    }

    @Override
    public void sendPhoneInfo(PhoneInfoType infoType) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The request is a one-field object whose value is the platform code of infoType, as a
            // string. A null infoType throws here and is only logged.
            jsonObject.put("10",String.valueOf(infoType.getVivoValue()));
            VivoSocketClient.getInstance().send(jsonObject);
        } catch (Exception exception) {
            PerfLog.errorWithThrowable(exception, "Vivo getPhoneInfo ");
        }
    }

    @Override
    public void stop() {
        // The listener is removed before the socket closes. disconnect also drops the shared
        // client, so a later init builds a new one.
        VivoSocketClient.getInstance().removeListener(bundleListener);
        VivoSocketClient.getInstance().disconnect();
    }

    @Override
    public void registerCallback(GameCallback gameCallback) {
        this.callback = gameCallback;
        VivoSocketClient.getInstance().addListener(bundleListener);
    }

    /**
     * Runs on the main thread. Example: value {"1":45,"2":3} reaches the callback as a JSON object
     * with temp 45 and limit 3. A field that is missing or equal to -1 is skipped, and if neither
     * field is present nothing is sent.
     */
    private final BundleListener bundleListener = new BundleListener() {
        @Override
        public void onMessage(Bundle bundle) {
            String mBundle = bundle.getString("value");
            try {
                JSONObject json = new JSONObject(mBundle);
                Map<String, Object> map = new HashMap<String, Object>();
                //温度
                int temp = json.optInt("1", -1);
                if (temp != -1) {
                    PerfLog.info("vivo onCallback temp: " + temp);
                    map.put("temp", temp);
                }
                //频率
                int cpuCap = json.optInt("2", -1);
                if (cpuCap != -1) {
                    map.put("limit", cpuCap);
                    PerfLog.info("vivo onCallback cpu Cap: " + cpuCap);
                }
                if (!map.isEmpty()) {
                    JSONObject so = new JSONObject(map);
                    if (callback != null) {
                        callback.onCallback(so.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
