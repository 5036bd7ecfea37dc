package com.wellevia.framework.base.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection helpers for optional libraries the framework does not compile against.
 */
public class Reflect {

    /**
     * Calls a public static method by name and exact parameter types. A failed lookup or a throwing
     * method reaches the caller as an unchecked ReflectException.
     */
    public static Object invokeStaticMethod(Class<?> clazz, String name, Class<?>[] types, Object[] args) {
        try {
            // getMethod finds public methods only, inherited ones included. types must match the
            // declared parameters exactly.
            Method method = clazz.getMethod(name, types);
            // The null receiver works only for static methods.
            return method.invoke(null, args);
        } catch (InvocationTargetException e) {
            // Unwraps the invoked method's own exception, so the caller sees the real cause rather
            // than the reflection wrapper.
            throw new ReflectException(name, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new ReflectException(name, e);
        }
    }

    public static class ReflectException extends RuntimeException {
        ReflectException(String method, Throwable cause) {
            // The message is the method name followed by the cause's toString.
            super(method + ": " + cause, cause);
        }
    }
}
