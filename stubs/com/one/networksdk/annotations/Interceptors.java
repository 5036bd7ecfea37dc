/*
 * Stand-in for the maker's network SDK (com.one.networksdk, not served): a service's OkHttp
 * interceptors (each with a no-argument constructor).
 */
package com.one.networksdk.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import okhttp3.Interceptor;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Interceptors {
    Class<? extends Interceptor>[] value();
}
