/*
 * Runtime annotation on a class or field that gives, as strings, a view id, an attribute type, and
 * the referenced resource type and value. It is repeatable through RepeatSkinMapping.
 */
package com.wellevia.global.base.skin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 换肤映射注解
 */
@Repeatable(RepeatSkinMapping.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface SkinMapping {
    String view_id();

    String attr_type();

    String attr_refType();

    String attr_refValue();
}
