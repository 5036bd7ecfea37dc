/*
 * Specializes IntentShareHandler only by its log tag and the target package it returns, here the
 * Telegram Android app.
 */
package com.wellevia.global.share.telegram;

import com.wellevia.global.share.factory.IntentShareHandler;

public class TelegramSharePlatform extends IntentShareHandler {
    @Override
    protected String getLogTag() {
        return "TelegramSharePlatform--";
    }

    @Override
    protected String getTargetPackage() {
        return "org.telegram.messenger";
    }

}
