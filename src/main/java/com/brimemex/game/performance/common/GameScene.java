/*
 * Enumerates the screens a game can be in, from start-up through loading to an active match, each
 * carrying a string code from 0 to 7 returned by getVivoScene, with DEFAULT using 0.
 */
package com.brimemex.game.performance.common;

/**
 * 游戏场景
 */

public enum GameScene {
    /**
     * 默认值
     */
    DEFAULT("0"),

    /**
     * 游戏起始界面
     */
    GAME_START("1"),
    /**
     * 游戏更新界面
     */
    GAME_UPDATE("2"),
    /**
     * 游戏登录loading
     */
    GAME_LOGIN_LOADING("3"),
    /**
     * 游戏主界面
     */
    GAME_HOME("4"),
    /**
     * 游戏入场loading（动画）
     */
    GAME_SCENE_LOADING("5"),
    /**
     * 游戏入场loaded等待（转圈）
     */
    GAME_SCENE_LOADED_WAITING("6"),
    /**
     * 游戏对局
     */
    GAMING("7");



    private final String vivoScene;

    GameScene(String vivoScene) {
        this.vivoScene = vivoScene;
    }

    public String getVivoScene() {
        return vivoScene;
    }


}
