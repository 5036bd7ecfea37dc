/*
 * Public entry point for activation: each call goes through a JDK dynamic proxy to the one
 * CdkActivator made in the constructor. getInstance returns a shared instance that the holder
 * class creates on first use, though the public constructor also allows other instances.
 */
package com.wellevia.global.core.cdk;

import android.app.Activity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * @description CDK 管理类，单例
 */
public class CdkManager implements CdkHandler {
    private final CdkHandler handler;

    public CdkManager() {
        final CdkActivator activator = new CdkActivator();
        handler = (CdkHandler) Proxy.newProxyInstance(CdkActivator.class.getClassLoader(),
                CdkActivator.class.getInterfaces(), new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Forwards the call by reflection, so an exception thrown inside activate
                        // arrives wrapped, because Method.invoke wraps it in
                        // InvocationTargetException.
                        return method.invoke(activator, args);
                    }
                });
    }

    static class InstanceHolder {
        private static final CdkManager instance = new CdkManager();
    }

    public static CdkManager getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void activate(final Activity activity, final String uid, final String token, final String serverId, final ActivationCallback callback) {
        handler.activate(activity, uid, token, serverId, callback);
    }
}
