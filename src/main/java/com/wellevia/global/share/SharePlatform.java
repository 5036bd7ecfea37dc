/*
 * Source-only int constants identifying share platforms; the values are the keys
 * ShareHandlerFactory maps to handler classes.
 */
package com.wellevia.global.share;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SharePlatform {
    int Facebook = 1;
    int VK = 9;
    int WX = 12;
    int LINE = 4;
    int TWITTER = 3;
    int Ins = 16;
    int NAVERGAME = 10;
    int DISCORD = 19;
    int TELEGRAM = 18;
    int TIKTOK = 17;
}
