/*
 * Four int constants, 0 to 3, for community types: BANNER, SORRY, BOARD and FEED.
 */
package com.wellevia.global.core.bean.param;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface NaverCommunityType {

    int BANNER = 0;
    int SORRY = 1;
    int BOARD = 2;
    int FEED = 3;
}
