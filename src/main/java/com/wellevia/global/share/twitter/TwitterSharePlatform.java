/*
 * Specializes IntentShareHandler only by its log tag and the target package it returns, here the
 * Twitter Android app.
 */
package com.wellevia.global.share.twitter;

import com.wellevia.global.share.factory.IntentShareHandler;

public class TwitterSharePlatform extends IntentShareHandler {
    @Override
    protected String getLogTag() {
        return "TwitterSharePlatform--";
    }

    @Override
    protected String getTargetPackage() {
        return "com.twitter.android";
    }

}
