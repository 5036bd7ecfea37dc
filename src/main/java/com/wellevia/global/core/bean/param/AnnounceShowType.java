/*
 * Int constants for a show type: ALL, TEXT or IMAGE, numbered 0 to 2.
 */
package com.wellevia.global.core.bean.param;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AnnounceShowType {

    int ALL = 0;
    int TEXT = 1;
    int IMAGE = 2;
}
