/*
 * Source-only int constants for ShareObj.shareType; BaseShareHandler.start dispatches on them.
 */
package com.wellevia.global.share;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ShareType {
    int Link = 0;
    int Image = 2;
}
