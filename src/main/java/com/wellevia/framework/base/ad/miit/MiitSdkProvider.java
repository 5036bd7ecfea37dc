/*
 * Obtains advertising identifiers from an optional SDK that is reached only through reflection, so
 * the code has no compile-time dependency on it. fetchId finds the listener interface that the
 * SDK's InitSdk method accepts. For the two listener types outside the interfaces package, it
 * first runs a one-time JLibrary.InitEntry. It then wraps an OnSupportHandler in a dynamic proxy
 * of that interface and passes the proxy to InitSdk. InitSdk's return code is cached and can cause
 * an immediate failure; the identifiers arrive later through the proxy's OnSupport call, which
 * caches them and reports through the inherited succeed and fail.
 */
package com.wellevia.framework.base.ad.miit;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.framework.base.ad.BaseAdvertiseIdImpl;
import com.wellevia.framework.base.ad.DeviceConstants;
import com.wellevia.framework.base.log.BaseLogUtil;
import com.wellevia.framework.base.reflect.Reflect;
import com.wellevia.framework.base.utils.CacheUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class MiitSdkProvider extends BaseAdvertiseIdImpl {

    private static final String logTag = "---OdidImpl---";

    // Miit SDK相关常量
    private static final String MDID_HELPER_CLASS_NAME = "com.bun.miitmdid.core.MdidSdkHelper";
    /**
     * The three names that InitSdk's listener parameter may carry. Index 2 is the only entry
     * exempt from the JLibrary.InitEntry step in findListenerClass, so reordering this array
     * changes which type skips it.
     */
    private static final String[] LISTENER_CLASS_NAMES = {
            "com.bun.miitmdid.core.IIdentifierListener",
            "com.bun.supplier.IIdentifierListener",
            "com.bun.miitmdid.interfaces.IIdentifierListener"
    };

    /**
     * Guards JLibrary.InitEntry so it runs at most once per provider instance. Because it is an
     * instance field rather than a static one, a second MiitSdkProvider would run InitEntry again.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Scans every public InitSdk overload of the helper class for a parameter whose type name is
     * in LISTENER_CLASS_NAMES, and returns that type. It returns null when the helper is absent or
     * no overload matches. When several parameters match, the last one scanned wins, and InitEntry
     * may already have run for an earlier match.
     */
    private Class<?> findListenerClass() {
        Class<?> listenerClass = null;
        try {
            Class<?> helperClass = Class.forName(MDID_HELPER_CLASS_NAME);
            Method[] methods = helperClass.getMethods();
            for (Method method : methods) {
                if (method.getName().equals("InitSdk")) {
                    Class<?>[] parameterTypes = method.getParameterTypes();
                    for (Class<?> parameterType : parameterTypes) {
                        if (Arrays.asList(LISTENER_CLASS_NAMES).contains(parameterType.getName())) {
                            BaseLogUtil.d(logTag + "IIdentifierListener Type: " + parameterType.getName());
                            listenerClass = Class.forName(parameterType.getName());
                            // 非interfaces包下的监听器需要先调用JLibrary.InitEntry, 且只调用一次
                            if (!parameterType.getName().equals(LISTENER_CLASS_NAMES[2])) {
                                if (initialized.compareAndSet(false, true)) {
                                    BaseLogUtil.d(logTag + "JLibrary.InitEntry()");
                                    // If JLibrary cannot be loaded, the ClassNotFoundException
                                    // below discards the listener already found and the method
                                    // returns null, so fetchId fails. initialized is already true
                                    // by then, so a later call does not retry InitEntry.
                                    Class<?> jLibrayClazz = Class.forName("com.bun.miitmdid.core.JLibrary");
                                    Reflect.invokeStaticMethod(jLibrayClazz, "InitEntry", new Class[]{Context.class}, new Object[]{context});
                                }
                            }
                        }
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            BaseLogUtil.d(logTag + e.getMessage());
            return null;
        }
        return listenerClass;
    }

    /**
     * Loads only the helper class. A build that has the helper but none of the listener types
     * still answers true here, and then fails later in fetchId.
     */
    public static boolean isMdidSdkPresent() {
        try {
            // 检查helper类是否存在
            Class.forName(MDID_HELPER_CLASS_NAME);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public String getSource() {
        return "MiitSDK";
    }

    /**
     * A return without fail only means InitSdk accepted the request; the actual outcome is
     * delivered later through OnSupportHandler.
     */
    @Override
    protected void fetchId() throws Exception {
        try {
            // 1. 尝试找到可用的IIdentifierListener类
            Class<?> listenerClass = findListenerClass();
            if (listenerClass == null) {
                fail("IIdentifierListener ClassNotFound");
                return;
            }

            // 2. 创建动态代理处理回调
            OnSupportHandler handler = new OnSupportHandler();
            // The proxy is created with this class's loader and implements only the discovered
            // listener interface, so InitSdk receives an instance of whichever listener type it
            // expects.
            Object listenerProxy = Proxy.newProxyInstance(
                    MiitSdkProvider.class.getClassLoader(),
                    new Class[]{listenerClass},
                    handler
            );

            // 3. 调用Miit SDK初始化方法
            Class<?> helperClass = Class.forName(MDID_HELPER_CLASS_NAME);
            // Must match the InitSdk overload exactly for reflection to find it: Context,
            // primitive boolean (not Boolean), then the listener type.
            Class<?>[] paramTypes = {Context.class, boolean.class, listenerClass};
            Object[] args = {context, true, listenerProxy};

            // The result is cast to Integer. A null result passes the cast but fails on unboxing
            // in the comparison below, and the catch turns that into error code -1.
            Integer response = (Integer) Reflect.invokeStaticMethod(helperClass, "InitSdk", paramTypes, args);
            BaseLogUtil.d(logTag + "Miit response: " + response);
            // The raw code is cached before it is checked so that
            // DeviceUtilsExtra.getCoreMiitErrorCode can report it. A later supported OnSupport
            // overwrites it with NULL_VALUE.
            CacheUtils.setCoreMiitErrorCode(context, String.valueOf(response));

            // 4. 处理响应码, 除1008613和1008614外均视为失败
            if (response != 1008613 && response != 1008614) {
                fail("Miit Response Error: " + response);
            }

        } catch (Exception e) {
            // -1 marks a reflection or runtime failure, as distinct from a code returned by the
            // SDK.
            CacheUtils.setCoreMiitErrorCode(context, "-1");
            fail("Miit Exception: " + e.getMessage());
        }
    }

    /**
     * Handles the listener callbacks; only OnSupport is interpreted, and every other method is
     * answered by the handler itself.
     */
    class OnSupportHandler implements InvocationHandler {

        /**
         * Every listener call reaches this method. For OnSupport, args[0] is the support flag and
         * args[1] is an info object whose getOAID, getVAID and getAAID are looked up reflectively
         * on its runtime class. Any info class that has those no-argument methods is therefore
         * accepted.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if ("OnSupport".equals(method.getName())) {
                try {
                    // 处理OnSupport回调
                    Object isSupport = args[0];
                    if (isSupport instanceof Boolean && (Boolean) isSupport) {
                        Object parameterObject = args[1];
                        Class<?> infoClass = parameterObject.getClass();
                        // Cleared as soon as support is confirmed, before the getters run. If a
                        // getter then throws or returns a non-String, the code stays cleared while
                        // fail is reported.
                        CacheUtils.setCoreMiitErrorCode(context, DeviceConstants.NULL_VALUE);
                        String oaid = (String) infoClass.getMethod("getOAID").invoke(parameterObject);
                        String vaid = (String) infoClass.getMethod("getVAID").invoke(parameterObject);
                        String aaid = (String) infoClass.getMethod("getAAID").invoke(parameterObject);
                        // Optional oaid values handler
                        if (!TextUtils.isEmpty(oaid)) {
                            CacheUtils.setMiitOAID(context, oaid);
                        }
                        if (!TextUtils.isEmpty(vaid)) {
                            CacheUtils.setMiitVAID(context, vaid);
                        }
                        if (!TextUtils.isEmpty(aaid)) {
                            CacheUtils.setMiitAAID(context, aaid);
                        }
                        // succeed receives the OAID even when it is empty, while the cache keeps
                        // only non-empty values, so an earlier cached OAID survives an empty one.
                        succeed(oaid);
                    } else {
                        fail("OnSupport return false");
                    }
                } catch (Exception e) {
                    fail("Miit Exception: " + e.getMessage());
                }
                return null;
            } else {
                // Object methods (toString, hashCode, equals) run on this handler; other listener
                // methods have nothing to do.
                return method.getDeclaringClass() == Object.class ? method.invoke(this, args) : null;
            }
        }
    }

}
