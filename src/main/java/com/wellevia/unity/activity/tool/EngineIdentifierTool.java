/*
 * Both methods return the current epoch time in milliseconds as a decimal string, so calls within
 * the same millisecond yield identical IDs.
 */
package com.wellevia.unity.activity.tool;

/**
 * 标识符类
 */
public class EngineIdentifierTool {

    /**
     * 以当前毫秒时间生成Js动作ID
     *
     * @return 动作ID
     */
    public static String generateJsActionId() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 以当前毫秒时间生成消息id
     * @return 消息id
     */
    public static String generateNativeMsgId() {
        return String.valueOf(System.currentTimeMillis());
    }

}
