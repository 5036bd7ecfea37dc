/*
 * Stand-in for the vendor network SDK (com.one.networksdk), which Maven Central doesn't serve:
 * the three timeouts of a service interface, in milliseconds (connect, read, write).
 */
package com.one.networksdk.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Timeout {
    int[] value();
}
