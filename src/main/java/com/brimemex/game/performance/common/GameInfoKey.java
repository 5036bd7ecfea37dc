/*
 * Maps each kind of game information report to a fixed string code returned by getVivoKey; codes
 * run from 1 to 14 but 10 and 13 have no constant, so callers must not assume the codes are
 * contiguous.
 */
package com.brimemex.game.performance.common;

/**
 * 信息上报的key
 */

public enum GameInfoKey {
    /**
     * 游戏内部版本号
     */
    MAIN_VER_CODE("1"),
    /**
     * 游戏场景
     */
    SCENE("2"),
    /**
     * 游戏帧率
     */
    FPS("3"),
    /**
     * 掉帧
     */
    FRAME_MISS("4"),
    /**
     * 模型质量等级
     */
    MODEL_LEVEL("5"),
    /**
     * 特效质量等级
     */
    EFFECT_LEVEL("6"),

    /**
     * 用户数量
     */
    USERS_COUNT("7"),
    /**
     * 当前网络延迟
     */
    NET_LATENCY("8"),
    /**
     * 局内/局外对局完成，用户的单局结算（成功/失败）
     */
    SINGLE_GAME_RESULT("9"),

    /**
     * 目标帧率
     */
    FPS_TARGET("11"),

    /**
     * 视窗分辩率
     */
    RESOLUTION("12"),

    /**
     * 上报需要绑核的线程id
     */
    THREAD_TID("14");

    /**
     * String code set once per constant by the constructor and never changed.
     */
    private final String vivoKey;


    GameInfoKey(String vivoKey) {
        this.vivoKey = vivoKey;
    }

    public String getVivoKey() {
        return vivoKey;
    }
}
