/*
 * Int store codes for @PayType parameters; the annotation is source-only.
 */
package com.wellevia.gateway.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PayType {
    int GOOGLE = 0;
    int ONE_STORE = 1;
}
