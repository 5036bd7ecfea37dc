/*
 * Container for repeated SkinMapping annotations. With two on one element,
 * getAnnotationsByType(SkinMapping.class) returns both, while getAnnotation(SkinMapping.class)
 * returns null.
 */
package com.wellevia.global.base.skin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * SkinMapping的容器注解，使其可以在类、属性上重复使用
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface RepeatSkinMapping {
    SkinMapping[] value();
}
