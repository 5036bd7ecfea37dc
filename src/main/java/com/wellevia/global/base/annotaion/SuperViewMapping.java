/*
 * Marker annotation with no members, allowed on fields and types and kept at runtime so reflection
 * can detect it.
 */
package com.wellevia.global.base.annotaion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD,ElementType.TYPE})
public @interface SuperViewMapping {
}
