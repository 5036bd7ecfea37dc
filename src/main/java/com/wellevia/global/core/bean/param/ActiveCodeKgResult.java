/*
 * Int constants that the cdk code compares with activation switch and open-type values.
 */
package com.wellevia.global.core.bean.param;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ActiveCodeKgResult {

    int CLOSE = 0;
    int OPEN = 1;
    int MAX_LIMIT = 2;
}
