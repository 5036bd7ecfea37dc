/*
 * Picks a vendor adapter from the InitConfig platform, caches one adapter per platform, and makes
 * it the active adapter only when its init reports success. Every other call is forwarded to the
 * active adapter and silently ignored while there is none, so callers must wait for onSucceed
 * before updating info or registering a callback.
 */
package com.brimemex.game.performance.manager;

import android.content.Context;

import com.brimemex.game.performance.GameCallback;
import com.brimemex.game.performance.InitConfig;
import com.brimemex.game.performance.OnInitStateCallback;
import com.brimemex.game.performance.adapter.InitListener;
import com.brimemex.game.performance.adapter.TurboAdapter;
import com.brimemex.game.performance.adapter.VivoAdapter;
import com.brimemex.game.performance.bean.InitResult;
import com.brimemex.game.performance.common.PhoneInfoType;
import com.brimemex.game.performance.common.TurboPlatform;
import com.brimemex.game.performance.log.PerfLog;

import java.util.HashMap;
import java.util.Map;

public class TurboManager {

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final TurboManager INSTANCE = new TurboManager();
    private final HashMap<TurboPlatform, TurboAdapter> adapters = new HashMap<>();
    private TurboAdapter adapter;

    public void release() {
        if (adapter != null) {
            adapter.stop();
        }
    }

    public void init(Context context, InitConfig config, OnInitStateCallback initCallback) {
        // A null config or platform returns without calling initCallback.
        if (config == null || config.getTurboPlatform() == null) {
            return;
        }
        TurboAdapter targetAdapter = createAdapter(config.getTurboPlatform());
        if (targetAdapter != null) {
            initAdapter(targetAdapter, context, initCallback);
        }
    }

    /**
     * 建立厂商适配器
     */
    private TurboAdapter createAdapter(TurboPlatform turboPlatform) {
        // Example: the first VIVO call creates and caches a VivoAdapter, and a second call returns
        // that same object. Any other platform logs an error and yields null, so init then does
        // nothing and never calls back.
        if (adapters.get(turboPlatform) == null) {
            TurboAdapter adapter = null;
            switch (turboPlatform) {
                case VIVO:
                    adapter = new VivoAdapter();
                    break;
                default:
                    PerfLog.error("unsupported turbo platform");
                    break;
            }
            if (adapter != null) {
                adapters.put(turboPlatform, adapter);
            }
        }
        return adapters.get(turboPlatform);
    }

    private void initAdapter(final TurboAdapter targetAdapter, Context context, final OnInitStateCallback initCallback) {
        targetAdapter.init(context, new InitListener() {
            @Override
            public void onSucceed() {
                // Only success makes the adapter active; after a failure, any adapter set by an
                // earlier success stays active.
                adapter = targetAdapter;
                if (initCallback != null) {
                    initCallback.onSucceed();
                }
            }

            @Override
            public void onFailed() {
                if (initCallback != null) {
                    // Every failure reports the same InitResult, whatever the cause.
                    initCallback.onFailed(new InitResult(10001, "No supported turbo found"));
                }
            }
        });
    }

    public void updateGameInfo(String jsonString) {
        if (adapter != null) {
            adapter.updateGameInfo(jsonString);
        }
    }

    public void updateGameInfo(Map<Object, Object> map) {
        if (adapter != null) {
            adapter.updateGameInfo(map);
        }

    }

    public void sendPhoneInfo(PhoneInfoType phoneInfoType) {
        if (adapter != null) {
            adapter.sendPhoneInfo(phoneInfoType);
        }
    }

    /**
     * Only the active adapter can take the callback; a call made before a successful init is
     * dropped.
     */
    public void registerCallback(GameCallback callback) {
        if (adapter != null) {
            adapter.registerCallback(callback);
        }
    }

    public static TurboManager getInstance() {
        return INSTANCE;
    }
}
