package com.brimemex.game.performance.adapter;

import android.content.Context;

import com.brimemex.game.performance.GameCallback;
import com.brimemex.game.performance.common.PhoneInfoType;

import java.util.Map;

/**
 * 手机厂商的适配抽象类
 */
public abstract class TurboAdapter {

    /**
     * 初始化适配器
     * @param initListener 初始化结果监听器
     */
    public abstract void init(Context context, InitListener initListener);

    /**
     *  给手机厂商提供游戏信息
     * @param jsonString JSON形式的游戏数据
     */
    public void updateGameInfo(String jsonString) {}

    /**
     * 给手机厂商提供游戏信息
     * @param infoMap Map形式的游戏数据
     */
    public void updateGameInfo(Map<Object, Object> infoMap) {}

    /**
     * 发送手机信息
     * @param infoType 需要获取的手机信息的类型
     */
    public void sendPhoneInfo(PhoneInfoType infoType) {}

    /**
     * 释放资源
     */
    public abstract void stop();

    /**
     * 注册回调接口
     * @param gameCallback 手机厂商的回调数据
     */
    public void registerCallback(GameCallback gameCallback){}
}
