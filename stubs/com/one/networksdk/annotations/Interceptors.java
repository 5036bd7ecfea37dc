/*
 * Stand-in for the vendor network SDK (com.one.networksdk): OkHttp interceptors (each with a
 * no-arg constructor) added to the client of a service interface.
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
