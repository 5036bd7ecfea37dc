/*
 * Stand-in for the vendor network SDK (com.one.networksdk): the base URL of a service interface
 * whose paths are relative.
 */
package com.one.networksdk.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BaseUrl {
    String value();
}
