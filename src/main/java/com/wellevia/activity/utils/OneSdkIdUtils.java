/*
 * Reads channel and sub-channel ids from an optional SDK class through reflection, so the app
 * still works when that class is absent. Each getter loads the class by name, calls its
 * GETINSTANCE method to get an instance, then calls the id method on it. Any failure is logged and
 * gives "".
 */
package com.wellevia.activity.utils;

import java.lang.reflect.Method;

/**
 * onesdk 相关 ID 工具
 */
public class OneSdkIdUtils {
    /**
     * 获取类
     */
    private static Class<?> loadClassByName(String name) {
        // Returns null when the class is missing or cannot be defined, so callers must test for
        // null.
        Class<?> clazz = null;
        try {
            clazz = Class.forName(name);
        } catch (ClassNotFoundException e) {
            Logger.d("getClass ClassNotFoundException e = " + e.getMessage());
        } catch (NoClassDefFoundError e) {
            Logger.d("getClass NoClassDefFoundError e = " + e.getMessage());
        }
        return clazz;
    }

    /**
     * 反射获取 onesdk 渠道 ID，未集成 onesdk 时返回空字符串
     */
    public static String getChannelId() {
        try {
            Class clzoosdkapi = loadClassByName("com.brimemex.onesdk.onesdkcore.onesdk.OneSDKAPI");
            if(clzoosdkapi != null) {
                // Declared methods may be non-public, so setAccessible is needed before invoke;
                // the Class object is passed as the receiver.
                Method getInstanceMethod = clzoosdkapi.getDeclaredMethod("GETINSTANCE");
                getInstanceMethod.setAccessible(true);
                Object obj = getInstanceMethod.invoke(clzoosdkapi);
                Logger.d( " obj :  " + obj.toString());
                Method sdkGetChannelIdMethod = clzoosdkapi.getDeclaredMethod("onesdkGetChannelId");
                sdkGetChannelIdMethod.setAccessible(true);
                // If GETINSTANCE or the id method returns null, the toString call throws
                // NullPointerException, which the catch turns into "".
                obj = sdkGetChannelIdMethod.invoke(obj);
                Logger.d( " obj sdkGetChannelId = " + obj.toString());
                return obj.toString();
            }
        } catch (Exception e) {
            Logger.d("getChannelId Exception e = " + e.getMessage());
        } catch (Error e) {
            Logger.d("getChannelId Error e = " + e.getMessage());
        }
        return "";
    }

    /**
     * 反射获取 onesdk 子渠道 ID，未集成 onesdk 时返回空字符串
     */
    public static String getSubchannelId() {
        // Same steps as getChannelId, only the id method differs.
        try {
            Class clzoosdkapi = loadClassByName("com.brimemex.onesdk.onesdkcore.onesdk.OneSDKAPI");
            if(clzoosdkapi != null) {
                Method getInstanceMethod = clzoosdkapi.getDeclaredMethod("GETINSTANCE");
                getInstanceMethod.setAccessible(true);
                Object obj = getInstanceMethod.invoke(clzoosdkapi);
                Logger.d( " obj :  " + obj.toString());
                Method sdkGetSubchannelIdMethod = clzoosdkapi.getDeclaredMethod("onesdkGetSubchannelId");
                sdkGetSubchannelIdMethod.setAccessible(true);
                obj = sdkGetSubchannelIdMethod.invoke(obj);
                Logger.d( " obj sdkGetSubchannelIdMethod = " + obj.toString());
                return obj.toString();
            }
        } catch (Exception e) {
            Logger.d("getMediaId Exception e = " + e.getMessage());
        } catch (Error e) {
            Logger.d("getMediaId Error e = " + e.getMessage());
        }
        return "";
    }
}
