/*
 * Static entry points for the game. Each one forwards its call to the TurboManager singleton and
 * catches any Exception, logging it through PerfLog so that no failure reaches the caller. init
 * must be called first and must succeed: until TurboManager has an active adapter, the update,
 * phone-info and callback-registration calls are ignored.
 */
package com.brimemex.game.performance;

import android.content.Context;

import com.brimemex.game.performance.manager.TurboManager;
import com.brimemex.game.performance.common.PhoneInfoType;
import com.brimemex.game.performance.log.PerfLog;

import java.util.Map;

/**
 * 游戏性能优化
 */
public class PerformanceSDK {

    /**
     * 开启Debug日志
     */
    public static void debuggable(boolean enable) {
        PerfLog.setEnabled(enable);
    }

    /**
     * 初始化
     *
     * @param config 初始化配置
     * @param onInitStateCallback 初始化结果回调
     */
    public static void init(Context context, InitConfig config, final OnInitStateCallback onInitStateCallback) {
        try {
            // The result arrives through onInitStateCallback, possibly before this returns,
            // because the vivo connect runs synchronously on this thread. If an exception is
            // thrown here it is only logged, and the callback may then never be called.
            TurboManager.getInstance().init(context, config, onInitStateCallback);
        } catch (Exception e) {
            PerfLog.errorWithThrowable(e, "init fail");
        }
    }

    /**
     * 释放资源
     */
    public static void release() {
        try {
            TurboManager.getInstance().release();
        } catch (Exception e) {
            PerfLog.errorWithThrowable(e, "release failed");
        }
    }

    /**
     * 更新游戏信息
     *
     * @param jsonData JSON格式的数据
     */
    public static void updateGameInfo(String jsonData) {
        try {
            TurboManager.getInstance().updateGameInfo(jsonData);
        } catch (Exception e) {
            PerfLog.errorWithThrowable(e, "updateGameInfo str failed");
        }
    }

    /**
     * 更新游戏信息
     *
     * @param infoMap Map结构的数据
     */
    public static void updateGameInfo(Map<Object, Object> infoMap) {
        try {
            TurboManager.getInstance().updateGameInfo(infoMap);
        } catch (Exception e) {
            PerfLog.errorWithThrowable(e, "updateGameInfo map failed");
        }
    }

    /**
     * 主动获取手机信息
     * @param phoneInfoType 获取手机信息的类型
     */
    public static void sendGetPhoneInfo(PhoneInfoType phoneInfoType) {
        try {
            TurboManager.getInstance().sendPhoneInfo(phoneInfoType);
        } catch (Exception e) {
            PerfLog.errorWithThrowable(e, "getPhoneInfo failed");
        }
    }

    /**
     * 对外暴露的注册接口
     *
     * @param callback 厂商回调
     */
    public static void registerCallBack(GameCallback callback) {
        try {
            // Register only after onSucceed; an earlier call finds no active adapter and the
            // callback is dropped.
            TurboManager.getInstance().registerCallback(callback);
        } catch (Exception e) {
            PerfLog.errorWithThrowable(e, "registerCallBack failed");
        }
    }

}
