/*
 * Reflection helpers. getFieldValue reads a field by name from an object, searching its class and
 * then each superclass in turn. getOuterInstance pulls the enclosing object out of an inner-class
 * instance. Failures are printed or logged and yield null instead of being thrown, except an
 * access failure on the outer reference.
 */
package com.wellevia.global.base.skin;

import android.text.TextUtils;

import com.wellevia.global.base.utils.Logger2;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 反射相关的工具类
 */
public class SkinReflect {
    private static final String LOG_PREFIX = "a";

    /**
     * 获取对象属性值
     *
     * @param instance      属性所在类的实例
     * @param fieldFullName 属性名称
     */
    public static Object getFieldValue(Object instance, String fieldFullName) {
        return resolveFieldValue(null, instance, fieldFullName);
    }

    /**
     * 解析字段值
     *
     * @param className     类名
     * @param instance      字段所在类的实例
     * @param fieldFullName 字段名
     * @return 字段结果
     */
    private static Object resolveFieldValue(String className, Object instance, String fieldFullName) {
        Class<?> clazz = null;
        // A named class takes priority over the instance. If neither is given, the result is null.
        if (!TextUtils.isEmpty(className)) {
            try {
                clazz = Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (null != instance) {
            clazz = instance.getClass();
        }

        if (null == clazz) {
            return null;
        }

        Object fieldValue = null;

        try {
            // 查找属性
            Field field = findField(clazz, fieldFullName);
            if (null == field) {
                return null;
            }
            // 设置访问权限
            field.setAccessible(true);
            // 获取属性值
            fieldValue = field.get(instance);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return fieldValue;
    }


    /**
     * 查找字段
     * 向父类中查找字段
     *
     * @param clazz         对象类
     * @param fieldFullName 字段名
     */
    private static Field findField(Class<?> clazz, String fieldFullName) {

        try {
            return clazz.getDeclaredField(fieldFullName);
        } catch (NoSuchFieldException e) {
            // 向父类中查找
            if (clazz.equals(Object.class)) {
                Logger2.log(LOG_PREFIX + e.toString());
                return null;
            }
            // Example: a field declared in superclass B of class C is not found on C, so the
            // search moves to B and finds it there. A name found nowhere ends at Object and
            // returns null.
            return findField(clazz.getSuperclass(), fieldFullName);
        }
    }


    public static <T> T getOuterInstance(Object baseInnerClassObj) {
        return findOuterInstance(baseInnerClassObj, null);
    }

    /**
     * 找到外部类对象
     */
    private static <T> T findOuterInstance(Object baseInnerObj, String fieldName) {
        // An object that is not an inner-class instance has no this$0 field, so null comes back.
        Class innerClass = baseInnerObj.getClass();
        if (fieldName == null || fieldName.isEmpty()) {
            //默认所在类对象字段名 this$0
            fieldName = "this$0";
        }
        Field field = null;
        try {
            field = innerClass.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return null;
        }
        field.setAccessible(true);
        //判断是否是内部类的对象
        if (isFinalSynthetic(field.getModifiers())) {//this$0是java语法编译的时候创建的,加上final ,所以加上final就是内部类的对象了.
            try {
                return (T) field.get(baseInnerObj);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        } else { //非内部类,就重新递归检查,找到fieldName 是this$0 一直规则递归找
            // Retries with one more $ each time (this$0, this$0$, this$0$$) until a final
            // synthetic field is found or the lookup fails and returns null.
            return findOuterInstance(baseInnerObj, fieldName + "$");
        }
    }

    private static boolean isFinalSynthetic(int modifiers) {
        // Both bits must be set. FINAL|SYNTHETIC gives 0x10|0x1000 = 0x1010 and matches, while a
        // plain final field (0x10) does not.
        return (modifiers & (Modifier.FINAL | 0x00001000 /* Modifier.SYNTHETIC */)) == (Modifier.FINAL | 0x00001000);
    }
}
