/*
 * Specializes IntentShareHandler only by its log tag and the target package it returns, here the
 * Instagram Android app.
 */
package com.wellevia.global.share.ins;

import com.wellevia.global.share.factory.IntentShareHandler;

public class InsSharePlatform extends IntentShareHandler {
    @Override
    protected String getLogTag() {
        return "InsSharePlatform--";
    }

    @Override
    protected String getTargetPackage() {
        return "com.instagram.android";
    }

}
